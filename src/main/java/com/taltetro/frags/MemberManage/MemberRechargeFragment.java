/*
 * Runs the member top-up screen. The operator identifies a member by typing, scanning, NFC, the RF
 * card reader or the magnetic card module, and the server lookup result is kept in mMemberInfo and
 * flattened into mMemberItems for the key/value list. The charge button checks the member and both
 * amounts, may ask the server for a minimum paid amount, and then opens MemberRechargePayFragment.
 * When that fragment completes, confirmRechargeResult clears the amount fields, looks the member
 * up again by card id and prints a voucher. Card readers start in onResume and stop in onPause, so
 * reads arrive only while the fragment is resumed.
 */
package com.taltetro.frags.MemberManage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.taltetro.adapter.KeyValueDisplayListViewAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.RechargeQueryRequest;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.mobilepos.SystemSettingUtils.DeviceType;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.NumberInputFilter;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements OnReadCardCompleteListener to receive magnetic card module reads, and
 * View.OnKeyListener to catch the Enter key that ends hardware scanner input in the member field.
 */
public class MemberRechargeFragment extends BaseFragment  implements OnReadCardCompleteListener, View.OnKeyListener {
    private Activity mActivity;
    private ImageButton theBackImageButton;
    private ListView theDetailListView;
    private TextView theReadCardButton;
    private EditText theMemberInputEditText,theChargeAmtEditText,thePayAmtEditText;
    private TextInputLayout  thePayAmtLayout;
    private ImageButton theScanButton,theQueryButton;
    private Button theChargeButton,theRealAmtButton;

    private KeyValueDisplayListViewAdapter mKeyValueDisplayListViewAdapter;
    private ArrayList<Pair<String,String>> mMemberItems=new ArrayList<>();
    /**
     * Null until a lookup returns exactly one member or the operator picks one from the list
     * dialog. Each new lookup clears it first, so a failed or pending lookup cannot leave an older
     * member ready to be charged.
     */
    private MemberInfo mMemberInfo;
    MemberListDialogFragment memberListDialogFragment;
    /**
     * Shared handler that debounces the Enter key through scanerRunnable and receives
     * getRechargeAmt callbacks.
     */
    Handler mHandler = new Handler();
    private NfcCardControl nfcCardControl;
    private  String Tag =getClass().getSimpleName();
    /**
     * Text snapshots taken in confirmRechargeResult just before the input fields are cleared, so
     * print() can still put the amounts on the voucher.
     */
    private  String chargeAmt,payAmt;  //充值金额和实付金额
    private DeviceType deviceType;

    /**
     * True only when the top-up discount is off. In that case the paid amount is typed by hand,
     * and the server minimum check in the charge handler is allowed to run.
     */
    private boolean isAllow=false;

    public MemberRechargeFragment() {
    }

    /**
     * Attaches an empty Bundle, so the fragment carries no arguments.
     */
    public static MemberRechargeFragment newInstance() {
        MemberRechargeFragment fragment = new MemberRechargeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_member_recharge, container, false);
        mActivity = getActivity();

