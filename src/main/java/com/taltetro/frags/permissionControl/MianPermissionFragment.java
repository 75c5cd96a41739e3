/*
 * Lets a user pick a cashier or operator account, load that account's POS menu grants from the
 * server, edit them in a group list plus an expandable menu/column list, and save them back for
 * that account or for several accounts at once. initData reads TYPE_KEY to choose the mode,
 * relabels the screen and downloads the account list into userInfoArrayList. Picking an account in
 * the selection dialog sets select_userInfo and calls GetOperGrants, which fills grants and both
 * adapters. The save button and the copy icon both end in UpdateOperGrants, which sends the menus
 * of every group in grants. Each server call shows a progress dialog and reports failures in a
 * SweetAlertDialog, several of them with a retry.
 */
package com.taltetro.frags.permissionControl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.dao.DbDao;
import com.taltetro.frags.permissionControl.adapter.MenuGroupsAdapter;
import com.taltetro.frags.permissionControl.adapter.PermissionExpandableListAdapter;
import com.taltetro.frags.permissionControl.bean.t_base_userInfo;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_grant;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu_column;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.GCD;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限设置主界面
 */
public class MianPermissionFragment extends BaseToolBarFragment {
    /**
     * Label and field pairs for the account number and name. initData relabels them for operator
     * or cashier mode, and a click on either field opens the account picker through onViewClicked.
     */
    @BindView(R.id.tv_userId_lab)
    TextView tvUserIdLab;
    @BindView(R.id.et_userId)
    EditText etUserId;
    @BindView(R.id.tv_username_lab)
    TextView tvUsernameLab;
    @BindView(R.id.et_username)
    EditText etUsername;
    /**
     * ListView with one row per permission group, fed by menuGroupsAdapter.
     */
    @BindView(R.id.group_recyclerview)
    ListView groupRecyclerview;
    /**
     * Shows the menus of the group chosen in the group list, each menu expanding to its permission
     * columns.
     */
    @BindView(R.id.permissionExpandblelist)
    ExpandableListView permissionExpandblelist;

    /**
     * initView links the two adapters both ways: a group click or group check drives the menu
     * list, and a menu-level change reports back to update the group row.
     */
    private MenuGroupsAdapter menuGroupsAdapter;
    private PermissionExpandableListAdapter permissionExpandableListAdapter;

    /**
     * Stays Cashier unless initArguments finds a TYPE_KEY other than "cashier". It decides the
     * labels, which account list is downloaded, and the operator/cashier type sent with every
     * grant request.
     */
    private UseTypeMode UseType = UseTypeMode.Cashier; //使用类型

    /**
     * Bound to the main looper and passed to each URLSession request made here.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Accounts for the current mode. DownloadCashier replaces the list in one step,
     * DownloadOperator fills it page by page, and the select and copy dialogs both receive this
     * same list object.
     */
    ArrayList<t_base_userInfo> userInfoArrayList = new ArrayList<>();

    /**
     * Set only from the select dialog. Both buttons and the copy action refuse to run while it is
     * null or has an empty oper_id.
     */
    private t_base_userInfo select_userInfo;//选中的账号

