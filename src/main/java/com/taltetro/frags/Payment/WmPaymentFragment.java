/*
 * Drives checkout for one sheet: it shows the amount still due, lists payment methods from the
 * shared WmPaymentViewModel, and opens a cash, member or SXP payment screen whose completion block
 * adds a pay flow to that model. The model reports back through its ActionBlock; each change
 * redraws the amount and list, and a finished payment copies the first pay flow into the master
 * record and sends a SheetSaveRequest to the server. After the server answers, the fragment offers
 * a retry, or prints a receipt when a printer type is set, then starts a new bill and tells the
 * host through its own ActionBlock. The host must call setActionBlock before the back arrow, a
 * bill cancel or a completed payment can reach it.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.WmPaymentListViewAdapter;
import com.taltetro.commom.TransResult;
import com.taltetro.dao.DbDao;
import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SiSSPayParam;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WmPaymentFragment extends BaseToolBarFragment {
    private static final String TAG = WmPaymentFragment.class.getSimpleName();
    /**
     * Callbacks to the host: didPayFinished after a success dialog is answered, didBillCanceled
     * when the view model reports the whole bill cancelled, and didPayCanceled from the toolbar
     * back arrow.
     */
    public interface ActionBlock {
        void didPayFinished();
        void didBillCanceled();
        void didPayCanceled();
    }

    private Activity mActivity;
    private ListView thePaymentListView;
    private TextView theShouldPayAmountTextView;
    private Button theBillCancelButton;
    private WmPaymentListViewAdapter mPaymentListViewAdapter;
    private SystemSettingUtils.DeviceType mDeviceType = SystemSettingUtils.DeviceType.CELLPHONE;
    private WmPaymentViewModel mPaymentViewModel;
    /**
     * Amount to collect, read from the arguments and handed to the view model's init.
     */
    double mPay_count = 0;
    String mSheet_no = "";

    private TransResult _icbcAppResult;
    private LinearLayout the_deposit_amt_layout;
    private TextView the_deposit_amtTextView;

    /**
     * Sheet header passed in through the arguments; onPayFinished writes the chosen pay way,
     * amount and memo into it before turning it into JSON.
     */
    t_pm_sheet_master master;
    private ActionBlock   mActionBlock;
    /**
     * Kept after the first submit so that a retry resends the identical request, including its
     * iPadUid.
     */
    private SheetSaveRequest sheetSaveRequest;

    String mSheetType = "";

    /**
     * Packs the arguments under the keys initData reads back, so a key changed here must change
     * there too. The master travels as a Serializable.
     */
    public static WmPaymentFragment newInstance(double pay_count, t_pm_sheet_master mmaster,String sheetType){
        Bundle args = new Bundle();
        args.putDouble("mPay_count",pay_count);
        args.putSerializable("master", mmaster);
        args.putString("mSheetType", sheetType);
        WmPaymentFragment fragment = new WmPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_payment);
        setTitle("支付订单");
        // The back arrow only notifies the host and removes no pay flows; mActionBlock must
        // already be set.
        setIvBack(view -> mActionBlock.didPayCanceled());
    }

    @Override
    public void initialize() {
        theShouldPayAmountTextView = (TextView) view.findViewById(R.id.theShouldPayAmountTextView);
        thePaymentListView = (ListView) view.findViewById(R.id.thePaymentListView);
        theBillCancelButton = (Button) view.findViewById(R.id.theBillCancelButton);
        the_deposit_amt_layout = (LinearLayout) view.findViewById(R.id.the_deposit_amt_layout);
        the_deposit_amtTextView = (TextView) view.findViewById(R.id.the_deposit_amtTextView);
    }

    @Override
    public void initData() {
        mActivity = getActivity();

        // Arguments are read before setupData because the view model's init needs mPay_count, and
        // setupData must run before setupControl, whose adapter takes the model's payment list.
        mPay_count = getArguments().getDouble("mPay_count",0);
        master = (t_pm_sheet_master) getArguments().getSerializable("master");
        mSheetType = getArguments().getString("mSheetType","");
        setupData();
        setupControl();

        // Only a positive deposit makes the deposit row visible and fills in its amount; with zero
        // or less the row is left as the layout defines it.
        if (master.deposit_amt > 0){
            the_deposit_amt_layout.setVisibility(View.VISIBLE);
            the_deposit_amtTextView.setText(ExtFunc.formatDoubleValueEx(master.deposit_amt));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupData(){
        mDeviceType = SystemSettingUtils.getDeviceType();
        // init is called on every initData, registering this fragment's callbacks and the amount
        // due with the model that shareInstance returns.
        mPaymentViewModel = WmPaymentViewModel.shareInstance();
        mPaymentViewModel.init(mActivity, mPay_count, new WmPaymentViewModel.ActionBlock() {
            @Override
            public void didPayFlowChanged() {
                onPayFlowChanged();
            }
            @Override
            public void didBillCanceled() {
                onBillCanceled();
            }
            @Override
            public void didPayFinished() {
                onPayFlowChanged();
                onPayFinished();
            }
            @Override
            public void didSendDataFinished(boolean isTrySuccess, boolean needTryAgain, String errorMsg) {
                onSendDataFinished(isTrySuccess,needTryAgain,errorMsg);
            }
        });
    }

    private void setupControl(){
        // The adapter holds the list from getPaymentInfos, and onPayFlowChanged calls
        // notifyDataSetChanged on it after each change.
        mPaymentListViewAdapter = new WmPaymentListViewAdapter(mActivity, mPaymentViewModel.getPaymentInfos());
        thePaymentListView.setAdapter(mPaymentListViewAdapter);
        thePaymentListView.setOnItemClickListener((adapterView, view, position, id) -> {
            onPayItemClick(position);
        });

        // Cancelling the whole bill goes through a confirmation dialog; only its confirm button
        // calls cancelBill, and the model's didBillCanceled callback then notifies the host.
        theBillCancelButton.setOnClickListener(v -> {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("整单取消会删除已经存在的付款记录，请确认是否继续")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        mPaymentViewModel.cancelBill();
                    })
                    .show();


        });
    }

    private void onPayItemClick(int position) {

        // Returns at once when LimitClickUtils.isFastClick(500) reports a fast tap, before
        // anything is logged or opened.
        if (LimitClickUtils.isFastClick(500)){
            return;
        }

        PaymentInfo paymentInfo = mPaymentViewModel.getPaymentInfos().get(position);
        ArrayList<PayFlow> payFlows = mPaymentViewModel.getPayFlows();
        DbLog.writeLog("选中了付款方式", BillNoUtil.getCurrentBillNo(),paymentInfo.pay_name);
        // Each pay_way may hold only one pay flow: tapping a way that already has one never opens
        // a new payment screen and offers to remove the existing flow instead.
        if (payFlows.size() > 0){
            boolean isExist = false;
            PayFlow existFlow = null;
            for (PayFlow payFlow : payFlows) {
                if (payFlow.pay_way.equals(paymentInfo.pay_way)){
                    isExist = true;
                    existFlow = payFlow;
                    break;
                }
            }
            if (isExist){
                final PayFlow tappedFlow = existFlow;
                // When the remaining amount, passed through ExtFunc.round with two places,
                // compares equal to zero, the bill counts as paid, so the dialog offers to submit
                // through onPayFinished or to drop this flow through removePayFlow.
                if (Double.compare(ExtFunc.round(mPaymentViewModel.getRetainAmount(),2),0) == 0){

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog
                            .setTitleText("付款已完成")
                            .setContentText("请提交数据完成结账")
                            .setCancelText("取消付款")
                            .setConfirmText("提交数据")
                            .setCancelClickListener(sDialog -> {
                                sDialog.dismiss();
                                mPaymentViewModel.removePayFlow(tappedFlow.flow_id);
                            })
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                onPayFinished();
                            })
                            .show();


                }else {
                    // With money still owed, confirming removes the existing flow so this way can
                    // be paid again; declining leaves everything as it is.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setTitleText("温馨提示")
                            .setContentText("已存在" + paymentInfo.pay_name + "付款记录\n此付款方式只能存在一笔记录\n是否取消重新付款?")
                            .setCancelText("否").setConfirmText("是").setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        mPaymentViewModel.removePayFlow(tappedFlow.flow_id);
                    }).show();
                }
                // Returns after either dialog so that the pay-way dispatch below is skipped.
                return;
            }
        }

        // Dispatch on pay_way, ignoring case: RMB opens cash entry, SAV member payment and SXP the
        // SiSS pay screen; any other pay_way does nothing beyond the log entry.
        if (paymentInfo.pay_way.equalsIgnoreCase("RMB")){
            onRMBPay(paymentInfo);
        }

        if (paymentInfo.pay_way.equalsIgnoreCase("SAV")){
            onMemberPay(paymentInfo);
        }else  if(paymentInfo.pay_way.equalsIgnoreCase("SXP")){
            // SXP needs the SXPF mobile-payment parameters, payment infos for SZF and SWX, and a
            // non-empty shop number, or an alert asks for back-office setup instead. param is
            // tested first, so sisspay_params is never read while null.
            RawMobilePaymentParam param = DbDao.getMobilePaymentParam(getContext(),"SXPF");
            SiSSPayParam sisspay_params = param == null ? null : param.mapToSissPayParam();
            PaymentInfo sz_paymentInfo = DbDao.queryPaymentInfos("SZF");
            PaymentInfo wx_paymentInfo = DbDao.queryPaymentInfos("SWX");
            if (param == null || sz_paymentInfo == null || wx_paymentInfo == null || TextUtils.isEmpty(sisspay_params.sisspay_shopno)){
                new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("请到后台配置思迅PAY参数")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> sDialog.dismiss())
                        .show();
            }else {
                onSiSSPay();
            }

        }

    }

    private void onMemberPay(PaymentInfo paymentInfo) {
        //跳转至会员支付界面
        MemberPayFragment fragment = MemberPayFragment.newInstance(mPaymentViewModel.getRetainAmount());
        // The child fragment gets the same activity listener and is pushed through
        // mBaseFragmentListener; its completion block adds the member pay flow to the model.
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock((memberInfo, payName, payAmount, massage, amount, balance) -> {
            mPaymentViewModel.addPayFlow(paymentInfo,payName,payAmount,0,massage);
        });
        mBaseFragmentListener.add(fragment);
    }

    private void onSiSSPay(){

        // One JSON item describes the whole bill: the sheet number as goods_id, the total quantity
        // and the remaining amount as price, both as strings. A JSONException is only printed and
        // leaves the array empty.
        JSONArray items = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id",master.sheet_no);
            jsonObject.put("goods_name","wmpay");
            jsonObject.put("quantity",String.valueOf(master.total_qty));
            jsonObject.put("price",String.valueOf(mPaymentViewModel.getRetainAmount()));
            items.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The SiSS screen gets the model's pay number and remaining amount, and its result becomes
        // a pay flow that carries the trade number and trade time.
        BaseFragment fragment = SiSSPayFragment.newInstance(mPaymentViewModel.getmPayNo(), mPaymentViewModel.getRetainAmount(), items.toString(), true, new SiSSPayFragment.CompleteBlock() {
            @Override
            public void didPayFinish(String pay_way, double payAmount, String outTradeNo, String authCode, String tradeTime) {
                // Maps the reported channel to a local payment: ALI to SZF, UNIONPAY to SUP, and
                // any other value to SWX.
                PaymentInfo payinfo = null;
                if (pay_way.equalsIgnoreCase("ALI")){
                    payinfo = DbDao.queryPaymentInfos("SZF");
                }else if (pay_way.equalsIgnoreCase("UNIONPAY")) {
                    payinfo = DbDao.queryPaymentInfos("SUP");
                }else {
                    payinfo = DbDao.queryPaymentInfos("SWX");
                }
                mPaymentViewModel.addPayFlow(payinfo,"",payAmount,outTradeNo,tradeTime);
            }

            // CompleteBlock carries Parcelable's methods, and this block writes nothing into a
            // parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    private void onRMBPay(PaymentInfo paymentInfo) {
        // Cash entry starts from the remaining amount; the resulting flow stores the paid and
        // refund amounts with the memo.
        CashPayFragment fragment = CashPayFragment.newInstance("A", mPaymentViewModel.getRetainAmount(),false, paymentInfo.pay_name);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock((obtainedAmount, paidAmount, refundAmount, memo) -> {
            mPaymentViewModel.addPayFlow(paymentInfo, "", paidAmount, refundAmount,memo);
        });
        mBaseFragmentListener.add(fragment);
    }

    private void onPayFlowChanged() {

        // Redraws the amount still due behind a two-character prefix of currency sign and space;
        // the span over indexes 0 to 2 shrinks just that prefix to 70 percent and leaves the
        // number at full size.
        String amount = ExtFunc.formatDoubleValueEx(mPaymentViewModel.getShouldPayAmount())+" ";
        SpannableString spannableString = new SpannableString("￥ "+amount);
        // 设置“元”字体的大小
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        theShouldPayAmountTextView.setText(spannableString);
        // The null check covers a call before setupControl has created the adapter.
        if (mPaymentListViewAdapter != null) {
            mPaymentListViewAdapter.notifyDataSetChanged();
        }
    }

    private void onBillCanceled(){
        mActionBlock.didBillCanceled();
    }
    private void onPayFinished() {
        DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(),"付款已完成，准备提交数据");
        ProgressFragmentUtils.show(mActivity, "请稍候...");
        // Only the first pay flow feeds pay_amt, pay_way and other1 of the master, and get(0)
        // needs at least one flow to exist.
        PayFlow payFlow = WmPaymentViewModel.shareInstance().getPayFlows().get(0);
        sheetSaveRequest = new SheetSaveRequest();
        // trans_no takes the sheet type passed to newInstance.
        master.trans_no = mSheetType;
        master.pay_amt=payFlow.pay_amount;
        master.pay_way = payFlow.pay_way;
        master.other1 = payFlow.memo;
        sheetSaveRequest.master = master.toJson();
        sheetSaveRequest.sheet_no = master.sheet_no;
        // The iPadUid comes from GuidUtil for this sheet number, and the request stays in
        // sheetSaveRequest so a retry sends it unchanged.
        sheetSaveRequest.iPadUid= GuidUtil.getGuid(getActivity(),master.sheet_no);
        mPaymentViewModel.sendPayDataToServer(sheetSaveRequest);
    }

    private void onSendDataFinished(boolean isTrySuccess, boolean needTryAgain, String errorMsg) {
        DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(),"已返回");
        // The progress shown by onPayFinished or by a retry is dismissed before any outcome is
        // handled.
        ProgressFragmentUtils.dismiss();
        // Three outcomes: a final failure only shows the error; an uncertain failure offers a
        // retry of the same request, with cancel doing nothing; a success starts a new bill,
        // directly when no printer type is set or else through the printing path.
        if (!isTrySuccess) {

            if (!needTryAgain) {
                DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(),"返回错误，终止尝试 "+errorMsg);
                AlertDialogUtils.show(mActivity, "结账失败", errorMsg);
            } else {
                DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(),"返回错误，提示重试 "+errorMsg);
                // The retry button reuses sheetSaveRequest, so the server gets the same sheet and
                // iPadUid again, and its answer comes back to this method.
                AlertDialogUtils.show(mActivity, "温馨提示", errorMsg + "\n未能确认是否已结账成功，请重试\n警告！！！非网络完全中断等特殊原因请重试直到成功，选择取消可能导致后台账务不平！！！", "重试", (dialog, which) -> {
                    ProgressFragmentUtils.show(mActivity, "请稍候...");
                    DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(),"返回错误，重新提交 "+errorMsg);
                    mPaymentViewModel.sendPayDataToServer(sheetSaveRequest);
                }, "取消", null);
            }
        } else {
            DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(),"返回成功");
            if (SystemSettingUtils.getPrinterType() ==  SystemSettingUtils.PrinterType.none) {
                DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(),"返回成功，不需要打印，开启新的一单");
                mPaymentViewModel.startNewBill();
                AlertDialogUtils.show(mActivity, "结账成功", (dialog, which) -> {
                    mActionBlock.didPayFinished();
                });
            } else {
                onPrintAccountBill();
            }
        }
    }

    /**
     * Prints the receipt after a successful save. An init failure asks whether to retry, which
     * re-enters this method, or to skip printing. A null printFun also skips printing. Every path
     * except an exception starts a new bill and calls didPayFinished once the success dialog is
     * answered.
     */
    private void onPrintAccountBill() {
        DbLog.writeLog("打印小票", BillNoUtil.getCurrentBillNo(),"初始化打印机");
        ProgressFragmentUtils.show(mActivity, "正在连接打印机打印小票...");
        // The host activity must be a BaseActivity, which supplies the device service that the
        // printer init uses.
        PrinterUtils.initPrinter(mActivity, new Handler(), ((BaseActivity)getActivity()).getAidlDeviceService(), false, (success, printFun, errorMsg) -> {
            if (!success) {
                DbLog.writeLog("打印小票", BillNoUtil.getCurrentBillNo(),"初始化打印机失败，提示重试");
                ProgressFragmentUtils.dismiss();
                AlertDialogUtils.show(getActivity(), "温馨提示", "结账已成功，但打印小票失败，" + (errorMsg == null ? "" : errorMsg) + "\n是否重试？", "是", (dialog, which) -> {
                    onPrintAccountBill();
                }, "否", (dialog, which) -> {
                    DbLog.writeLog("打印小票", BillNoUtil.getCurrentBillNo(),"初始化打印机失败，用户取消了打印，开始新的一单");
                    mPaymentViewModel.startNewBill();
                    AlertDialogUtils.show(getActivity(), "结账成功", (dialog2, which2) -> {
                        mActionBlock.didPayFinished();
                    });
                });
            } else {
                ProgressFragmentUtils.dismiss();
                try {
                    if (printFun != null){
                        DbLog.writeLog("打印小票", BillNoUtil.getCurrentBillNo(),"初始化打印机成功，打印数据");
                        // The print callback starts the new bill whatever isSuccess reports.
                        printFun.printWmAccountBill(mPaymentViewModel.getPrintModel(master),(isSuccess, msg, errorMsg1)->{
                            DbLog.writeLog("打印小票", BillNoUtil.getCurrentBillNo(),"打印完成，开始新的一单");
                            mPaymentViewModel.startNewBill();
                            AlertDialogUtils.show(getActivity(), "结账成功", (dialog, which) -> {
                                mActionBlock.didPayFinished();
                            });
                        });
                    }else {
                        mPaymentViewModel.startNewBill();
                        AlertDialogUtils.show(getActivity(), "结账成功", (dialog2, which2) -> {
                            mActionBlock.didPayFinished();
                        });
                    }

                } catch (Exception e) {
                    // An exception while printing only logs it and shows a message; this path
                    // starts no new bill and does not notify the host.
                    e.printStackTrace();
                    DbLog.writeLog("打印小票", BillNoUtil.getCurrentBillNo(),"打印异常\n"+e.toString());
                    AlertDialogUtils.show(getActivity(), "温馨提示", "结账已成功，但打印小票失败，请检查选择的设备类型和打印机设置\n" + e.toString());
                }
            }
        });
    }

    /**
     * Must be called before any callback can fire, because every path to the host reads
     * mActionBlock without a null check.
     */
    public void setActionBlock(ActionBlock actionblock){
        mActionBlock = actionblock;
    }
}