        // NFC is wired only when ProductFunction.isColseNfcService() is false. A successful read
        // fills the member field and runs a card lookup; a failed read only shows a toast.
        if (!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(mActivity);

            if (nfcCardControl != null) {
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {

                    @Override
                    public void onReceive(boolean result, String cardNo, String errMessage) {
                        Loger.e(Tag,"result:"+result+";cardNo:"+cardNo+";errMessage:"+errMessage);
                        if (!result) {
                            toastMessage(errMessage);
                        } else {
                            Loger.e(Tag,";cardNo:" + cardNo);
                            theMemberInputEditText.setText(cardNo);
                            // Moves the cursor to the end of the inserted card number.
                            theMemberInputEditText.setSelection(cardNo.length());
                            queryMemberInfo(cardNo,true);
                        }

                    }
                });
            }
        }

        theBackImageButton = view.findViewById(R.id.theBackImageButton);
        theDetailListView=view.findViewById(R.id.theDetailListView);
        theMemberInputEditText=view.findViewById(R.id.theMemberInputEditText);
        theChargeAmtEditText=view.findViewById(R.id.theRechargeAmtEditText);
        thePayAmtEditText=view.findViewById(R.id.thePayAmtEditText);
        thePayAmtLayout=view.findViewById(R.id.thePayAmtLayout);
        theScanButton=view.findViewById(R.id.theScanButton);
        theQueryButton=view.findViewById(R.id.theQueryButton);
        theChargeButton=view.findViewById(R.id.theChargeButton);
        theRealAmtButton=view.findViewById(R.id.theRealAmtButton);

        // On devices where ProductFunction.isX990() holds, startReadCard returns early, so reading
        // happens only when this button is tapped.
        if (ProductFunction.isX990()){
            theReadCardButton=view.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(view1 -> {
                RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();
            });
        }

        deviceType=SystemSettingUtils.getDeviceType();
        setupControl();

        // When ApplicationContext.isCloseCarmenAndOpenScanner() holds, the scan button is hidden;
        // input still arrives through scannerResult or the Enter key listener.
        if(ApplicationContext.isCloseCarmenAndOpenScanner()){
            theScanButton.setVisibility(View.GONE);
        }


        //是否开启充值优惠
        if (!ProductFunction.isChangeYh()){
            isAllow=true;
            theRealAmtButton.setVisibility(View.GONE);
            thePayAmtLayout.setHint("实收金额");
        }else {
            isAllow=false;
            theRealAmtButton.setVisibility(View.VISIBLE);
            thePayAmtEditText.setEnabled(false);
            thePayAmtLayout.setHint("已开启充值优惠，不允许手输");
            theRealAmtButton.setOnClickListener(view1 -> {
                onRealAmtButton();
            });
        }



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.enableForegroundDispatch();
            }
        }

        // Starts polling the RF card reader each time the screen resumes; onPause stops it.
        startReadCard();


        // The magnetic card module follows the fragment lifecycle: onStart here, onPause in
        // onPause, onDestroy in onDestroyView. It receives this fragment as its listener.
        if (deviceType == DeviceType.LAKALA_V8||deviceType == DeviceType.LAKALA){
            LKLMagneticCardModule.getInstance(getActivity(),this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl!=null) {
                nfcCardControl.disableForegroundDispatch();
            }
        }

        //停止读卡
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();


        if (deviceType == DeviceType.LAKALA_V8||deviceType == DeviceType.LAKALA){
            LKLMagneticCardModule.getInstance(getActivity(),this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // NFC is unregistered only here, while foreground dispatch is toggled in onResume and
        // onPause.
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.unregisterNfc();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (deviceType == DeviceType.LAKALA_V8||deviceType == DeviceType.LAKALA){
            LKLMagneticCardModule.getInstance(getActivity(),this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    /**
     * 初始化控件
     */
    private void setupControl() {
        theMemberInputEditText.setOnKeyListener(this);


        // Hides the keyboard and shuts down the magnetic card module before the fragment is
        // removed through mBaseFragmentListener.
        theBackImageButton.setOnClickListener(view-> {
            ExtFunc.hideKeyboard(getView());
            if (deviceType==DeviceType.LAKALA_V8||deviceType==DeviceType.LAKALA){
                LKLMagneticCardModule.getInstance(getActivity(),MemberRechargeFragment.this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
            }
            mBaseFragmentListener.remove(MemberRechargeFragment.this);
        });

        theScanButton.setOnClickListener(view->{
            showScanFragment();
        });


        //键盘监听器
        theMemberInputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                queryMemberInfo();
            }
            return false;
        });

        //会员信息显示
        if (theDetailListView !=null){
            mapMemberInfoIntoPair();

            mKeyValueDisplayListViewAdapter =new KeyValueDisplayListViewAdapter(getActivity(),mMemberItems);
            mKeyValueDisplayListViewAdapter.setRowHeight(40);
            theDetailListView.setAdapter(mKeyValueDisplayListViewAdapter);
        }



        //开始充值
        theChargeButton.setOnClickListener(view->{
            try {
                //在充值之前必须确保没有未提交的交易
                if (DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()).size()>0){
                    alertShow("检测到未提交的付款记录\n请交易完成后再充值。");
                    return;
                }


                if (mMemberInfo==null){
                    alertShow("您还没有查询会员信息");
                    return;
                }

                // Guards run in order, and the first failure alerts and stops: card status must
                // contain the normal marker, saving_flag must be "1", and the card's top-up end
                // date must not be before the server date.
                if (!mMemberInfo.card_status.contains("正常")){
                    alertShow("非正常状态卡，不能充值");
                    return;
                }
                if (!mMemberInfo.saving_flag.equalsIgnoreCase("1")){
                    alertShow("非充值卡，不能充值");
                    return;
                }

                if (!TextUtils.isEmpty(mMemberInfo.sav_end_date)){
                    //存在充值结束日，进行充值卡有效期判断
                    if(mMemberInfo.sav_end_date.compareTo(mMemberInfo.datenow_formserver)<0){
                        alertShow("当前充值卡已过有效期["+mMemberInfo.sav_end_date+"]，不能充值");
                        return;
                    }
                }


                if(TextUtils.isEmpty(theChargeAmtEditText.getText().toString())){
                    alertShow("请输入充值金额");
                    return;
                }

                if(TextUtils.isEmpty(thePayAmtEditText.getText().toString())){
                    alertShow("请输入付款金额");
                    return;
                }

                String memberId=theMemberInputEditText.getText().toString();

                // If the field is not empty, it must still match the loaded member's card_id or
                // mobile, case-insensitively. Editing the field after a lookup therefore forces a
                // new lookup; an empty field skips this check.
                if (!TextUtils.isEmpty(memberId)){
                   if( !(memberId.equalsIgnoreCase(mMemberInfo.card_id)||memberId.equalsIgnoreCase(mMemberInfo.mobile))){
                       alertShow("请重新查询会员！");
                       return;
                   }
                }

                double payAmt,chargeAmt;
                // ExtFunc.parseDouble turns the text into numbers. The number input filters set
                // below limit what can be typed into both fields.
                payAmt = ExtFunc.parseDouble(thePayAmtEditText.getText().toString());
                chargeAmt = ExtFunc.parseDouble(theChargeAmtEditText.getText().toString());

                if(payAmt<0){
                    alertShow("付款金额不能小于0");
                    return;
                }

                // Paying more than the top-up value needs explicit confirmation. For example,
                // charge 100 and pay 120 opens the dialog, and confirming goes straight to onPay
                // without the server minimum check.
                if(payAmt>chargeAmt){
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("实收金额大于充值金额\n请确认是否继续")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                onPay(payAmt,chargeAmt);

                            })
                            .show();
                    return;
                }

                // The server minimum check runs only with the discount off and
                // ProductFunction.isCheckMoney() true; otherwise the payment screen opens at once.
                if (isAllow&& ProductFunction.isCheckMoney()){
                    //由后台校验最低实收金额
                    checkChargeMoney(payAmt,chargeAmt);
                }else {
                    onPay(payAmt,chargeAmt);
                }




            } catch (Exception e) {
                // Any exception thrown by the checks is shown to the operator as its toString text
                // in an alert.
                e.printStackTrace();
                alertShow(e.toString());
            }

        });

        //查询会员信息
        theQueryButton.setOnClickListener(view->{
            // Stops an empty query here, before queryMemberInfo shows its own empty-key alert.
            if (TextUtils.isEmpty(theMemberInputEditText.getText().toString())){
                alertShow("您还没有输入任何内容");
                return;
            }

            queryMemberInfo();
        });


        //可输入小数点的数字监听类
        thePayAmtEditText.setFilters(new InputFilter[]{new NumberInputFilter()});
        theChargeAmtEditText.setFilters(new InputFilter[]{new NumberInputFilter()});
    }

    /**
     * Passes the member to the payment fragment as Gson JSON, together with both amounts. The
     * completion block calls confirmRechargeResult, which refreshes the member and prints.
     */
    private void onPay(double payAmt,double chargeAmt) {
        MemberRechargePayFragment fragment=MemberRechargePayFragment.newInstance(new Gson().toJson(mMemberInfo),chargeAmt,payAmt);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock(this::confirmRechargeResult);
        mBaseFragmentListener.add(fragment);
    }

    /**
     * Text lookup: the empty key is ignored, because isCard false makes the overload read the
     * input field.
     */
    private void queryMemberInfo(){
        queryMemberInfo("",false);
    }

    /**
     * With isCard true the key is used as given; with false it is replaced by the field text.
     * Either way, an empty key alerts and no request is sent.
     */
    private void queryMemberInfo(String key,boolean isCard){

        if (!isCard){
            key=theMemberInputEditText.getText().toString();
        }

        if (TextUtils.isEmpty(key)){
            alertShow("请输入查询条件");
            return;
        }

        mMemberInfo=null;

        ProgressFragmentUtils.show(mActivity,"请稍后...");

        // On failure an alert is shown and control falls through to the refresh below. Because
        // mMemberInfo was cleared, the detail list becomes empty.
        GeneralQuery.memberQuery(getActivity(),new Handler(),key,isCard, (isSuccess, detail)->{
            ProgressFragmentUtils.dismiss();
            if (!isSuccess){
                alertShow("获取会员信息失败\n"+detail);
            }else {
                // Posts a PlayerEvent(true) on the EventBus after every successful lookup,
                // whatever the number of results.
                EventBus.getDefault().post(new PlayerEvent(true));

                ArrayList<MemberInfo>memberInfoArrayList=(ArrayList<MemberInfo>)detail;
                // A null, empty or multi-member result opens the picker and returns, leaving
                // mMemberInfo null until a choice is made. For example, a mobile number shared by
                // two cards gives size 2, so the picker opens.
                if (memberInfoArrayList==null||memberInfoArrayList.size()!=1){
                    showItemColorSizesFragment(memberInfoArrayList);
                    return;
                }else {
                    mMemberInfo=memberInfoArrayList.get(0);
                }
            }

            mapMemberInfoIntoPair();
            mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
        });

    }


    /**
     * Dismisses any earlier picker before showing a new one. The ActionBlock callback is
     * Parcelable but writes nothing to the parcel, and a selection sets the member and refreshes
     * the list.
     */
    private void  showItemColorSizesFragment(ArrayList<MemberInfo>memberInfoArrayList){

        if(memberListDialogFragment !=null){
            memberListDialogFragment.dismiss();
        }

        memberListDialogFragment = MemberListDialogFragment.newInstance(memberInfoArrayList,new MemberListDialogFragment.ActionBlock(){

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public void onSelectedSaleFlow(MemberInfo memberInfo) {
                mMemberInfo=memberInfo;

                mapMemberInfoIntoPair();

                mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
            }
        });

        memberListDialogFragment.show(getFragmentManager(),null);
    }

    private void confirmRechargeResult(){
        // Takes the amount snapshots for the voucher, then clears the fields so the same amounts
        // cannot be submitted twice by accident.
        chargeAmt=theChargeAmtEditText.getText().toString();
        payAmt=thePayAmtEditText.getText().toString();
        theChargeAmtEditText.setText("");
        thePayAmtEditText.setText("");
        ProgressFragmentUtils.show(mActivity,"充值已成功，正在重新查询会员信息...");
        // Looks the member up again by card id with isCard true, so the displayed balance reflects
        // the top-up.
        GeneralQuery.memberQuery(getActivity(),new Handler(),mMemberInfo.card_id,true, (isSuccess, detail)->{
            ProgressFragmentUtils.dismiss();
            if (!isSuccess){
            // The retry button calls this method again. Even on failure, execution continues
            // below, so the list refresh and print() still run with the previous mMemberInfo.
            AlertDialogUtils.show(mActivity,"充值已成功，但重新获取会员信息失败\n"+detail
                    ,"重试",(dialogInterface, i) -> {
                confirmRechargeResult();
                        });

            }else {
                ArrayList<MemberInfo>memberInfoArrayList=(ArrayList<MemberInfo>)detail;
               // Takes the first result whenever at least one is returned, unlike queryMemberInfo,
               // which requires exactly one.
               if (memberInfoArrayList!=null&&memberInfoArrayList.size()>0){
                   mMemberInfo=memberInfoArrayList.get(0);
               }
            }

            mapMemberInfoIntoPair();
            mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
            print();

        });
    }


    /**
     * Connects to the printer service through the base activity's AIDL device service. A
     * connection failure alerts that the top-up succeeded but printing did not.
     */
    private void print(){
        ProgressFragmentUtils.show(mActivity,"正在打印充值凭证..");

        //连接打印服务
        PrinterUtils.initPrinter(mActivity, new Handler(),
                mBaseFragmentListener.getBaseActivity().getAidlDeviceService(),false, (isSuccess, printerInfo, e)->{
                    ProgressFragmentUtils.dismiss();
                    if (!isSuccess) {
                        alertShow("充值已成功，但打印凭证失败\n"+e);
                    }else {
                        //准备打印
                        if (printerInfo != null) {
                            // printerInfo.vipChange receives the refreshed member and the snapshot
                            // strings taken in confirmRechargeResult.
                            printerInfo.vipChange(mMemberInfo,chargeAmt,payAmt);
                        }

                        alertShow("充值成功");
                    }

                });

    }

    /**
     * Rebuilds the rows from mMemberInfo and leaves the list empty when it is null. There are four
     * fixed rows plus an empty spacer pair, two points rows when acc_flag is "0", and a balance
     * row when saving_flag is "1". For example, a savings card with points gives 8 rows.
     */
    private void mapMemberInfoIntoPair(){
        mMemberItems.clear();

        if (mMemberInfo!=null){
            mMemberItems.add(new Pair<String,String>("卡号", ExtFunc.flatStrCenter2Start(mMemberInfo.card_id)));
            mMemberItems.add(new Pair<String,String>("姓名",ExtFunc.flatStrCenter2Start1(mMemberInfo.vip_name)));
            mMemberItems.add(new Pair<String,String>("类型",mMemberInfo.card_type));
            mMemberItems.add(new Pair<String,String>("状态",mMemberInfo.card_status));
            mMemberItems.add(new Pair<String,String>("","")); //占位


            if (mMemberInfo.acc_flag.equalsIgnoreCase("0")){
                mMemberItems.add(new Pair<String,String>("当前积分", ExtFunc.formatDoubleValue(mMemberInfo.vip_accnum)));
                mMemberItems.add(new Pair<String,String>("累计积分",ExtFunc.formatDoubleValue(mMemberInfo.tot_accnum)));
            }

            if (mMemberInfo.saving_flag.equalsIgnoreCase("1")){
                mMemberItems.add(new Pair<String,String>("当前余额",ExtFunc.formatDoubleValue(mMemberInfo.residual_amt)));
            }
        }
    }

    /**
     * Opens the scan fragment. The scanned code fills the field with the cursor capped at position
     * 18, then a card lookup runs.
     */
    private void showScanFragment(){
        ExtFunc.hideKeyboard(getView());
        MemberScanFragment fragment=new MemberScanFragment();
        //由子Fragment返回的结果
        fragment.setCompleteBlock(cardNo -> {
            theMemberInputEditText.setText(cardNo);
            theMemberInputEditText.setSelection(cardNo.length()<=18?cardNo.length():18);
            queryMemberInfo(cardNo,true);
        });

        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    /**
     * Returns early on devices where ProductFunction.isX990() holds, because those read through
     * the button wired in onCreateView. On a failed read, the message in info is shown as a toast.
     */
    private void startReadCard(){

        if (ProductFunction.isX990())
            return;

        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((isSuccess, result, info) -> {
                //读卡
                if (isSuccess){
                    theMemberInputEditText.setText(result);
                    theMemberInputEditText.setSelection(result.length());
                    queryMemberInfo(result,true);
                }else {
                    Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
                }

        });

    }

    /**
     * Called by the magnetic card module. On any result other than SEARCH_CARD_SUCCESS, cardId
     * carries the text to show instead of a card number.
     */
    @Override
    public void onReadCardComplete(String cardId, int cardType) {
        // SEARCH_CARD_SUCCESS 表示读卡成功
        if (cardType== Constant.Msg.SEARCH_CARD_SUCCESS){
            theMemberInputEditText.setText(cardId);
            theMemberInputEditText.setSelection(cardId.length());
            queryMemberInfo(cardId,true);
        }else {
            Toast.makeText(mActivity, cardId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Debounces Enter: each key-down cancels the pending lookup and schedules a new one 300 ms
        // later, so a burst of Enter presses produces one text lookup. Returning false lets the
        // key reach the field.
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_ENTER) {
                mHandler.removeCallbacks(scanerRunnable);
                mHandler.postDelayed(scanerRunnable, 300);
            }
        }

        return false;
    }

    Runnable scanerRunnable =()->{
        queryMemberInfo();
    };

    /**
     * Scanner input is used only when the field exists; the cursor is capped at 18 as in
     * showScanFragment.
     */
    @Override
    public void scannerResult(String result) {
        if (result!=null&&theMemberInputEditText !=null){
            theMemberInputEditText.setText(result);
            theMemberInputEditText.setSelection(result.length()<=18?result.length():18);
            queryMemberInfo(result,true);
        }
    }

    /**
     * Asks the server for the discount quote on the entered top-up amount. Both fields are
     * overwritten with the returned amount and real_amount, which is the only way the disabled
     * paid field gets a value.
     */
    public void onRealAmtButton(){
        if (mMemberInfo==null){
            alertShow("请查询会员信息后再获取");
            return;
        }


        if(TextUtils.isEmpty(theChargeAmtEditText.getText().toString())){
            alertShow("请输入充值金额");
            return;
        }

        double chargeAmt=ExtFunc.parseDouble(theChargeAmtEditText.getText().toString());

        if (chargeAmt<=0){
            alertShow("充值金额不能小于等于0");
            return;
        }

        RechargeQueryRequest rechargeQueryRequest=new RechargeQueryRequest();
        rechargeQueryRequest.as_vipNo=mMemberInfo.card_id;
        rechargeQueryRequest.amount=chargeAmt;
        rechargeQueryRequest.branch_no=DbDao.getSysParms("BranchNo");
        rechargeQueryRequest.oper_id=DbDao.getSysParms("OperId");

        ProgressFragmentUtils.show(getActivity(),"请稍候...");

        // Any JSON parsing error in the reply is only printed, so both fields keep their earlier
        // values.
        GeneralQuery.getRechargeAmt(getActivity(), rechargeQueryRequest, mHandler, (isSuccess, jsonDetail, info) -> {
            ProgressFragmentUtils.dismiss();
            if (isSuccess){
                try {
                    JSONObject jsonObject=jsonDetail.getJSONObject("Data");
                    double real_amount=jsonObject.getDouble("real_amount");
                    double amount=jsonObject.getDouble("amount");
                    theChargeAmtEditText.setText(ExtFunc.formatDoubleValueEx(amount));
                    thePayAmtEditText.setText(ExtFunc.formatDoubleValueEx(real_amount));
                    theChargeAmtEditText.setSelection(theChargeAmtEditText.getText().length());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                alertShow(info);
            }
        });

    }

    /**
     * The server request uses the amount read from the field again, as chargeAmt2, while onPay
     * receives the chargeAmt argument. For example, min_payamount 90 with payAmt 80 shows an
     * alert; payAmt 95 goes on to onPay.
     */
    public void checkChargeMoney(double payAmt,double chargeAmt){
        if (mMemberInfo==null){
            alertShow("请查询会员信息后再获取");
            return;
        }


        if(TextUtils.isEmpty(theChargeAmtEditText.getText().toString())){
            alertShow("请输入充值金额");
            return;
        }

        double chargeAmt2=ExtFunc.parseDouble(theChargeAmtEditText.getText().toString());

        if (chargeAmt2<=0){
            alertShow("充值金额不能小于等于0");
            return;
        }

        RechargeQueryRequest rechargeQueryRequest=new RechargeQueryRequest();
        rechargeQueryRequest.as_vipNo=mMemberInfo.card_id;
        rechargeQueryRequest.amount=chargeAmt2;
        rechargeQueryRequest.branch_no=DbDao.getSysParms("BranchNo");
        rechargeQueryRequest.oper_id=DbDao.getSysParms("OperId");

        ProgressFragmentUtils.show(getActivity(),"请稍候...");

        GeneralQuery.getRechargeAmt(getActivity(), rechargeQueryRequest, mHandler, (isSuccess, jsonDetail, info) -> {
            ProgressFragmentUtils.dismiss();
            if (isSuccess){
                try {
                    JSONObject jsonObject=jsonDetail.getJSONObject("Data");
                    double min_payamount=jsonObject.getDouble("min_payamount");

                   if (payAmt<min_payamount){
                       alertShow("实收金额不能小于"+min_payamount);
                   }else{
                       onPay(payAmt,chargeAmt);
                   }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                alertShow(info);
            }
        });

    }




}