    /**
     * Permission groups of the selected account as returned by GetOperGrants. It is emptied when
     * another account is picked, and save and copy both require it to be non-empty.
     * UpdateOperGrants serializes the menus reached through this list, so checkbox edits must land
     * on these objects to be saved.
     */
    ArrayList<t_ipad_pos_grant> grants = new ArrayList<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_mainpermission);
        setIvBack((View v) -> {
            exitSheetFragBerforeCheck();
        });
        setRightMenuIcon(R.mipmap.copy, (View v) -> {
            CopyUserFragment();
        });
        isOnBackPressed = true;
    }

    @Override
    public void initialize() {
        // Binds the @BindView fields and the @OnClick handler to the view. initView and initData
        // use those fields, so binding has to happen before them.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    private void exitSheetFragBerforeCheck() {
        // The fragment is removed only when the user confirms; cancelling leaves it open.
        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("温馨提示")
                .setContentText("确定退出权限设置界面")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                    sweetAlertDialog.dismissWithAnimation();
                    mBaseFragmentListener.remove(this);
                })
                .show();
    }

    /**
     * 参数检查
     */
    private void initArguments() {
        // Without arguments or without TYPE_KEY, UseType keeps its Cashier default. Any other
        // value, compared ignoring case, selects Operator: "CASHIER" gives Cashier, while
        // "operator" or "" give Operator.
        Bundle args = getArguments();
        if (args != null && args.containsKey("TYPE_KEY")) {
            String TypeStr = args.getString("TYPE_KEY", "");
            UseType = TypeStr.equalsIgnoreCase("cashier") ? MianPermissionFragment.UseTypeMode.Cashier : MianPermissionFragment.UseTypeMode.Operator;
        }
    }

    @Override
    public void initData() {
        // initArguments runs first so the branch below sees the right UseType. initView builds the
        // adapters that later grant results are pushed into.
        initArguments();
        initView();

        if (UseType == UseTypeMode.Operator) {
            tvUserIdLab.setText("操作员编号");
            tvUsernameLab.setText("操作员名称");
            setTitle("操作员");
            // Operator accounts are fetched in pages starting at page 1; cashiers come back in one
            // request.
            DownloadOperator(1);
        } else {
            tvUserIdLab.setText("收银员编号");
            tvUsernameLab.setText("收银员名称");
            setTitle("收银员");
            DownloadCashier();
        }

    }

    private void initView() {
        menuGroupsAdapter = new MenuGroupsAdapter(getContext());
        groupRecyclerview.setAdapter(menuGroupsAdapter);

        //权限分组点击和权限分组整行选中勾选回调
        menuGroupsAdapter.setOnItemClickListener(new MenuGroupsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Shows the clicked group's menus. The group position is passed along so that
                // menu-level changes can report back to this group through NotifyTopList.
                permissionExpandableListAdapter.setData(menuGroupsAdapter.getDatas().get(position).menu_list, position);
                menuGroupsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemCheck(int position, boolean isCheaked) {

                //分组整项目被点击选中或者取消选中
                if (menuGroupsAdapter.getDatas().get(position).menu_list != null) {
                    for (int i = 0; i < menuGroupsAdapter.getDatas().get(position).menu_list.size(); i++) {
                        if (menuGroupsAdapter.getDatas().get(position).menu_list.get(i).column_list != null) {
                            menuGroupsAdapter.getDatas().get(position).menu_list.get(i).isChecked = isCheaked;
                            for (int j = 0; j < menuGroupsAdapter.getDatas().get(position).menu_list.get(i).column_list.size(); j++) {
                                menuGroupsAdapter.getDatas().get(position).menu_list.get(i).column_list.get(j).grant = isCheaked ? "1" : "0";
                            }
                        }
                    }
                    permissionExpandableListAdapter.notifyDataSetChanged();
                }
            }
        });

        permissionExpandableListAdapter = new PermissionExpandableListAdapter();
        permissionExpandableListAdapter.setNotify(new PermissionExpandableListAdapter.NotifyTopList() {
            @Override
            public void notity(boolean isCheaked, int position) {
                // Called by the menu adapter with a flag and a group position. The group row's
                // isCheaked copies the flag, so the group list reflects the menu-level state.
                menuGroupsAdapter.getDatas().get(position).isCheaked = isCheaked;
                menuGroupsAdapter.notifyDataSetChanged();
            }
        });
        permissionExpandblelist.setAdapter(permissionExpandableListAdapter);
    }

    @OnClick({R.id.et_username, R.id.et_userId, R.id.btn_resever, R.id.btn_query})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_username:
            case R.id.et_userId:
                SelectUser();
                break;
            case R.id.btn_resever:

                // Reloads the grants from the server, which replaces grants and discards unsaved
                // checkbox changes for the selected account.
                if (select_userInfo == null || TextUtils.isEmpty(select_userInfo.oper_id)) {
                    alertShow("没有选中的账号");
                    return;
                }
                GetOperGrants(select_userInfo.oper_id);

                break;
            case R.id.btn_query:

                if (select_userInfo == null || TextUtils.isEmpty(select_userInfo.oper_id)) {
                    alertShow("没有选中的账号");
                    return;
                }

                // Blocks a save before grants are loaded, or after a new account was picked and
                // its fetch failed; either way the request would carry an empty menu_list.
                if (grants.isEmpty()) {
                    alertShow("权限数据空，请重新获取");
                    return;
                }

                // Account 1001 gets a different confirmation text; the save after confirming
                // proceeds exactly as for any other account.
                String msg = select_userInfo.oper_id.equalsIgnoreCase("1001") ? "1001有所有权限，修改1001值都不影响，确定保存用户1001权限修改？" : "确定保存用户权限修改";

                new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText(msg)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // The save sends a one-element list, so UpdateOperGrants can serve
                            // both this single-account save and the multi-account copy flow.
                            ArrayList<t_base_userInfo> userInfos = new ArrayList<>();
                            userInfos.add(select_userInfo);
                            UpdateOperGrants(userInfos);
                        })
                        .show();

                break;
        }
    }

    /**
     * 复制用户
     */
    private void CopyUserFragment() {
        // Copying needs a source account whose grants are already loaded. What gets copied is the
        // grants currently on screen, including edits not yet saved.
        if (select_userInfo == null || TextUtils.isEmpty(select_userInfo.oper_id) || grants.isEmpty()) {
            Toast.makeText(getContext(), "请先选择被复制的账号", Toast.LENGTH_SHORT).show();
            return;
        }

        // Removes the first account with oper_id 1001 from userInfoArrayList itself, so it is also
        // absent from the account picker until the list is downloaded again.
        for (int i = 0; i < userInfoArrayList.size(); i++) {
            if (userInfoArrayList.get(i).oper_id.equalsIgnoreCase("1001")) {
                userInfoArrayList.remove(i);
                break;
            }
        }

        // Every account the copy dialog returns receives the current grants in a single
        // UpdateOperGrants call.
        UserCopyDialogFragment.newInstance(new UserCopyDialogFragment.ActionBlock() {
            @Override
            public void onSelectedUsers(ArrayList<t_base_userInfo> users) {
                UpdateOperGrants(users);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }, UseType, userInfoArrayList).show(getFragmentManager(), null);
    }

    /**
     * 用户选择框
     */
    private void SelectUser() {

        if (userInfoArrayList == null || userInfoArrayList.size() == 0) {

            // With no accounts loaded, the dialog offers to download the list again for the
            // current mode instead of opening the picker.
            new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("用户列表空，请重新获取")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // After the download the picker is not opened automatically; the user has
                        // to tap the field again.
                        if (UseType == UseTypeMode.Operator) {
                            DownloadOperator(1);
                        } else {
                            DownloadCashier();
                        }
                    })
                    .show();

            return;
        }


        UserSelectDialogFragment.newInstance(new UserSelectDialogFragment.ActionBlock() {
            @Override
            public void onSelectedUser(t_base_userInfo user) {
                // Only an account with a non-empty oper_id is accepted.
                if (user == null || TextUtils.isEmpty(user.oper_id)) {
                    alertShow("选择的账号空");
                    return;
                }
                // Both lists are cleared before the fetch starts. If the fetch fails, the screen
                // stays empty instead of showing the previous account's permissions under the new
                // account number.
                select_userInfo = user;
                grants = new ArrayList<>();
                menuGroupsAdapter.setDatas(grants);
                permissionExpandableListAdapter.setData(new ArrayList<>(), 0);
                etUserId.setText(user.oper_id);
                etUsername.setText(user.oper_name);

                GetOperGrants(user.oper_id);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }, UseType, userInfoArrayList).show(getFragmentManager(), null);
    }

    /**
     * Selects the labels, the account list endpoint, and the "operator" or "cashier" value sent as
     * OperType or oper_type to the grant endpoints.
     */
    enum UseTypeMode {
        Operator, // 操作员
        Cashier // 收银员
    }


    /**
     * 下载收银员列表
     */
    public void DownloadCashier() {
        // Posts an empty JSON body. A failed status offers a confirm button that repeats the whole
        // download.
        String urlStr = ApplicationContext.getLongWebApi("call/Download/Downloadcashier/DownloadoperatorRequest");
        final JSONObject object = new JSONObject();
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlStr, object, getContext(), mHandler, false,
                (URLSessionResultCode statusCode, final JSONObject object1, String message) -> {
                    ProgressFragmentUtils.dismiss();
                    if (statusCode != URLSessionResultCode.SUCCESS) {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示")
                                .setContentText("获取收银员列表异常1：" + (!TextUtils.isEmpty(message) ? message : ""))
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    DownloadCashier();
                                })
                                .show();
                    } else {
                        try {
                            // Data is parsed with CashierDeserializer before the list is cleared.
                            // A missing array or a parse error goes to the catch and leaves the
                            // previous list in place.
                            JSONArray data = object1.getJSONArray("Data");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(t_base_userInfo.class, new t_base_userInfo.CashierDeserializer());
                            Gson gson = gsonBuilder.create();
                            ArrayList<t_base_userInfo> operInfos = (ArrayList<t_base_userInfo>) gson.fromJson(data.toString(), new TypeToken<List<t_base_userInfo>>() {
                            }.getType());
                            userInfoArrayList.clear();
                            userInfoArrayList.addAll(operInfos);
                        } catch (Exception ext) {
                            ext.printStackTrace();
                            new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("错误")
                                    .setContentText("获取收银员列表异常2：" + ext.getLocalizedMessage())
                                    .show();
                        }
                    }
                });
    }

    /**
     * 下载操作员列表
     */
    public void DownloadOperator(int index) {
        // Requests page index with 100 accounts per page and is_all set to 1.
        Map<String, Object> map = new HashMap<String, Object>();
        String urlStr = ApplicationContext.getLongWebApi("call/Download/Downloadoperinfo/DownloadoperatorRequest");
        map.put("Index", index);
        map.put("Size", 100);
        map.put("is_all", 1);

        final JSONObject object = new JSONObject(map);
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlStr, object, getContext(), mHandler, false,
                (URLSessionResultCode statusCode, final JSONObject object1, String message) -> {
                    // The progress dialog is dismissed here only on failure. On success it stays
                    // up while further pages are chained.
                    if (statusCode != URLSessionResultCode.SUCCESS) {
                        ProgressFragmentUtils.dismiss();
                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示")
                                .setContentText("获取操作员列表异常1：" + (!TextUtils.isEmpty(message) ? message : ""))
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Retries only the failed page, so pages already appended
                                    // remain in the list.
                                    DownloadOperator(index);
                                })
                                .show();
                    } else {
                        try {
                            JSONArray data = object1.getJSONArray("Data");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(t_base_userInfo.class, new t_base_userInfo.OperatorDeserializer());
                            Gson gson = gsonBuilder.create();
                            ArrayList<t_base_userInfo> operInfos = (ArrayList<t_base_userInfo>) gson.fromJson(data.toString(), new TypeToken<List<t_base_userInfo>>() {
                            }.getType());
                            // Page 1 clears the old list only when it brings at least one account,
                            // so an empty first page keeps the previous contents.
                            if (operInfos.size() > 0) {
                                if (index == 1) {
                                    userInfoArrayList.clear();
                                }
                                userInfoArrayList.addAll(operInfos);
                            }
                            // A full page of 100 means more may follow, so the next page is
                            // requested. For example, 230 accounts arrive as pages 1, 2 and 3 with
                            // 100, 100 and 30 entries, and the short page dismisses the dialog.
                            // With exactly 200, page 3 comes back empty, adds nothing, and ends
                            // the chain.
                            if (operInfos.size() == 100) {
                                DownloadOperator(index + 1);
                            } else {
                                ProgressFragmentUtils.dismiss();
                            }
                        } catch (Exception ext) {
                            ProgressFragmentUtils.dismiss();
                            ext.printStackTrace();
                            new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("错误")
                                    .setContentText("获取操作员列表异常2：" + ext.getLocalizedMessage())
                                    .show();
                        }

                    }
                });
    }

    /**
     * 下载具体用户的权限数据
     */
    public void GetOperGrants(String oper_id) {
        String urlStr = ApplicationContext.getLongWebApi("call/OperPosGrant/GetOperGrants/OperPosGrantRequest");
        final JSONObject object = new JSONObject();
        try {
            // OperType follows the current mode, so the same oper_id can return different grants
            // as a cashier or as an operator.
            object.put("OperId", oper_id);
            object.put("OperType", UseType == UseTypeMode.Cashier ? "cashier" : "operator");
        } catch (Exception ext) {
            ext.printStackTrace();
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlStr, object, getContext(), mHandler, false,
                (URLSessionResultCode statusCode, final JSONObject object1, String message) -> {
                    ProgressFragmentUtils.dismiss();
                    if (statusCode != URLSessionResultCode.SUCCESS) {

                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("异常")
                                .setContentText("获取权限异常1：" + (TextUtils.isEmpty(message) ? "" : message))
                                .show();

                    } else {
                        try {
                            // A Data or grants_info that is absent or JSON null is reported as an
                            // empty result, and grants and the adapters are left as they were.
                            if (object1.isNull("Data") || object1.getJSONObject("Data").isNull("grants_info")) {
                                new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("异常")
                                        .setContentText("获取权限数据空异常：" + (TextUtils.isEmpty(message) ? "" : message))
                                        .show();
                            } else {
                                JSONArray jsonArray = object1.getJSONObject("Data").getJSONArray("grants_info");
                                // Gson maps grants_info into groups. Each group holds a menu_list,
                                // and each menu holds a column_list.
                                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<t_ipad_pos_grant>()).create();
                                grants = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<t_ipad_pos_grant>>() {
                                }.getType()));
                                // Derives the check states shown in both lists. Columns whose
                                // display_flag is "0" are removed. A menu is checked only when
                                // none of its remaining columns has grant "0", and a group only
                                // when all of its menus are checked. For example, a menu whose
                                // visible columns carry grants "1" and "0" is unchecked, which
                                // unchecks its group. A menu with a null or fully hidden
                                // column_list counts as checked.
                                for (int i = 0; i < grants.size(); i++) {
                                    boolean mainCheaked = true;
                                    if (grants.get(i).menu_list != null) {
                                        for (int j = 0; j < grants.get(i).menu_list.size(); j++) {
                                            boolean isChecked = true;
                                            if (grants.get(i).menu_list.get(j).column_list != null) {
                                                for (Iterator<t_ipad_pos_menu_column> iterator = grants.get(i).menu_list.get(j).column_list.iterator(); iterator.hasNext(); ) {
                                                    t_ipad_pos_menu_column t = iterator.next();
                                                    if (t.display_flag.equalsIgnoreCase("0")) {
                                                        // Removing through the iterator lets the list shrink
                                                        // during the walk, so hidden columns never reach the
                                                        // adapters.
                                                        iterator.remove();
                                                    } else {
                                                        if (t.grant.equalsIgnoreCase("0")) {
                                                            isChecked = false;
                                                        }
                                                        // Only visible columns get parentPos, which is their
                                                        // menu's index within the group.
                                                        t.parentPos = j;
                                                    }
                                                }
                                            }
                                            if (!isChecked) {
                                                mainCheaked = false;
                                            }
                                            grants.get(i).menu_list.get(j).isChecked = isChecked;
                                        }
                                    }
                                    grants.get(i).isCheaked = mainCheaked;
                                }

                                // The first group is marked selected and its menus are shown. If
                                // grants_info is an empty array, the adapter has already received
                                // the empty list when get(0) throws, and the catch below reports
                                // it.
                                menuGroupsAdapter.setDatas(grants);
                                grants.get(0).isSlected = true;
                                permissionExpandableListAdapter.setData(grants.get(0).menu_list, 0);

                            }
                        } catch (Exception ext) {
                            ext.printStackTrace();
                            new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("异常")
                                    .setContentText("获取权限常2：" + ext.getLocalizedMessage())
                                    .show();
                        }
                    }
                });
    }

    /**
     * 更新用户的权限
     */
    public void UpdateOperGrants(ArrayList<t_base_userInfo> u_userInfos) {
        // Builds one save request. oper_type comes from the mode, OperId from the locally stored
        // system parameter, oper_info lists every target account, and menu_list holds all menus of
        // all groups in group order. For example, groups with 3 and 5 menus produce an 8-entry
        // menu_list.
        String urlStr = ApplicationContext.getLongWebApi("call/OperPosGrant/UpdateOperGrants/OperPosGrantSaveRequest");
        final JSONObject object = new JSONObject();
        final String operId = DbDao.getSysParms("OperId");
        try {
            List<t_ipad_pos_menu> menus = new ArrayList<>();
            // Groups with a null menu_list contribute nothing.
            for (int i = 0; i < grants.size(); i++) {
                if (grants.get(i).menu_list != null) {
                    menus.addAll(grants.get(i).menu_list);
                }
            }
            object.put("oper_type", UseType == UseTypeMode.Cashier ? "cashier" : "operator");
            object.put("OperId", operId);
            JSONArray jsonArray = new JSONArray();
            for (t_base_userInfo info : u_userInfos) {
                jsonArray.put(info.toJson());
            }
            object.put("oper_info", jsonArray);

            JSONArray menu_list = new JSONArray();
            for (t_ipad_pos_menu menu : menus) {
                menu_list.put(menu.toJson());

            }
            object.put("menu_list", menu_list);
        } catch (Exception ext) {
            ext.printStackTrace();
            new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("异常")
                    .setContentText("更新权限数据准备时异常：" + ext.getLocalizedMessage())
                    .show();
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlStr, object, getContext(), mHandler, false,
                (URLSessionResultCode statusCode, JSONObject object1, String message) -> {
                    ProgressFragmentUtils.dismiss();
                    if (statusCode != URLSessionResultCode.SUCCESS) {

                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("更新权限失败")
                                .setContentText(TextUtils.isEmpty(message) ? "" : message)
                                .setCancelText("取消")
                                .setConfirmText("重试")
                                .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // The retry rebuilds the request from grants as they are at
                                    // that moment, for the same target accounts.
                                    UpdateOperGrants(u_userInfos);
                                })
                                .show();
                    } else {


                        // The sync below runs only when select_userInfo's oper_id equals the
                        // stored OperId and the stored oper_type matches this mode. The targets in
                        // u_userInfos are not compared. Data.menu_list is then parsed and handed
                        // to DbDao.insertMenuList on a background thread through GCD.
                        String savedOperType = DbDao.getSysParms("oper_type");
                        String type = UseType == UseTypeMode.Cashier ? "cashier" : "operator";

                        // 修改的是当前登录账号的权限时，同步更新本地菜单权限
                        if(select_userInfo.oper_id.equalsIgnoreCase(operId) && savedOperType.equalsIgnoreCase(type)){
                            try {
                                JSONObject data = object1.getJSONObject("Data");
                                String jsonStr = data.getString("menu_list").trim();
                                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<t_ipad_pos_menu>()).create();
                                ArrayList<t_ipad_pos_menu> menuList = new ArrayList<>(gson.fromJson(jsonStr, new TypeToken<List<t_ipad_pos_menu>>() {
                                }.getType()));
                                GCD.dispatch_async_in_thread(() -> {
                                    DbDao.insertMenuList(menuList);
                                });
                            } catch (JSONException ext) {
                                ext.printStackTrace();
                            }
                        }

                        // Shown after every successful save, whether or not the local menus were
                        // refreshed.
                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("更新权限成功")
                                .setContentText(TextUtils.isEmpty(message) ? "" : message)
                                .setConfirmText("确定")
                                .show();

                    }
                });
    }
}
