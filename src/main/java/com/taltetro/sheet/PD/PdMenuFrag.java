/*
 * Shows the stocktaking menu and sends each entry to the screen it opens. initData builds the list
 * from the inventory_menu string array and drops the entries that ProductFunction or the trade
 * type do not allow; initialize connects the list and the adapter's add buttons to that same data.
 * A tap passes three checks before mBaseFragmentListener pushes a new fragment: an offline check,
 * a check for an unfinished count saved under PD_MASTER_DATA with CR detail rows, and a grant
 * check through noOpenGrant. The recent-count entry finds the last sheet number either in local
 * storage or through two chained PdActions server calls.
 */
package com.taltetro.sheet.PD;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.adapter.PdMenuAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.NavigationItem;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.PdActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PdMenuFrag extends BaseToolBarFragment implements AdapterView.OnItemClickListener {

    private ListView mLvMenu;
    private PdMenuAdapter pdMenuAdapter;
    /**
     * Backing list shared with pdMenuAdapter; initData appends to it in place, so the adapter
     * shows the new items once notifyDataSetChanged is called, without being handed a new list.
     */
    private List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
    /**
     * Passed to the PdActions calls below; it handles no message types itself, so results reach
     * this fragment only through the lambdas given to those calls.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_pd_menu);
        setTitle("盘点管理");
        // Back returns to the main page through the host activity, so the host must be a
        // MainPageActivity or the cast throws.
        setIvBack(view -> {
            ((MainPageActivity) getActivity()).attachMainPageFragment();
        });
    }

    @Override
    public void initialize() {

        mLvMenu = (ListView) view.findViewById(R.id.lv_menu);
        mLvMenu.setOnItemClickListener(this);

        pdMenuAdapter = new PdMenuAdapter(getContext());
        pdMenuAdapter.setDatas(navigationItems);
        // The add buttons report a menu name. The name is mapped to a position and the position to
        // a create method, so a name outside the four cases leaves position at -1 and nothing
        // happens.
        pdMenuAdapter.setPdMenuClickLisner(new PdMenuAdapter.PdMenuClickLisner() {
            @Override
            public void onAdd(String s) {
                int position = -1;
                switch (s) {
                    case "盘点录入":
                        position = 0;
                        break;
                    case "预盘单":
                        position = 1;
                        break;
                    case "库存调整单":
                        position = 2;
                        break;
                    case "日清商品盘点":
                        position = 3;
                        break;
                }
                switch (position) {
                    case 0:
                        newPd();
                        break;
                    case 1:
                        newPa();
                        break;
                    case 2:
                        newIA();
                        break;
                    case 3:
                        newCD();
                        break;
                }
            }
        });
        mLvMenu.setAdapter(pdMenuAdapter);
    }
    private void newIA1(){
        if (noOpenGrant("D003", "当前账号没有快速盘点单操作权限！")) {

            return;
        }
    }
    /**
     * Pushes a new DCSheetFrag with no grant check, unlike newPd, newPa and newIA.
     */
    private void newCD(){

        DCSheetFrag DCSheetFrag = new DCSheetFrag();
        DCSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(DCSheetFrag);
    }
    @Override
    public void initData() {
        // Notifies pdMenuAdapter at the end, so it needs initialize to have created the adapter
        // first; navigationItems is not cleared here, so a second call would append the menu
        // again.
        String[] menuNames = getActivity().getResources().getStringArray(R.array.inventory_menu);
        for (int i = 0; i < menuNames.length; i++) {
            if (TextUtils.isEmpty(menuNames[i])) {
                // An empty array entry becomes an item with id -1 and a blank name. Online it
                // matches no branch of onItemClick, so a tap does nothing.
                navigationItems.add(new NavigationItem(-1, "", 0));
            } else {
                // Optional entries are dropped when ProductFunction reports the feature off;
                // continue skips the add but i still advances, so later items keep their array
                // index as id.
                if(menuNames[i].equalsIgnoreCase("预盘单")){
                    if(!ProductFunction.isCheckCanAp()){
                        continue;
                    }
                }else if(menuNames[i].equalsIgnoreCase("库存调整单")){
                    if(!ProductFunction.isCheckCanIA()){
                        continue;
                    }
                }
                // Menus listed as not granted for this trade type are hidden
                if(ProductFunction.isProduct("27")||ProductFunction.isProduct("33")){
                    if(DbDao.queryBranchType_Not_GransByMenuId(menuNames[i],ApplicationContext.Trade_type)!=null){
                        continue;
                    }
                }
                // The id is the array index i, not the list position: if entry 1 is skipped, entry
                // 2 shows at list position 1 with id 2.
                navigationItems.add(new NavigationItem(i, menuNames[i], 0));
            }
        }
        pdMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // i is the list position in navigationItems; a tap outside its range is ignored.
        if (navigationItems == null || navigationItems.size() <= 0 || i >= navigationItems.size())
            return;

        String menuName = navigationItems.get(i).getName();

        // Offline, only the entry item and the recent-count item go on. Every other name,
        // including a blank separator, stops at the message dialog.
        if (ApplicationContext.isOfflineLogin) {
            switch (menuName) {
                case "盘点录入":
                case "最近盘点":
                    break;
                default:
                    Utils.showMessageDialog(getActivity(), "温馨提示", "离线模式下此功能不能使用");
                    return;
            }
        }

        // Before any count entry point, look for an unfinished count: a master saved as JSON under
        // PD_MASTER_DATA plus detail rows of type CR. The user is asked to edit or clear only when
        // both exist; otherwise the leftover master is wiped so the next screen starts without it.
        if (menuName.equals("盘点申请") || menuName.equals("盘点录入") || menuName.equals("最近盘点")) {
            try {
                String crMasterData = DbDao.getSysParms("PD_MASTER_DATA", "");
                t_im_check_master master = new Gson().fromJson(crMasterData, t_im_check_master.class);
                ArrayList<t_im_check_detail> details = DbDao.queryPdDetail("CR");
                if (master != null && details != null && details.size() > 0) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("之前有未保存的盘点：打开编辑，或者清除未保存数据？")
                            .setConfirmText("编辑")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                if (noOpenGrant("D003", "当前账号没有盘点单录入权限！")) {
                                    return;
                                } else {
                                    // Resuming passes the current offline flag, while the direct
                                    // branches below always open the detail with false.
                                    gotoPdDetail(ApplicationContext.isOfflineLogin);
                                }
                            })
                            .setCancelText("清除")
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                // Clearing removes both the master and the CR rows, so the next
                                // tap finds nothing to resume.
                                DbDao.setSysParms("PD_MASTER_DATA", "");
                                DbDao.deletePdDetail("CR");
                            }).show();
                    return;
                } else {
                    DbDao.setSysParms("PD_MASTER_DATA", "");
                }
            } catch (Exception e) {
                // A failure here, for example JSON that does not parse, is only logged, and the
                // tap still goes on to the menu branches below.
                DbLog.writeLog("Pd data restore!", "", e.toString());
            }
        }

        // Each branch returns early when noOpenGrant reports its grant code as not open, and
        // otherwise pushes the next fragment, bound to the host activity, through
        // mBaseFragmentListener.
        if (menuName.equals("盘点申请")) {


            if (noOpenGrant("D001", "当前账号没有盘点号申请权限！")) {
                return;
            }

            PdSheetNoApplyFrag pdSheetNoApplyFrag = new PdSheetNoApplyFrag();
            pdSheetNoApplyFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(pdSheetNoApplyFrag);

        } else if (menuName.equals("预盘单")) {
            if (noOpenGrant("D002", "当前账号没有预盘单打开权限！")) {
                return;
            }
            ApSheetListFrag pdSheetListFrag = new ApSheetListFrag();
            pdSheetListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(pdSheetListFrag);
        } else if (menuName.equals("盘点录入")) {
            if (noOpenGrant("D003", "当前账号没有盘点录入权限！")) {
                return;
            } else {

                // Detail rows can still exist here when no master parsed above, for example an
                // empty PD_MASTER_DATA with CR rows present. They are reopened for editing so they
                // are not lost.
                ArrayList<t_im_check_detail> details = DbDao.queryPdDetail("CR");
                if (details != null && details.size() > 0) {
                    gotoPdDetail(false);

                } else {
                    // With no detail rows, the stale master is cleared and the sheet list opens.
                    DbDao.setSysParms("PD_MASTER_DATA", "");
                    gotoPdList();
                }
            }

        } else if (menuName.equals("盘点报表")) {
            if (noOpenGrant("D010", "当前账号没有盘点报表权限！")) {
                return;
            }

            PdReportMenuFrag pdReportMenuFrag = new PdReportMenuFrag();
            pdReportMenuFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(pdReportMenuFrag);
        } else if (menuName.equals("盘点差异")) {
            if (noOpenGrant("D004", "当前账号没有盘点差异处理权限！")) {
                return;}
            Bundle bundle = new Bundle();
            bundle.putInt("ACTION_KEY", Constant.Action.PD_DIFFERENCE_DEAL);
            PdSheetNoListFrag pdSheetNoListFrag = new PdSheetNoListFrag();
            pdSheetNoListFrag.setArguments(bundle);
            pdSheetNoListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            // ACTION_KEY PD_DIFFERENCE_DEAL is passed on unchanged to the sheet list.
            mBaseFragmentListener.add(pdSheetNoListFrag);
        } else if (menuName.equals("最近盘点")) {
            if (noOpenGrant("D003", "当前账号没有盘点录入权限！")) {
                return;
            } else {
                ArrayList<t_im_check_detail> details = DbDao.queryPdDetail("CR");
                if (details != null && details.size() > 0) {
                    gotoPdDetail(false);

                } else {
                    DbDao.setSysParms("PD_MASTER_DATA", "");
                    // With nothing unsaved, try to reopen the last sheet used instead of going
                    // straight to the list.
                    recentlyPd();
                }
            }
        } else if (menuName.equals("库存调整单")) {
            if (noOpenGrant("D005", "当前账号没有库存调整单打开权限！")) {
                return;
            } else {
                IASheetListFrag iaSheetListFrag = new IASheetListFrag();
                iaSheetListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(iaSheetListFrag);
            }
        } else if (menuName.equals("日清商品盘点")) {
            // This branch has no grant check.
            DCSheetListFrag DCSheetListFrag = new DCSheetListFrag();
            DCSheetListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(DCSheetListFrag);
        }
    }

    /**
     * Create path from the adapter. It does the same grant check and unsaved-detail check as the
     * entry menu item but shows no resume dialog, and a fresh count opens PdSheetNoSelectFrag with
     * isDirect set instead of the sheet list.
     */
    private void newPd() {
        if (noOpenGrant("D003", "当前账号没有盘点录入权限！")) {
            return;
        } else {

            ArrayList<t_im_check_detail> details = DbDao.queryPdDetail("CR");
            if (details != null && details.size() > 0) {
                gotoPdDetail(false);

            } else {
                DbDao.setSysParms("PD_MASTER_DATA", "");
                PdSheetNoSelectFrag pdSheetNoSelectFrag = new PdSheetNoSelectFrag();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDirect",true);
                pdSheetNoSelectFrag.setArguments(bundle);
                pdSheetNoSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(pdSheetNoSelectFrag);
            }
        }
    }

    private void newPa() {
        if (noOpenGrant("D002", "当前账号没有预盘单操作权限！")) {
            return;
        } else {
            ApSheetFrag apSheetFrag = new ApSheetFrag();
            apSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(apSheetFrag);
        }
    }

    private void newIA() {
        if (noOpenGrant("D005", "当前账号没有库存调整单操作权限！")) {
            return;
        } else {
            InventoryAdjustFrag inventoryAdjustFrag = new InventoryAdjustFrag();
            inventoryAdjustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(inventoryAdjustFrag);
        }
    }

    /**
     * Reads last_pd_sheet_no. An empty value goes to the list. A TEMP sheet opens from local
     * download data with the offline flag only if its master has a sheet number. Any other number
     * starts the server check. Every dead end, including a local read exception, falls back to
     * gotoPdList.
     */
    private void recentlyPd() {
        String lastPdSheetNo = getLastPdSheetNo();
        if (!TextUtils.isEmpty(lastPdSheetNo)) {
            // Temporary sheets are stored locally; others are checked with the server
            if (lastPdSheetNo.contains("TEMP")) {
                try {
                    CrSheetSelResponseSingle response = DownloadDataDbDao.query_CrSheetSelResponseSingle(lastPdSheetNo);
                    if (response == null || response.master == null || TextUtils.isEmpty(response.master.sheet_no)) {
                        gotoPdList();
                    } else {
                        gotoPdDetail(response, true);
                    }
                } catch (Exception e) {
                    gotoPdList();
                }
            } else {
                checkCrSheetPdApprove(lastPdSheetNo);
            }
        } else {
            gotoPdList();
        }
    }

    private String getLastPdSheetNo() {
        return DbDao.getSysParms("last_pd_sheet_no", "");
    }

    /**
     * Opens the detail screen in edit mode. response is optional: when it is null, no
     * INTENT_DATA_KEY is put in the bundle and only the operation type and offline flag are
     * passed.
     */
    private void gotoPdDetail(CrSheetSelResponseSingle response, boolean isOffline) {
        Bundle bundle = new Bundle();
        if (response != null) {
            bundle.putSerializable("INTENT_DATA_KEY", response);
        }
        bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOffline);
        PdSheetDetailFrag pdSheetDetailFrag = new PdSheetDetailFrag();
        pdSheetDetailFrag.setOnPdDetailFragListener(new PdSheetDetailFrag.OnPdDetailFragListener() {
            @Override
            public void didFinish() {

            }
        });
        pdSheetDetailFrag.setArguments(bundle);
        pdSheetDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(pdSheetDetailFrag);
    }

    private void gotoPdDetail(boolean isOffline) {
        gotoPdDetail(null, isOffline);
    }

    /**
     * Second server step for a sheet that is not TEMP: fetches it by sheet_no and opens it with
     * the offline flag false. A failed call or null data falls back to the list, and the progress
     * dialog is dismissed first thing in the callback.
     */
    private void selectCrSheetSingle(String lastPdSheetNo) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("sheet_no", lastPdSheetNo);
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            PdActions.shareInstance(getActivity(), mHandler).selectCrSheetSingleAction(jsonParams, (isSuccess, data) -> {
                ProgressFragmentUtils.dismiss();
                if (isSuccess == false) {
                    gotoPdList();
                } else {
                    CrSheetSelResponseSingle response = (CrSheetSelResponseSingle) data;
                    if (response != null) {
                        gotoPdDetail(response, false);
                    } else {
                        gotoPdList();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or sending the request is shown as an alert, and no
            // screen is pushed.
            alertShow(e.toString());
        }
    }

    /**
     * First server step: sends the sheet number under the key Temp. A reply of Y in any case goes
     * to the list, any other non-empty reply fetches the sheet through selectCrSheetSingle, and an
     * empty reply or a failure goes to the list.
     */
    private void checkCrSheetPdApprove(String lastPdSheetNo) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Temp", lastPdSheetNo);
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            PdActions.shareInstance(getActivity(), mHandler).checkCrSheetPdApproveAction(jsonParams, (isSuccess, data) -> {
                ProgressFragmentUtils.dismiss();
                if (isSuccess == false) {
                    gotoPdList();
                } else {
                    String result = (String) data;
                    if (!TextUtils.isEmpty(result)) {
                        if (!result.equalsIgnoreCase("Y")) {
                            selectCrSheetSingle(lastPdSheetNo);
                        } else {
                            gotoPdList();
                        }
                    } else {
                        gotoPdList();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            alertShow(e.toString());
        }
    }

    /**
     * Public fallback for every path that cannot reopen a specific sheet.
     */
    public void gotoPdList() {


        PdSheetListFrag PdSheetListFrag = new PdSheetListFrag();
        PdSheetListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(PdSheetListFrag);
    }
}
