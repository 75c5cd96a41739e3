/*
 * Lets a cashier pay part of a bill with member points. A card number arrives from typing, the IME
 * search key, NFC, the card reader, the LAKALA magnetic module or a scan screen, and each of these
 * paths ends in queryMemberInfo. queryMemberInfo keeps the server reply in vipInfoJfPayResponse
 * only if the membership has not expired. calcuIntegralAmt turns the typed points into cash at
 * acc_pay_amt points per yuan and keeps the results in useIngegral and payedAmount. integralPay
 * checks those values and passes the amount, card id and a remark to the CompleteBlock. Readers
 * start in onResume and are stopped in onPause, onDestroyView and onDestroy.
 */
package com.taltetro.frags.MemberManage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayFlow;
import com.taltetro.data.VipInfoJfPayResponse;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener, as the OnReadCardCompleteListener for the LAKALA module, and as
 * a key listener that delays a query after Enter.
 */
public class MemberIntegralPayFragment extends BaseFragment implements View.OnClickListener,OnReadCardCompleteListener, View.OnKeyListener {

    private CompleteBlock mCompleteBlock;
    private Activity mActivity;
    private ImageButton mIbBack;
    private EditText mEtSearch;
    private ImageButton mIbSearch;
    private EditText mEtUseIntegral;
    private TextView mTvAmt;
    private TextView mTvId;
    private TextView mTvName;
    private TextView mTvStatus;
    private TextView mTvValidityDate;
    private TextView mTvRemainIntegral;
    private TextView mTvPayDec;
    private TextView mTvIntegralRule;
    /**
     * Points the member chooses to spend, rounded to two decimals; reset to 0 whenever the input
     * is invalid or over a limit.
     */
    private double useIngegral;
    /**
     * Cash value of useIngegral; integralPay refuses to finish unless it is above 0.
     */
    private double payedAmount;
    /**
     * Reply for the member currently accepted; set to null at the start of every query and set
     * again only when a query succeeds and passes the expiry check.
     */
    private VipInfoJfPayResponse vipInfoJfPayResponse;
    private Button mBtnConfirm;
    private ImageButton mIbScan;
    private String flowNo;
    /**
     * Amount due for the bill, read from the arguments; payedAmount may never exceed it.
     */
    private double payAmount;
    private TextView mTvPayAmt;
    private TextView theReadCardButton;
    private NfcCardControl nfcCardControl;

    private SystemSettingUtils.DeviceType deviceType;

