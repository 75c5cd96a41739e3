/*
 * Shows one stored-service item's usage limits and records a use of it. The item and a completion
 * callback arrive in the fragment arguments, initDataView fills the labels and wires the
 * technician list, and the minus, plus and consume buttons drive a count that req validates and
 * posts. Each limit (remaining uses, per-day and per-month maxima) of zero or less means no limit.
 * Picked technicians collect in serverInfoList, a list shared with the adapter. The salesperson
 * comes from the SaleMan system parameter, with "9999" treated as logged out; on success the
 * callback fires, the salesperson resets and the fragment removes itself.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SecondaryItemInfo;
import com.taltetro.data.ServerInfo;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.InputSaleManDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnKeyListener only for the remark field, whose back key closes the fragment.
 */
public class SecondaryConsumeFragment extends BaseFragment implements View.OnKeyListener {


    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_month_max)
    TextView tvMonthMax;
    @BindView(R.id.tv_class)
    TextView tvClass;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.ll_o)
    LinearLayout llO;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_day_max)
    TextView tvDayMax;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.ll_t)
    LinearLayout llT;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_opera)
    TextView tvOpera;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_use)
    TextView tvUse;
    @BindView(R.id.tv_sub)
    TextView tvSub;
    @BindView(R.id.et_consume_num)
    EditText etConsumeNum;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.ll_num)
    LinearLayout llNum;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.et_mark)
    EditText etMark;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_consume)
    TextView tvConsume;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which
     * every bound view field is null.
     */
    Unbinder unbinder;

    /**
     * Read once from the "data" argument; the plus button and req read its limits directly.
     */
    private SecondaryItemInfo data;
    /**
     * Called with valid true and a null object after a successful consume request.
     */
    private AsyncCompleteBlockWithParcelable<ServerInfo> mCompleteBlock;

    /**
     * The same list instance is handed to the adapter, so every add or remove is followed by
     * setData to refresh it.
     */
    List<ServerInfo> serverInfoList = new ArrayList<>();

    /**
     * Mirrors the login label and decides in req whether the salesperson number is sent.
     */
    private boolean hasLogin;
    ListForServerAdapter serverAdapter;

    public SecondaryConsumeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_secondray_consum, container, false);
        // Binding has to come before initDataView, which writes to the bound views.
        unbinder = ButterKnife.bind(this, view);
        data = (SecondaryItemInfo) getArguments().getSerializable("data");
        mCompleteBlock = (AsyncCompleteBlockWithParcelable<ServerInfo>) getArguments().getParcelable("completeBlock");
        // With no data, the labels keep their layout text and no adapter or listeners are set up.
        if (data != null) {
            initDataView(data);

        }
        return view;
    }

    private void initDataView(SecondaryItemInfo data) {
        etMark.setOnKeyListener(this);
        tvName.setText(data.getServer_name());

        String totalNumTxt;
        String realNumTxt;

        int total_num = data.getTotal_num();
        // A total of zero or less shows the unlimited label for both total and remaining, and
        // real_num is not displayed.
        if (total_num <= 0) {
            totalNumTxt = "无限制";
            realNumTxt = "无限制";
        } else {
            totalNumTxt = total_num + "";
            realNumTxt = data.getReal_num() + "";
        }

        tvTotal.setText("总次数：" + totalNumTxt);
        tvLeft.setText("剩余次数：" + realNumTxt);


        String dateTxt = data.getEnd_date();
        tvDate.setText("有效期至：" + dateTxt);

        String monthTxt;
        int month_count = data.getMonth_count();
        if (month_count <= 0) {
            monthTxt = "无限制";
        } else {
            monthTxt = month_count + "";
        }

        tvMonthMax.setText("每月最大消费次数：" + monthTxt);

        String dayTxt;
        int day_count = data.getDay_count();
        if (day_count <= 0) {
            dayTxt = "无限制";
        } else {
            dayTxt = day_count + "";
        }
        tvDayMax.setText("每天最大消费次数：" + dayTxt);

        String serverNoTxt = data.getServer_no();
        tvNo.setText("项目编号：" + serverNoTxt);

        String classTxt = data.getServer_class();
        tvClass.setText("项目分类：" + classTxt);

        String typeTxt = data.getServer_type();
        tvType.setText("卡类型：" + typeTxt);

        tvOrderNo.setText("单号：" + data.getSheet_no());

        // An absent parameter yields "9999"; an empty value or "9999" in any letter case both
        // count as logged out.
        String saleMan = DbDao.getSysParms("SaleMan", "9999");
        if (!TextUtils.isEmpty(saleMan) && !saleMan.equalsIgnoreCase("9999")) {
            tvOpera.setText("营业员：" + saleMan);
            tvLogin.setText("取消登录");
            hasLogin = true;
        } else {
            tvOpera.setText("营业员：未登录");
            tvLogin.setText("登录");
            hasLogin = false;
        }

        // Lays the technician list out as a horizontal strip.
        rv.setLayoutManager(new MyLinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));
        serverAdapter = new ListForServerAdapter(getActivity(), serverInfoList);
        rv.setAdapter(serverAdapter);

        // The picker's callback rejects a technician number already in the list. Example: with T1
        // added, picking T1 again shows a toast and leaves the list alone, while picking T2
        // appends it and refreshes.
        serverAdapter.setOnServerAddClickListener(() -> {
            ServerSelectFragment fragment = ServerSelectFragment.newInstance(new AsyncCompleteBlockWithParcelable<ServerInfo>() {
                @Override
                public void onComplete(boolean valid, ServerInfo obj, String errorMessage) {
                    if (serverInfoList != null) {

                        for (ServerInfo item : serverInfoList) {
                            if (item.getTechnician_no().equals(obj.getTechnician_no())) {
                                toastMessage("该技师已添加");
                                return;
                            }
                        }


                        serverInfoList.add(obj);

                        serverAdapter.setData(serverInfoList);
                    }
                }

                // These Parcelable methods write nothing, so the callback carries no state through
                // a parcel.
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }
            });
            fragment.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(fragment);
        });

        // Only the upper bound of position is checked before removing.
        serverAdapter.setOnServerDelelteClickListneer(position -> {
            if (position < serverInfoList.size()) {
                serverInfoList.remove(position);
                serverAdapter.setData(serverInfoList);
            }

        });
    }


    @OnClick({R.id.theBackImageButton, R.id.tv_login, R.id.tv_sub, R.id.tv_add, R.id.tv_consume})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theBackImageButton:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.tv_login:
                // Logging out resets the labels and sets the shared salesperson to "9999"; logging
                // in opens the check dialog.
                if (hasLogin) {
                    tvOpera.setText("营业员：未登录");
                    tvLogin.setText("登录");
                    SaleViewModel.shareInstance().updateSaleMan("9999");
                } else {
                    showSaleManInputView(getActivity());
                }
                // Flips right after either branch; the dialog callback separately sets it true
                // when a valid number is entered.
                hasLogin = !hasLogin;
                break;
            case R.id.tv_sub:
                // Decrements and clamps at zero, e.g. "1" becomes "0" and "0" stays "0".
                int subInt = ExtFunc.ParseInt(etConsumeNum.getText().toString());
                subInt = subInt - 1;
                if (subInt <= 0) {
                    etConsumeNum.setText("0");
                } else {
                    etConsumeNum.setText(subInt + "");
                }

                // Moves the cursor to the end of the new text.
                etConsumeNum.setSelection(etConsumeNum.getText().toString().length());
                break;
            case R.id.tv_add:

                int addInt = ExtFunc.ParseInt(etConsumeNum.getText().toString());


                int real_num = data.getReal_num();
                int day_count = data.getDay_count();
                int month_count = data.getMonth_count();
                int total_num = data.getTotal_num();

                // Refuses once the count already equals a limit, so it can reach but never pass
                // it. Example: real_num 3 with count 2 becomes 3; at 3 the alert shows.
                if (total_num > 0) {
                    if (addInt >= real_num) {
                        alertShow("不能超过剩余次数：" + real_num);
                        return;
                    }
                }

                // Like the remaining check, the day and month checks apply only when their limit
                // is above zero.
                if (day_count > 0) {
                    if (addInt >= day_count) {
                        alertShow("不能超过每天最大消费次数：" + day_count);
                        return;
                    }
                }

                if (month_count > 0) {
                    if (addInt >= month_count) {
                        alertShow("不能超过每月最大次数：" + month_count);
                        return;
                    }
                }


                addInt = addInt + 1;
                etConsumeNum.setText(addInt + "");


                etConsumeNum.setSelection(etConsumeNum.getText().toString().length());
                break;
            case R.id.tv_consume:
                req();
                break;
        }
    }


    /**
     * Opens the salesperson check dialog; an invalid number shows an error dialog and changes
     * nothing.
     */
    private void showSaleManInputView(Activity activity) {
        InputSaleManDialog dialog = new InputSaleManDialog(activity);
        dialog.setOnSaleManCheckListener((valid, userNo) -> {

            if (!valid) {
                Utils.showErrorDialog(activity, "温馨提示", "营业员验证失败\n请检查输入的营业员是否存在");
                return;
            }

            // Invalid results have already returned, so this always ends as userNo.
            String saleIdentification = "9999";
            if (valid) {
                saleIdentification = userNo;
            }

            SaleViewModel.shareInstance().updateSaleMan(saleIdentification);

            // The labels and hasLogin change only when the number is non-empty and not "9999".
            if (!TextUtils.isEmpty(userNo) && !userNo.equalsIgnoreCase("9999")) {
                hasLogin = true;
                tvOpera.setText("营业员：" + userNo);
                tvLogin.setText("取消登录");
            }

        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Validates the count and posts the consume request. The limit checks use >, so a count equal
     * to a limit passes: with day_count 2, a count of 2 is sent and 3 shows a toast.
     */
    private void req() {
        int parseInt = ExtFunc.parseInt(etConsumeNum.getText().toString());
        // Zero or less is rejected before any limit check.
        if (parseInt <= 0){
            toastMessage("请输入使用次数");
            return;
        }

        int real_num = data.getReal_num();
        int day_count = data.getDay_count();
        int month_count = data.getMonth_count();
        int total_num = data.getTotal_num();

        if (total_num > 0) {
            if (parseInt > real_num) {
                toastMessage("不能超过剩余次数：" + real_num);
                return;
            }
        }

        if (day_count > 0) {
            if (parseInt > day_count) {
                toastMessage("不能超过每天最大消费次数：" + day_count);
                return;
            }
        }

        if (month_count > 0) {
            if (parseInt > month_count) {
                toastMessage("不能超过每月最大次数：" + month_count);
                return;
            }
        }

        StringBuffer stringBuffer = new StringBuffer();
        String technician_nos;
        // Joins technician numbers with "|" and drops the trailing one: T1, T2 gives "T1|T2|",
        // then "T1|T2". An empty list sends "".
        if (serverInfoList != null && serverInfoList.size() > 0) {
            for (ServerInfo item : serverInfoList) {
                stringBuffer.append(item.getTechnician_no());
                stringBuffer.append("|");
            }
            technician_nos = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);

        } else technician_nos = "";

        String sysParms = DbDao.getSysParms("SaleMan", "9999");

        // Sends an empty salesperson unless logged in with a parameter other than empty or "9999".
        if (!hasLogin || TextUtils.isEmpty(sysParms) || sysParms.equalsIgnoreCase("9999")) {
            sysParms = "";
        }

        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put.
        try {
            jsonObject.put("sheet_no", data.getSheet_no());
            jsonObject.put("server_no", data.getServer_no());
            jsonObject.put("type", 0);
            jsonObject.put("cust_no", data.getCust_no());
            jsonObject.put("ues_num", parseInt);
            jsonObject.put("sale_server_no", "");
            jsonObject.put("technician", technician_nos);
            jsonObject.put("saleman", sysParms);


            jsonObject.put("memo", etMark.getText().toString());
            jsonObject.put("flow_id", data.getFlow_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String methodName = "call/VipStored/UseVipStoredItem/UseVipStoredItemRequest";
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String longWebApi = ApplicationContext.getLongWebApi(methodName);
        // The new Handler is created on the calling thread. The progress dialog is dismissed first
        // in both outcomes; success fires the callback, shows a toast, resets the salesperson to
        // "9999" and removes this fragment, while failure shows errorMessage.
        URLSession.shareInstance().startPostTaskWithEncrypt(longWebApi, jsonObject, getContext(), new Handler(), (code, result, errorMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (code == URLSessionResultCode.SUCCESS) {
                mCompleteBlock.onComplete(true,null, null);
                toastMessage("消费成功");
                SaleViewModel.shareInstance().updateSaleMan("9999");
                mBaseFragmentListener.remove(this);
            } else alertShow(errorMessage);

        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Removes the fragment on back key down; returning true for both down and up consumes the
        // back key in the remark field.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            mBaseFragmentListener.remove(this);
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * The only place the arguments are set: data goes in as Serializable and the callback as
     * Parcelable, under the keys onCreateView reads.
     */
    public static SecondaryConsumeFragment newInstance(SecondaryItemInfo data, AsyncCompleteBlockWithParcelable<ServerInfo> mCompleteBlock) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putParcelable("completeBlock", mCompleteBlock);
        SecondaryConsumeFragment fragment = new SecondaryConsumeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