    /**
     * Used only as the timer that delays scanerRunnable from onKey.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
        }
    };

    Runnable scanerRunnable =new Runnable() {
        @Override
        public void run() {
            queryMemberInfo();
        }
    };

    /**
     * Stores the flow number and amount under the keys that initData reads back, so the values
     * survive when Android recreates the fragment.
     */
    public static MemberIntegralPayFragment newInstance(String flow_no, double pay_amount) {
        MemberIntegralPayFragment fragment = new MemberIntegralPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flowNo",flow_no);
        bundle.putDouble("payAmount",pay_amount);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCompleteBlock(CompleteBlock completeBlock)
    {
        this.mCompleteBlock = completeBlock;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_member_integral_pay, container, false);
        // Cached activity used as context for toasts, the progress dialog and the member query.
        mActivity = getActivity();

        /***
         * nfc初始化注册
         */

        if (!ProductFunction.isColseNfcService()) {
            // NFC is registered only when the NFC service is not switched off; the instance may be
            // null, so every later NFC call checks for null.
            nfcCardControl = NfcCardControl.getInstanceNcfService(mActivity);
            if (nfcCardControl != null) {
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
                    @Override
                    public void onReceive(boolean isreceive, String message, String message2) {
                        // On a successful read the first string is the card number, which fills
                        // the search box and starts a lookup; the second string is ignored.
                        if (isreceive) {
                            String cardNo = message;
                            mEtSearch.setText(cardNo);
                            mEtSearch.setSelection(cardNo.length());

                            queryMemberInfo();
                        }
                    }
                });
            }
        }

        // initialize must run first, because initData writes into mTvPayAmt and mEtSearch, which
        // initialize binds.
        initialize(rootView);
        initData();
        return rootView;
    }

    private void initialize(View rootView) {
        mIbBack = (ImageButton) rootView.findViewById(R.id.ib_back);
        mIbScan = rootView.findViewById(R.id.ib_scan);
        mEtSearch = (EditText) rootView.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) rootView.findViewById(R.id.ib_search);
        mEtUseIntegral = (EditText) rootView.findViewById(R.id.et_use_integral);
        mTvAmt = (TextView) rootView.findViewById(R.id.tv_amt);
        mTvPayAmt = rootView.findViewById(R.id.tv_pay_amt);
        mTvId = (TextView) rootView.findViewById(R.id.tv_id);
        mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        mTvStatus = (TextView) rootView.findViewById(R.id.tv_status);
        mTvValidityDate = (TextView) rootView.findViewById(R.id.tv_validity_date);
        mTvRemainIntegral = (TextView) rootView.findViewById(R.id.tv_remain_integral);
        mTvPayDec = (TextView) rootView.findViewById(R.id.tv_pay_dec);
        mTvIntegralRule = (TextView) rootView.findViewById(R.id.tv_integral_rule);
        mBtnConfirm = (Button) rootView.findViewById(R.id.btn_confirm);

        // On X990 devices a card is read only when this button is pressed, which is why
        // startReadCard returns early for them.
        if (ProductFunction.isX990()) {
            theReadCardButton = rootView.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener((v) -> {
                RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();
            });
        }

        mIbBack.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mEtSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryMemberInfo();
                }
                // Returning false lets the editor carry on with its default handling of the
                // action.
                return false;
        });

        mEtUseIntegral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the points field recomputes the cash amount, so the label always
                // matches the text.
                calcuIntegralAmt();
            }
        });
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // 取当前设备的类型
        deviceType = SystemSettingUtils.getDeviceType();

        // Both keys are optional; if payAmount is missing it stays 0, so any positive amount (for
        // example 0.5 > 0) is rejected in calcuIntegralAmt.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("flowNo")) {
                flowNo = arguments.getString("flowNo");
            }
            if (arguments.containsKey("payAmount")) {
                payAmount = arguments.getDouble("payAmount");
                mTvPayAmt.setText("应付金额：" + ExtFunc.formatDoubleValue(payAmount));
            }
        }

        MemberInfo member = DbDao.getCurrentUseMember();
        // Pay flows are looked up under "VIP" or "JFP", depending on ProductFunction.isPayVip().
        String payFlag = ProductFunction.isPayVip() ? "VIP" : "JFP";
        ArrayList<PayFlow> payFlows = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo(), payFlag);
        // Fills in and looks up the current member only when acc_flag is "0" and the current bill
        // has no pay flow of this kind yet, so a bill that was already paid this way is not filled
        // in again.
        if (member != null && member.acc_flag != null &&member.acc_flag.equalsIgnoreCase("0") && payFlows.size() == 0) {
            mEtSearch.setText(member.card_id);
            queryMemberInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The RF reader is restarted on every resume, because the listener is tied to this visible
        // fragment.
        startReadCard();

        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.enableForegroundDispatch();
            }
        }

        if (deviceType== SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType== SystemSettingUtils.DeviceType.LAKALA) {
            // The module reports back to this fragment through onReadCardComplete.
            LKLMagneticCardModule.getInstance(getActivity(), this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.disableForegroundDispatch();
            }
        }

        if (deviceType== SystemSettingUtils.DeviceType.LAKALA_V8|| deviceType== SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                // Unregisters the NFC listener set in onCreateView, so it no longer writes into
                // this fragment's views.
                nfcCardControl.unregisterNfc();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deviceType== SystemSettingUtils.DeviceType.LAKALA_V8|| deviceType== SystemSettingUtils.DeviceType.LAKALA) {
            // The module is also destroyed by the back button before the fragment is removed.
            LKLMagneticCardModule.getInstance(getActivity(), this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    private void queryMemberInfo() {
        // The points field is disabled before any check, so points cannot be typed for the
        // previous member while a lookup runs or after an empty search.
        mEtUseIntegral.setEnabled(false);
        String cardId = mEtSearch.getText().toString();
        if(TextUtils.isEmpty(cardId)){
            alertShow("请输入查询条件");
            return;
        }
        // Clearing the reply first means a failed or expired lookup leaves nothing for integralPay
        // to charge.
        vipInfoJfPayResponse = null;
        ProgressFragmentUtils.show(mActivity, "请稍后...");
        // The callback gets a success flag and an object; on success that object is the
        // VipInfoJfPayResponse.
        GeneralQuery.vipInfvoJfPayQuery(mActivity, new Handler(), cardId, (success, message) -> {
            ProgressFragmentUtils.dismiss();
            if(!success){
                alertShow("获取会员信息失败\n" + message);
            }else {
                SimpleDateFormat Format=new SimpleDateFormat("yyyy-MM-dd");
                Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间
                VipInfoJfPayResponse vipInfoJfPayResponse = (VipInfoJfPayResponse) message;
                String datenow_formserver = vipInfoJfPayResponse.datenow_formserver;
                // If the server sends no date, the device date in yyyy-MM-dd form is used instead.
                if (TextUtils.isEmpty(datenow_formserver)) {
                    datenow_formserver = Format.format(curDate);
                }

                //判断会员是否在有效期内
                if(!TextUtils.isEmpty(vipInfoJfPayResponse.vip_end_date) && vipInfoJfPayResponse.vip_end_date.compareTo(datenow_formserver) < 0){
                    // compareTo compares the strings letter by letter, so the expiry check orders
                    // dates correctly only when vip_end_date uses the same zero-padded yyyy-MM-dd
                    // form.
                    alertShow("当前会员已过有效期[" + vipInfoJfPayResponse.vip_end_date + "]，不能登录");
                }else {
                    EventBus.getDefault().post(new PlayerEvent(true));
                    // this. is needed because the local variable of the same name hides the field.
                    this.vipInfoJfPayResponse = vipInfoJfPayResponse;
                    showMemberInfo();
                    // Points typed before the lookup are converted again against the new member's
                    // rule and limits.
                    calcuIntegralAmt();
                }
            }
        });
    }

    /**
     * An empty acc_pay counts as "0". A value other than "1" only raises a warning here: the
     * fields are still filled and enabled, and integralPay is what refuses the payment. The
     * remaining points shown are acc_num minus dec_num, without acc_pay_dec. For example, 1000,
     * 200 and 100 show 800, while calcuIntegralAmt allows only 700.
     */
    private void showMemberInfo() {
        if (vipInfoJfPayResponse != null) {
            if (TextUtils.isEmpty(vipInfoJfPayResponse.acc_pay)) {
                vipInfoJfPayResponse.acc_pay = "0";
            }
            if(!vipInfoJfPayResponse.acc_pay.equals("1")){
                alertShow("当前会员卡不允许积分付款！");
            }
            mEtUseIntegral.setEnabled(true);
            mTvId.setText(vipInfoJfPayResponse.card_id);
            mTvName.setText(vipInfoJfPayResponse.vip_name);
            mTvStatus.setText(vipInfoJfPayResponse.card_status);
            mTvValidityDate.setText(vipInfoJfPayResponse.vip_end_date);
            mTvRemainIntegral.setText(ExtFunc.formatDoubleValue(vipInfoJfPayResponse.acc_num - vipInfoJfPayResponse.dec_num));
            mTvPayDec.setText(ExtFunc.formatDoubleValue(vipInfoJfPayResponse.acc_pay_dec));
            mTvIntegralRule.setText(ExtFunc.formatDoubleValue(vipInfoJfPayResponse.acc_pay_amt) + "积分/元");
        } else {
            mEtUseIntegral.setEnabled(false);
            mTvId.setText("");
            mTvName.setText("");
            mTvStatus.setText("");
            mTvValidityDate.setText("");
            mTvRemainIntegral.setText("");
            mTvPayDec.setText("");
            mTvIntegralRule.setText("");
        }
    }

    private void showScanFragment() {
        ExtFunc.hideKeyboard(getView());
        MemberScanFragment memberScanFragment = new MemberScanFragment();
        memberScanFragment.setCompleteBlock(result -> {
            mEtSearch.setText(result);
            // The cursor is placed at the end of the text but never past position 18.
            mEtSearch.setSelection(result.length()>18?18:result.length());

            queryMemberInfo();
        });
        // The scan fragment gets the same hosting activity so it can be added to the same fragment
        // stack.
        memberScanFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberScanFragment);
    }

    private void startReadCard() {
        // X990 读卡由按钮启动
        if (ProductFunction.isX990()) {
            return;
        }
        // On failure the reader's message is shown as a toast and the search box is left
        // unchanged.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((isSuccess, cardNo, msg) -> {
            if (isSuccess) {
                // 卡号读取成功
                mEtSearch.setText(cardNo);
                mEtSearch.setSelection(cardNo.length());
                queryMemberInfo();
            } else {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Each Enter cancels the pending lookup and schedules a new one 300 ms later, so a
                // burst of Enter keys from a scanner triggers a single query.
                mHandler.removeCallbacks(scanerRunnable);
                mHandler.postDelayed(scanerRunnable, 300);
            }
        }

        // Returning false lets the key event reach the view as usual.
        return false;
    }

    @Override
    public void onReadCardComplete(String cardid,int flog) {
        // Any flag other than SEARCH_CARD_SUCCESS treats cardid as a message to show.
        if (flog == Constant.Msg.SEARCH_CARD_SUCCESS) {
            mEtSearch.setText(cardid);
            mEtSearch.setSelection(cardid.length());

            queryMemberInfo();
        } else {
            Toast.makeText(mActivity, cardid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                ExtFunc.hideKeyboard(getView());

                if (deviceType== SystemSettingUtils.DeviceType.LAKALA_V8|| deviceType== SystemSettingUtils.DeviceType.LAKALA) {
                    // The LAKALA module is torn down here as well, before the fragment is removed.
                    LKLMagneticCardModule.getInstance(getActivity(), this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
                }

                mBaseFragmentListener.remove(this);
                break;
            case R.id.ib_scan:
                showScanFragment();
                break;
            case R.id.ib_search:
                queryMemberInfo();
                break;
            case R.id.btn_confirm:
                integralPay();
                break;
        }
    }

    /**
     * Empty text clears the label but leaves the earlier values, and integralPay rejects empty
     * text separately. Usable points are acc_num - dec_num - acc_pay_dec. For example, 1000 - 200
     * - 100 = 700. Typing 350 with acc_pay_amt 100 gives 3.5, which is accepted when payAmount is
     * at least 3.5 and rejected when it is 3. When acc_pay_amt is not positive, no conversion is
     * done and the label is not updated.
     */
    private void calcuIntegralAmt() {
        String s = mEtUseIntegral.getText().toString();
        if (TextUtils.isEmpty(s)) {
            mTvAmt.setText("");
            return;
        }
        if(vipInfoJfPayResponse == null){
            alertShow("您还没有查询会员信息！");
            return;
        }
        try {
            // Input with more than two decimals is rounded before any comparison, so 10.005 is
            // checked as the rounded value.
            useIngegral = ExtFunc.round(Double.parseDouble(s),2);

            // 可用积分
            double accNum = vipInfoJfPayResponse.acc_num - vipInfoJfPayResponse.dec_num - vipInfoJfPayResponse.acc_pay_dec;
            // 积分收超标了
            if (useIngegral > accNum) {
                useIngegral = 0.00;
                payedAmount = 0.00;
                mTvAmt.setText("");
                Toast.makeText(mActivity, "使用积分输入不能大于可用积分 " + accNum, Toast.LENGTH_SHORT).show();
                return;
            }
            if (vipInfoJfPayResponse.acc_pay_amt > 0) {
                payedAmount = ExtFunc.round(useIngegral / vipInfoJfPayResponse.acc_pay_amt, 2);

                if (payedAmount > payAmount) {
                    useIngegral = 0.00;
                    payedAmount = 0.00;
                    mTvAmt.setText("");
                    Toast.makeText(mActivity, "兑换金额不能大于应付金额！ " + payAmount, Toast.LENGTH_SHORT).show();
                } else {
                    mTvAmt.setText("兑换金额：￥" + payedAmount);
                }
            }
        } catch (NumberFormatException e) {
            // Text that is not a number, such as a lone ".", resets both values so integralPay
            // cannot charge.
            e.printStackTrace();
            useIngegral = 0.00;
            payedAmount = 0.00;
            mTvAmt.setText("");
            Toast.makeText(mActivity, "输入不合法！", Toast.LENGTH_SHORT).show();
        }
    }

    private void integralPay(){
        // The checks go member present, points allowed, points entered; the first one that fails
        // shows its message and stops.
        if(vipInfoJfPayResponse == null){
            alertShow("您还没有查询会员信息！");
            return;
        }
        if (TextUtils.isEmpty(vipInfoJfPayResponse.acc_pay)) {
            vipInfoJfPayResponse.acc_pay = "0";
        }
        if(!vipInfoJfPayResponse.acc_pay.equals("1")){
            alertShow("当前会员卡不允许积分付款！");
            return;
        }
        if(TextUtils.isEmpty(mEtUseIntegral.getText().toString()) || payedAmount <= 0){
            alertShow("请输入使用积分！");
            return;
        }
        if(mCompleteBlock != null){

            // The remark has three parts joined by "|": the points used, the rule text and the
            // retained points. For example, "350.0|可以使用 100.0 积分兑换1元|留底100.0".
            StringBuffer sB = new StringBuffer();
            sB.append(useIngegral);
            sB.append("|可以使用 " + vipInfoJfPayResponse.acc_pay_amt + " 积分兑换1元");
            sB.append("|");
            sB.append("留底" + vipInfoJfPayResponse.acc_pay_dec);

            // Without a CompleteBlock nothing is reported and the fragment stays open.
            mCompleteBlock.didPayFinish(payedAmount, vipInfoJfPayResponse.card_id, sB.toString());
            mBaseFragmentListener.remove(this);
        }
    }

    @Override
    public void scannerResult(String res) {
        // Null results are ignored, and so are results that arrive before the view is bound.
        if(res != null && mEtSearch != null){
            mEtSearch.setText(res);
            mEtSearch.setSelection(res.length()>18?18:res.length());

            queryMemberInfo();
        }
    }

    /**
     * Receives the cash amount to credit, the member's card id and the "|"-separated remark built
     * by integralPay.
     */
    public interface CompleteBlock{
        void didPayFinish(double actualPayedAmt,String cardid,String remark);
    }
}
