/*
 * Runs checkout for the current bill. It shows the amount due and the payment methods, and sends
 * each tapped method to an input screen, a terminal or bank app, or an SDK trade. Each result
 * becomes a pay flow in the shared PaymentViewModel singleton. The view model reports back through
 * PaymentViewModel.ActionBlock when flows change, the bill is canceled, payment is complete, or
 * upload returns. After a successful upload the receipt may be printed, then startNewBill runs
 * before the host's ActionBlock hears didPayFinished. initData must run after initialize, because
 * setupData creates the view model that every later step reads.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.iboxpay.cashbox.minisdk.CashboxProxy;
import com.iboxpay.cashbox.minisdk.PayType;
import com.iboxpay.cashbox.minisdk.SignType;
import com.iboxpay.cashbox.minisdk.callback.ITradeCallback;
import com.iboxpay.cashbox.minisdk.exception.ConfigErrorException;
import com.iboxpay.cashbox.minisdk.model.Config;
import com.iboxpay.cashbox.minisdk.model.ErrorMsg;
import com.iboxpay.cashbox.minisdk.model.ParcelableBitmap;
import com.iboxpay.cashbox.minisdk.model.ParcelableMap;
import com.icbc.smartpos.transservice.aidl.TransHandler;
import com.taltetro.adapter.PaymentListViewAdapter;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.TransResult;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AcountQuerySalespeResponse;
import com.taltetro.data.CustInfo;
import com.taltetro.data.GetPayListInfo;
import com.taltetro.data.IboxParam;
import com.taltetro.data.OrderBillWeiXin;
import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.SaleFlow;
import com.taltetro.db.DbLog;
import com.taltetro.device.TransService;
import com.taltetro.frags.MemberManage.MemberIntegralPayFragment;
import com.taltetro.frags.QueryClientInfoFrag;
import com.taltetro.frags.Sale.SaleFragment;
import com.taltetro.frags.Sale.SalePresenter;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.Constant;
import com.taltetro.util.CryptUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.JsonUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.MediaPlayerUtil;
import com.taltetro.util.Reat;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.OrderDetailPopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 结账主界面
public class PaymentFragment extends BaseToolBarFragment implements PaymentViewModel.ActionBlock {

    /**
     * Request code used to start the bank app from onConstructionBankPay and
     * onConstructionBankSign. onActivityResult reads results carrying it only inside the
     * isJianHangAisino branch, which is reached after the two device-type branches have been ruled
     * out.
     */
    public static final int CONSTRUCTION_BANK_REQUEST_CODE = 0;
    /**
     * Request code sent with the payment intent in onYunZhuoPay. onActivityResult accepts a result
     * for it only when the device type is UXB_I9100 and the returned intent is not null.
     */
    private static final int YUNZHUO_REQUEST_CODE = 0xAB;
    private static final String TAG = PaymentFragment.class.getSimpleName();
    /**
     * Host callbacks, stored by setActionBlock. The back arrow, onBillCanceled and every "结账成功"
     * path call it without a null check, so the host must set it before the screen is used.
     */
    PaymentFragment.ActionBlock             mActionBlock;

    private TextView                        theShouldPayAmountTextView;
    private ListView                        thePaymentListView;
    private Button                          theBillCancelButton;

    private PaymentListViewAdapter          mPaymentListViewAdapter;
    private PaymentViewModel                mPaymentViewModel;

    /**
     * Progress dialog shared by ylcCheckBank and getDeviceMchNo. The first shows it and the
     * second's callback dismisses it, so the merchant-number query must follow the bank check for
     * the dialog to close on that path.
     */
    SweetAlertDialog                        mProgress;
    Activity                                mActivity;

    OrderDetailPopWindow                    mOrderDetailPopWindow;
    /**
     * Filled in setRootView from system parameter isShowSaleDetail. When the parameter equals "1",
     * no right toolbar button is installed, so neither the whole-bill discount nor the more menu
     * can be reached from this screen.
     */
    private boolean                         isShowSaleDetail;
    /**
     * Sale lines as they were before any whole-bill discount. onDiscountClicked hands this list to
     * SalePresenter, so a discount is worked out from the undiscounted lines. It is filled only
     * when response is null.
     */
    private ArrayList<SaleFlow>             saleFlowsBeforeDiscount   = new ArrayList<>();

    /**
     * Not null when the screen was built with newInstance1. In that case the amounts come from
     * ret_amt instead of from local sale lines, setupMore leaves the snapshot alone, and
     * didPayFlowChanged stops requiring goods lines.
     */
    private AcountQuerySalespeResponse      response;
    /**
     * Online order passed through newInstance. When present, setupWxOrder copies its data into the
     * view model and may add pay flows before the user taps anything.
     */
    private OrderBillWeiXin                 mOrderBillWeiXin          = null;
    /**
     * Holder for the bank service trade result. It is assigned in setupData only when isICBCAisino
     * is true. The onFinish callback of onICBCBankPay fills it, and Payhandler reads it
     * afterwards.
     */
    private TransResult                     _icbcAppResult;
    /**
     * Starts as CELLPHONE and is replaced in setupData. onPayItemClick uses it to choose the CRD
     * handler, and onActivityResult uses it to choose which result format to parse.
     */
    private SystemSettingUtils.DeviceType   mDeviceType               = SystemSettingUtils.DeviceType.CELLPHONE;
    /**
     * True when SaleViewModel's sale way is "B". It decides the toolbar button's label and action,
     * and which voice prompt plays after upload.
     */
    private boolean                         isReturn;

    // 保存整单折扣前的商品流水
    private void setupMore() {
        // With an online-calculated response there are no local sale lines to discount, so the
        // snapshot is left as it is.
        if (response != null) {
            return;
        }
        // The list is cleared first, so the snapshot matches the current sale lines even if it
        // already held lines from an earlier call on this instance.
        saleFlowsBeforeDiscount.clear();
        saleFlowsBeforeDiscount.addAll(SaleViewModel.shareInstance().getSaleFlows());
    }

    private void onMoreClick (boolean isReturn) {
        // For a return, setRootView labels the button as whole-bill discount, so the click goes
        // straight to onDiscountClicked and skips the menu.
        if (isReturn) {
            onDiscountClicked();
        }else {
            // The popup is built once per screen and then reused, but its menu listener is set
            // again on each click. It is anchored to theRightButton from the base toolbar.
            if (mOrderDetailPopWindow == null) {
                mOrderDetailPopWindow = new OrderDetailPopWindow(getActivity(), true, ProductFunction.isZJDEnable());
            }
            mOrderDetailPopWindow.setOnMenuListener(new PaymentMenuListener(this));
            mOrderDetailPopWindow.showPopWindow(theRightButton);
        }
    }

    /**
     * Factory for checking out an online order. The key "orderBillWeiXin" must match the key read
     * in initData. A missing value reads back as null, and setupWxOrder then returns at once.
     */
    public static PaymentFragment newInstance(OrderBillWeiXin orderBillWeiXin) {

        Bundle args = new Bundle();
        args.putParcelable("orderBillWeiXin", orderBillWeiXin);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for an online-calculated settlement. The key "AcountQuerySalespeResponse" must match
     * initData. A non-null value switches setupMore, setupResponse and didPayFlowChanged to their
     * response paths.
     */
    public static PaymentFragment newInstance1(AcountQuerySalespeResponse be) {
        Bundle args = new Bundle();
        args.putParcelable("AcountQuerySalespeResponse", be);//be为实现了Parcelable接口的类
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setRootView() {
        super.setContentView(R.layout.fragment_payment);
        super.setTitle("支付订单");
        // The back arrow only notifies the host through didPayCanceled. It leaves existing pay
        // flows untouched, unlike the bill cancel button.
        super.setIvBack(v -> { mActionBlock.didPayCanceled(); });
        // equalsIgnoreCase is called on getSaleWay's result, so the shared sale must have its way
        // set before this screen is built.
        isReturn = SaleViewModel.shareInstance().getSaleWay().equalsIgnoreCase("B");
        isShowSaleDetail = DbDao.getSysParms("isShowSaleDetail", "").equalsIgnoreCase("1");
        // The right button exists only when the detail flag is off. Its lambda reads the isReturn
        // field when clicked, and the label is chosen once, here.
        if (!isShowSaleDetail) {
            if (isReturn) {
                super.setRightBtn("整单折扣", v -> onMoreClick(isReturn));
            }else {
                super.setRightBtn("更多", v -> onMoreClick(isReturn));
            }

        }
    }

    @Override
    public void initialize() {
        theShouldPayAmountTextView      = view.findViewById(R.id.theShouldPayAmountTextView);
        thePaymentListView              = view.findViewById(R.id.thePaymentListView);
        theBillCancelButton             = view.findViewById(R.id.theBillCancelButton);
    }

    @Override
    public void initData() {
        // The order of these calls matters. setupMore copies the sale lines, then setupData
        // creates the view model that the later calls need. setupResponse overwrites amounts and
        // may drop GZH. setupControl binds the adapter to the resulting lists, and setupWxOrder
        // adds any prefilled flows last.
        mActivity = getActivity();
        mOrderBillWeiXin = getArguments().getParcelable("orderBillWeiXin");
        response = getArguments().getParcelable("AcountQuerySalespeResponse");
        setupMore();
        setupData();
        setupResponse();
        setupControl();
        setupWxOrder();

        // 存在提交失败的结算记录且已付清时，提示重新提交
        if (!TextUtils.isEmpty(DbDao.getSysParms("GET_ACCOUNTSETTLE_NO","")) && mPaymentViewModel.getRetainAmount()<=0) {
            // The dialog is posted 500 ms later on a Handler for the current looper, so it appears
            // after initData has returned. Confirming goes straight to onPayFinished instead of
            // asking for more payment.
            new Handler().postDelayed(()->{
                new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("存在提交失败的付款记录,请重新提交")
                        .setConfirmText("提交数据")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            onPayFinished();
                        }).show();
            },500);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupResponse () {
        if (response != null) {
            // Resets the shared sale to way "A", because this bill's figures come from the
            // response and not from local lines. The three setters make due, remaining and total
            // all equal ret_amt. onPayFlowChanged runs before setupControl, so its null check on
            // the adapter means only the amount text is updated here.
            SaleViewModel.shareInstance().init("A", false, false);
            mPaymentViewModel.setHkFlowNo(response.flow_no);
            mPaymentViewModel.setmShouldPayAmount(response.ret_amt);
            mPaymentViewModel.setmRetainAmount(response.ret_amt);
            mPaymentViewModel.setmTotalAmount(response.ret_amt);
            onPayFlowChanged();

            // 在线计算的结账不显示 GZH 付款方式
            int i;
            // Only the first GZH entry is removed, and the method returns right after. The removal
            // happens before setupControl, so the adapter never lists that entry.
            for(i=0;i<mPaymentViewModel.getPaymentInfos().size();i++){
                if(mPaymentViewModel.getPaymentInfos().get(i).pay_way.equalsIgnoreCase("GZH")){
                    mPaymentViewModel.getPaymentInfos().remove(i);
                    return;
                }
            }

        }
    }

    private void setupData() {
        // On other devices _icbcAppResult stays null. onPayItemClick reaches onICBCBankPay only
        // when isICBCAisino is true, so Payhandler is fed only on these devices.
        if(ApplicationContext.isICBCAisino()) {
            _icbcAppResult = TransResult.getInstance();
        }
        mDeviceType = SystemSettingUtils.getDeviceType();

        // The view model is a process-wide singleton. init binds it to this activity and registers
        // this screen as its ActionBlock. onDiscountClicked and the coupon screen's onComplete run
        // init again so the amounts are recomputed.
        mPaymentViewModel = PaymentViewModel.shareInstance();
        mPaymentViewModel.init(mActivity, PaymentFragment.this);
    }

    private void setupControl() {
        // The adapter is built on the view model's own payment-info and pay-flow lists.
        // onPayFlowChanged later hands it the current pay flows again before telling it to redraw.
        mPaymentListViewAdapter = new PaymentListViewAdapter(mActivity, mPaymentViewModel.getPaymentInfos(), mPaymentViewModel.getPayFlows());
        thePaymentListView.setAdapter(mPaymentListViewAdapter);
        thePaymentListView.setOnItemClickListener((parent, view, position, id) -> {
            onPayItemClick(position);
        });

        // A stored GET_ACCOUNTSETTLE_NO marks an earlier upload that failed. While it is set,
        // canceling is refused and the only choice offered is to resubmit through onPayFinished.
        theBillCancelButton.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(DbDao.getSysParms("GET_ACCOUNTSETTLE_NO",""))) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("已存在提交失败付款记录，不能取消，请重新提交。")
                    .setConfirmText("提交数据")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        onPayFinished();
                    }).show();
                return;
            }
            new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("整单取消会删除已经存在的付款记录，请确认是否继续")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // Only one SHP flow is looked up. If its memo marks one of the two remote
                        // coupon kinds, and the second kind is enabled through isShowDyq, the
                        // coupon is released remotely before anything local is removed.
                        sweetAlertDialog.dismissWithAnimation();
                        // 微商城优惠券需先取消
                        PayFlow payFlow = mPaymentViewModel.getPayFlow("SHP");
                        if (payFlow != null && payFlow.memo != null && payFlow.memo.contains("微订单")) {
                            cancelWxShop(payFlow, (success, obj, information) -> {
                                if (success) {
                                    // After a successful release, that flow is dropped. cancelBill
                                    // runs only if that leaves no pay flows, so with other flows
                                    // still present the bill stays open.
                                    mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                    if (mPaymentViewModel.getPayFlows().size() == 0) {
                                        mPaymentViewModel.cancelBill();
                                    }
                                } else {
                                    new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("删除微商城优惠券支付记录失败")
                                            .setContentText(information)
                                            .setCancelText("暂不删除")
                                            .setConfirmText("直接删除")
                                            .setCancelClickListener(sweetAlertDialog1 -> sweetAlertDialog1.dismiss())
                                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                                // Forcing the cancel writes a log line and then
                                                // cancels the bill, even though the remote release
                                                // did not succeed.
                                                sweetAlertDialog1.dismiss();
                                                DbLog.writeLog("支付","","取消微商城优惠券失败：选择了直接整单取消");
                                                mPaymentViewModel.cancelBill();
                                            })
                                            .show();
                                }
                            });
                        } else if (ProductFunction.isShowDyq() && payFlow != null && payFlow.memo != null && payFlow.memo.contains("抖音券")) {
                            // 抖音券需先取消
                            cancelDyq(payFlow, (success, obj, information) -> {
                                if (success) {
                                    mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                    if (mPaymentViewModel.getPayFlows().size() == 0) {
                                        mPaymentViewModel.cancelBill();
                                    }
                                } else {
                                    new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("删除抖音优惠券支付记录失败")
                                            .setContentText(information)
                                            .setCancelText("暂不删除")
                                            .setConfirmText("直接删除")
                                            .setCancelClickListener(sweetAlertDialog1 -> sweetAlertDialog1.dismiss())
                                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                                sweetAlertDialog1.dismiss();
                                                DbLog.writeLog("支付", "", "取消抖音优惠券失败：选择了直接整单取消");
                                                mPaymentViewModel.cancelBill();
                                            })
                                            .show();
                                }
                            });
                        } else {
                            // With no remote coupon to release, cancelBill is called at once. The
                            // confirmation text warns that this deletes the existing payment
                            // records.
                            mPaymentViewModel.cancelBill();
                        }
                    })
                    .show();
        });
    }

    private void setupWxOrder() {
        if (mOrderBillWeiXin == null) {
            return;
        }
        // Copies the order's number, card, contact, phone, address and memo into the view model,
        // so they belong to this bill before any flow is added.
        mPaymentViewModel.setWxOrderNo(mOrderBillWeiXin.sheet_no, mOrderBillWeiXin.card_id, mOrderBillWeiXin.orderman, mOrderBillWeiXin.ordertel, mOrderBillWeiXin.address, mOrderBillWeiXin.memo);
        // 1: 已线上支付   0：未线上支付
        if (mOrderBillWeiXin.paystatus.equalsIgnoreCase("1")) {
            // For orders already paid online, the server's pay list is added back as local flows,
            // each with the fixed argument "9999" and the order's vip_no. WXZ and SAV keep the
            // order card. SHP uses the line remark as its card argument and prefixes the memo with
            // 线上优惠券.
            GeneralQuery.GetWddPayList(getActivity(), mOrderBillWeiXin, (success, payList, message) -> {
                if (success && payList != null && payList.size() > 0) {
                    for (int i = 0; i < payList.size(); i++) {
                        GetPayListInfo info = payList.get(i);
                        switch (info.pay_way) {
                            case "WXZ":
                            case "SAV":
                                mPaymentViewModel.addPayFlow(info.pay_way, info.pay_name, mOrderBillWeiXin.card_id, info.pay_amount, info.memo,false, "", "9999", mOrderBillWeiXin.vip_no);
                                break;
                            case "SHP":
                                mPaymentViewModel.addPayFlow(info.pay_way, info.pay_name, info.remark, info.pay_amount, "线上优惠券" + info.memo,false, "", "9999", mOrderBillWeiXin.vip_no);
                                break;
                            default:
                                mPaymentViewModel.addPayFlow(info.pay_way, info.pay_name, "", info.pay_amount, info.memo,false, "", "9999", mOrderBillWeiXin.vip_no);
                                break;
                        }
                    }
                } else {
                    // When the query fails or returns no lines, one flow for the whole remaining
                    // amount is added based on pay_type. A pay_type outside "0" to "4" adds
                    // nothing, and the user then pays by hand.
                    double amount = mPaymentViewModel.getRetainAmount();
                    if (mOrderBillWeiXin.pay_type.equalsIgnoreCase("0")) { //现金
                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.pay_way = "RMB";
                        mPaymentViewModel.addPayFlow(paymentInfo, "", amount, "");
                    } else if (mOrderBillWeiXin.pay_type.equalsIgnoreCase("1")) { //储值
                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.pay_way = "SAV";
                        mPaymentViewModel.addPayFlow(paymentInfo, mOrderBillWeiXin.card_id, amount, "");
                    } else if (mOrderBillWeiXin.pay_type.equalsIgnoreCase("2")) { //微信
                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.pay_way = "WXZ";
                        mPaymentViewModel.addPayFlow(paymentInfo, "", amount, "");
                    } else if (mOrderBillWeiXin.pay_type.equalsIgnoreCase("3")) {
                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.pay_way = "WZF";
                        mPaymentViewModel.addPayFlow(paymentInfo, "", amount, "");
                    } else if (mOrderBillWeiXin.pay_type.equalsIgnoreCase("4")) {
                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.pay_way = "WXF";
                        mPaymentViewModel.addPayFlow(paymentInfo, "", amount, "");
                    }
                }
            });
        }

    }

    private void onPayItemClick(int position) {
        // A tap within 500 ms of the previous one is ignored, so a double tap opens one payment
        // screen rather than two.
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        PaymentInfo paymentInfo = mPaymentViewModel.getPaymentInfos().get(position);
        // Existing flows for this method are read from the database by the current bill number,
        // not from the view model list. Whether any exist decides whether this tap edits those
        // flows or starts a new payment.
        ArrayList<PayFlow> mayPayFlows = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo(), paymentInfo.pay_way);

        //若是付款请求异常中断，则直接阻止再次付款，要求直接点击提交数据
        String acctsetno = DbDao.getSysParms("GET_ACCOUNTSETTLE_NO","");
        // The failed-upload marker blocks input only when the remaining amount rounds to 0.00 at
        // two decimals. For example, 0.004 rounds to 0 and shows the resubmit dialog, while 0.01
        // falls through to normal handling.
        if(!TextUtils.isEmpty(acctsetno) && Double.compare(ExtFunc.round(mPaymentViewModel.getRetainAmount(), 2),0)==0){
            new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("存在提交失败的付款记录,请重新提交")
                    .setConfirmText("提交数据")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        onPayFinished();
                    }).show();
            return;
        }
        // 已有付款记录：按付款方式和配置决定只允许一笔，还是进入多笔明细
        if (mayPayFlows.size() > 0) {
            // ShowPayWayDetail set to true means this method allows a single record, and the
            // dialog below offers to replace it. Set to false, the code opens
            // MultiplePayFlowDetailFragment to list, add and delete several records.
            boolean ShowPayWayDetail;
            if (TextUtils.equals(paymentInfo.pay_way, "SAV")) {
                PayFlow payFlow = null;
                // The last flow with pay_id 0 is kept. When several stored-value cards are not
                // allowed, whether such a flow exists decides the SAV case.
                for (int i=0;i<mayPayFlows.size();i++) {
                    if (mayPayFlows.get(i).pay_id == 0) {
                        payFlow = mayPayFlows.get(i);
                    }
                }
                // For products "16" and "14", allowing several stored-value records depends on
                // NoLimitPaySav, which defaults to "0". Other products use isMoreMemberCardPay
                // instead. Example: product 14 with NoLimitPaySav set to "1" always opens the
                // detail list. With "0" and a pay_id 0 flow present, it shows the single-record
                // dialog.
                if(ProductFunction.isProduct("16") || ProductFunction.isProduct("14")) {
                    boolean NoLimitPaySav = "1".equalsIgnoreCase(DbDao.getSysParms("NoLimitPaySav", "0"));
                    if(NoLimitPaySav){
                        ShowPayWayDetail = false;
                    } else {
                        ShowPayWayDetail = payFlow != null;
                    }
                }else {
                    if (ProductFunction.isMoreMemberCardPay()) {
                        ShowPayWayDetail = false;
                    } else {
                        ShowPayWayDetail = payFlow != null;
                    }
                }
            } else if (TextUtils.equals(paymentInfo.pay_way, "SHP") || TextUtils.equals(paymentInfo.pay_way, "SXP")) {
                ShowPayWayDetail = false;
            } else {
                ShowPayWayDetail = true;
            }
            // GZH is forced to a single record after the other rules have run, whatever they
            // decided.
            if (TextUtils.equals(paymentInfo.pay_way, "GZH")) {
                ShowPayWayDetail = true;
            }
            if (ShowPayWayDetail) {
                // When nothing remains due, the user can submit, or cancel payment, which drops
                // the first existing flow for this method. Otherwise the user is asked whether to
                // cancel the existing record and pay again.
                if (Double.compare(ExtFunc.round(mPaymentViewModel.getRetainAmount(), 2),0) == 0) {
                    new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("付款已完成")
                            .setContentText("请提交数据完成结账")
                            .setCancelText("取消付款")
                            .setConfirmText("提交数据")
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                mPaymentViewModel.removePayFlow(mayPayFlows.get(0).flow_id);
                            })
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                onPayFinished();
                            }).show();
                } else {
                    new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE).
                            setTitleText("温馨提示").
                            setContentText("已存在" + paymentInfo.pay_name + "付款记录\n此付款方式只能存在一笔记录\n是否取消重新付款?").
                            setCancelText("否").
                            setConfirmText("是").
                            setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                // getPayFlow is given the pay way here, while onDelete below
                                // passes a list index to the other overload. The flow found here
                                // is the one removed, after any remote coupon release.
                                PayFlow payFlow = mPaymentViewModel.getPayFlow(paymentInfo.pay_way);
                                //微商城优惠券需先取消
                                if (TextUtils.equals(paymentInfo.pay_way, "SHP") && payFlow != null && payFlow.memo!= null && payFlow.memo.contains("微订单")) {
                                    cancelWxShop(payFlow, (success, obj, information) -> {
                                        if (success) {
                                            mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                        } else {
                                            new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                                                    .setTitleText("温馨提示")
                                                    .setContentText("删除微商城优惠券支付记录失败")
                                                    .setCancelText("暂不删除")
                                                    .setConfirmText("直接删除")
                                                    .setCancelClickListener(sweetAlertDialog1 -> sweetAlertDialog1.dismiss())
                                                    .setConfirmClickListener(sweetAlertDialog1 -> {
                                                        sweetAlertDialog1.dismiss();
                                                        DbLog.writeLog("支付","","取消微商城优惠券失败：选择了直接删除支付记录");
                                                        mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                                    }).show();
                                        }
                                    });
                                } else if (ProductFunction.isShowDyq() && TextUtils.equals(paymentInfo.pay_way, "SHP") && payFlow != null && payFlow.memo!= null && payFlow.memo.contains("抖音券")) {
                                    cancelDyq(payFlow, (success, obj, information) -> {
                                        if (success) {
                                            mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                        } else {
                                            new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                                                    .setTitleText("温馨提示")
                                                    .setContentText("删除抖音优惠券支付记录失败")
                                                    .setCancelText("暂不删除")
                                                    .setConfirmText("直接删除")
                                                    .setCancelClickListener(sweetAlertDialog1 -> sweetAlertDialog1.dismiss())
                                                    .setConfirmClickListener(sweetAlertDialog1 -> {
                                                        sweetAlertDialog1.dismiss();
                                                        DbLog.writeLog("支付","","取消抖音优惠券失败：选择了直接删除支付记录");
                                                        mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                                    }).show();
                                        }
                                    });
                                } else {
                                    mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                }
                            }).show();
                }
            } else {
                // The detail screen manages the records for this pay way. Its onAdd starts a new
                // payment only for SAV or SHP, and does nothing for other methods. The Parcelable
                // methods of the callback write nothing.
                MultiplePayFlowDetailFragment fragment = MultiplePayFlowDetailFragment.newInstance(paymentInfo.pay_way, new MultiplePayFlowDetailFragment.ActionBlock() {

                    @Override
                    public void onAdd() {
                        if (TextUtils.equals(paymentInfo.pay_way, "SAV")) {
                            onMemberPay(paymentInfo);
                        } else if (TextUtils.equals(paymentInfo.pay_way, "SHP")) {
                            onCouponPay(paymentInfo);
                        }
                    }

                    @Override
                    public void onDelete(int index) {
                        // The index from the detail screen goes to getPayFlow. For ordinary flows
                        // the same index goes to removePayFlow, while remote coupons are removed
                        // by flow_id once released.
                        PayFlow payFlow =  mPaymentViewModel.getPayFlow(index);
                        //微商城优惠券需先取消
                        if (TextUtils.equals(paymentInfo.pay_way, "SHP") && payFlow != null && payFlow.memo!= null && payFlow.memo.contains("微订单")) {
                            cancelWxShop(payFlow, (success, obj, information) -> {
                                if (success) {
                                    mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                } else {
                                    new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("删除微商城优惠券支付记录失败")
                                            .setCancelText("暂不删除")
                                            .setConfirmText("直接删除")
                                            .setCancelClickListener(sweetAlertDialog1 -> sweetAlertDialog1.dismiss())
                                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                                sweetAlertDialog1.dismiss();
                                                DbLog.writeLog("支付","","取消微商城优惠券失败：选择了直接删除支付记录");
                                                mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                            }).show();
                                }
                            });
                        } else if (ProductFunction.isShowDyq() && TextUtils.equals(paymentInfo.pay_way, "SHP") && payFlow != null && payFlow.memo!= null && payFlow.memo.contains("抖音券")) {
                            cancelDyq(payFlow, (success, obj, information) -> {
                                if (success) {
                                    mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                } else {
                                    new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("删除抖音优惠券支付记录失败")
                                            .setCancelText("暂不删除")
                                            .setConfirmText("直接删除")
                                            .setCancelClickListener(sweetAlertDialog1 -> sweetAlertDialog1.dismiss())
                                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                                sweetAlertDialog1.dismiss();
                                                DbLog.writeLog("支付", "", "取消抖音优惠券失败：选择了直接删除支付记录");
                                                mPaymentViewModel.removePayFlow(payFlow.flow_id);
                                            }).show();
                                }
                            });
                        } else {
                            mPaymentViewModel.removePayFlow(index);
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int i) {

                    }

                });
                // The sub-screen gets the base activity from mBaseFragmentListener and is pushed
                // through it. Every input screen opened from this class follows the same two
                // steps.
                fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(fragment);
            }
            return;
        }
        // 弹付款要素
        DbLog.writeLog("选中了付款方式",BillNoUtil.getCurrentBillNo()  ,paymentInfo.pay_name);
        // Amounts between -0.0001 and 0.0001 count as zero, so a tiny leftover such as 0.00004 is
        // treated as paid. The user is then offered direct submission instead of a payment screen
        // for nothing.
        double amount = mPaymentViewModel.getRetainAmount();
        if (Double.compare(amount, 0) == 0 || ((amount > -0.0001) && (amount < 0.0001))) {
            AlertDialogUtils.show(mActivity, "温馨提示", "应付金额为0,是否直接提交结账数据？", "是", (dialog, which) -> { onPayFinished(); }, "否", null);
            return;
        }
        if (TextUtils.equals(paymentInfo.pay_way, "RMB")) {
            // 权限验证
            if (noOpenGrant1("A017", "当前账号没有现金支付权限！")) {
                return;
            }
            onRMBPay(paymentInfo);
        } else if (TextUtils.equals(paymentInfo.pay_way, "ZFB")) {
            onAliPay(paymentInfo);
        } else if (TextUtils.equals(paymentInfo.pay_way, "WXZ")) {
            onWXPay(paymentInfo);
        } else if (TextUtils.equals(paymentInfo.pay_way, "SAV")) {
            onMemberPay(paymentInfo);
        } else if (TextUtils.equals(paymentInfo.pay_way, "CRD")) {
            // Card payments go to the terminal app for the configured device type. Any type not
            // listed falls back to the manual CreditCardPayFragment.
            if(mDeviceType == SystemSettingUtils.DeviceType.LAKALA || mDeviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {
                onLaKaLaPay();
            }else if(mDeviceType == SystemSettingUtils.DeviceType.HUIPOS_S300) {
                onHuiPosPay(paymentInfo);
            }else if(mDeviceType == SystemSettingUtils.DeviceType.UXB_I9100) {
                onYunZhuoPay();
            } else {
                onCreditCardPay(paymentInfo);
            }
        } else if (TextUtils.equals(paymentInfo.pay_way, "JFP") || TextUtils.equals(paymentInfo.pay_way, "VIP")) {
            onJfPay(paymentInfo);
        }else if (TextUtils.equals(paymentInfo.pay_way, "SHP")) {
            onCouponPay(paymentInfo);
        }else if (TextUtils.equals(paymentInfo.pay_way, "SXP")) {
            onSiSSPay();
        }else if(TextUtils.equals(paymentInfo.pay_way,"YLC") && Constant.isDefault()){
            if(DbDao.getSysParms("FuncValAdd_18").equalsIgnoreCase("true")){
                ylcCheckBank();
            }else{
                toastMessage("未开通项目18增值服务");
            }
        }else if(TextUtils.equals(paymentInfo.pay_way,"MBZ")||TextUtils.equals(paymentInfo.pay_way,"MBW")){
            // MBZ and MBW share one bank-app trade. On a device that passes neither bank check,
            // the tap does nothing.
            if(ApplicationContext.isICBCAisino())
                onICBCBankPay("QRPURCHASE");
            else if(ApplicationContext.isJianHangAisino())
                onConstructionBankPay("微信/支付宝消费");
        }else if(TextUtils.equals(paymentInfo.pay_way,"MBC")){
            if(ApplicationContext.isICBCAisino())
                onICBCBankPay("PURCHASE");
            else if(ApplicationContext.isJianHangAisino())
                onConstructionBankPay("消费");
        }else if(TextUtils.equals(paymentInfo.pay_way,"CMB")){
            if(mPaymentViewModel.getRetainAmount() ==0) {
                toastMessage("交易金额不能为0");
                return;
            }
            onCmbBankPay(paymentInfo);
        }else if(TextUtils.equals(paymentInfo.pay_way,"GZH")){
            showCustomer(paymentInfo);
        }else {
            // Any pay way not matched above, including custom ones, uses the cash-style input in
            // onDiyPay.
            onDiyPay(paymentInfo);
        }
    }

    /**
     * Checks the bank channel first. Only a non-empty reply starting with "[api]", compared
     * case-insensitively, clears BankFlag and goes on to the merchant-number query and then
     * onYLCPay. A failed check clears AndroidCheckBank, so onCmbBankPay checks again next time.
     */
    private void ylcCheckBank(){
        mProgress = new SweetProgressDialog().show(mActivity, "请稍候...");
        GeneralQuery.AndroidCheckBank(getActivity(), new Handler(), true, (success, information) -> {
            if (success) {
                String info = (String) information;
                if (!TextUtils.isEmpty(info)) {
                    if (info.toLowerCase().startsWith("[api]")) {
                        DbDao.setSysParms("BankFlag","");
                        getDeviceMchNo(getActivity());
                    } else {
                        toastMessage("该银行通道不支持银联云支付");
                        mProgress.dismiss();
                    }
                }
            } else {
                mProgress.dismiss();
                toastMessage("校验失败，请联系管理员！");
                DbLog.writeLog("银联云CheckBank","","CheckBank校验失败：" + information.toString());
                DbDao.setSysParms("AndroidCheckBank", "");
            }
        });
    }

    private void getDeviceMchNo(Context context){
        try {
            // The progress dialog opened by ylcCheckBank is dismissed first, whatever the outcome.
            // An empty id or the literal text "null" counts as missing. Every failure path,
            // including an exception thrown while starting the query, stores an empty MchNo.
            GeneralQuery.queryGetDeviceMchNo(context, (success, mch_no, message) -> {

                mProgress.dismiss();
                if(success){
                    if(!TextUtils.isEmpty(mch_no) && !mch_no.equalsIgnoreCase("null")){
                        DbDao.setSysParms("MchNo",mch_no);
                        DbLog.writeLog("获取银联商户号","","商户号：" + mch_no);
                        onYLCPay();
                    }else{
                        toastMessage("未获取到商户号！");
                        DbDao.setSysParms("MchNo","");
                        DbLog.writeLog("获取银联商户号","","商户号为空");
                    }
                }else{
                    toastMessage("商户号获取失败！");
                    DbDao.setSysParms("MchNo","");
                    DbLog.writeLog("获取银联商户号","","失败：" + message);
                }
            });
        }catch (Exception e){
            DbDao.setSysParms("MchNo","");
            e.printStackTrace();
        }
    }

    private void onCmbBankPay(PaymentInfo paymentInfo) {
        // Offline logins stop here with a toast, before any server check.
        if(ApplicationContext.isOfflineLogin) {
            toastMessage("断网模式下不支持该支付方式支付！");
            return;
        }

        // A stored "1" records an earlier successful bank check, so later CMB taps skip the remote
        // call. A failed check shows the returned message and clears the flag.
        if (DbDao.getSysParms("AndroidCheckBank","").equalsIgnoreCase("1")) {
            showUnionInpuFragment(paymentInfo);
        } else {
        GeneralQuery.AndroidCheckBank(getActivity(), new Handler(), true, (success, information) -> {
            if (success) {
                DbDao.setSysParms("AndroidCheckBank", "1");
                showUnionInpuFragment(paymentInfo);
            } else {
                alertShow(information.toString());
                DbDao.setSysParms("AndroidCheckBank", "");
            }
        });
        }
    }

    private void showUnionInpuFragment(PaymentInfo paymentInfo) {
        // UnionInpuFragment starts with the remaining amount. Its completion books recv_amount
        // with the returned payFlow, and the other two amounts are ignored.
        UnionInpuFragment fragment = UnionInpuFragment.newInstance(mPaymentViewModel.getRetainAmount(), paymentInfo.pay_name);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setmCompleteBlock((recv_amount, return_amount, exchange_amount,payFlow) -> { mPaymentViewModel.addPayFlow(paymentInfo, "",recv_amount, payFlow); });
        mBaseFragmentListener.add(fragment);
    }

    private void showCustomer(PaymentInfo paymentInfo){
        int i;
        String sellWay = "A";//列表为空时不执行循环 默认零售
        boolean isR=true;
        // Example of the scan: lines [C, C, B] give sellWay "B" and isR false, lines [C, A, B]
        // give "A" and isR true, and all-C lines leave "C" with isR true. An empty list keeps "A".
        if(mPaymentViewModel.getGoodItemInfos().size()>0){
            // 依次检查商品销售方式，遇到非赠送(C)商品后停止
            for(i=0;i<mPaymentViewModel.getGoodItemInfos().size();i++){
                sellWay =mPaymentViewModel.getGoodItemInfos().get(i).sell_way;
                if(sellWay.equalsIgnoreCase("B")){
                    isR=false;
                }
                if(!sellWay.equalsIgnoreCase("C")){
                    break;
                }
            }
        }


        // GZH first takes an amount on the cash screen, then requires a customer. The flow is
        // added only after a customer is picked, and picking null adds nothing.
        CashPayFragment fragment = CashPayFragment.newInstance(sellWay, mPaymentViewModel.getRetainAmount(),isR,paymentInfo.pay_name);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock((recv_amount, return_amount, exchange_amount,payFlow) -> {
            QueryClientInfoFrag queryClientInfoFrag = new QueryClientInfoFrag();
            queryClientInfoFrag.setOnSupcustSelectListener(new QueryClientInfoFrag.OnSupcustSelectListener() {
                @Override
                public void OnSupcustSelect(CustInfo cInfo) {
                    if(cInfo==null){
                        return;
                    }
                    // The chosen customer is written onto the PaymentInfo object taken from the
                    // view model list, not onto a copy.
                    paymentInfo.cust_no =cInfo.cust_no;
                    paymentInfo.custinfo =cInfo;
                    mPaymentViewModel.addPayFlow(paymentInfo, "", recv_amount, payFlow);
                }
            });
            queryClientInfoFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(queryClientInfoFrag);
        });
        mBaseFragmentListener.add(fragment);
    }

    private void onSiSSPay() {
        BaseFragment fragment;
        String is_subno = DbDao.getSysParms("wpos_apppay_subno");
        List<SaleFlow> mBuffer = SaleViewModel.shareInstance().getSaleFlows();
        // The sale lines are sent as a JSON array of goods_id, goods_name, quantity and price,
        // with the numbers turned into strings. A JSONException on one line skips that line.
        JSONArray mGoodsInfoArray = new JSONArray();
        JSONObject mGoodsInfo;
        for (SaleFlow flow:mBuffer) {
            try {
                mGoodsInfo = new JSONObject();
                // A null sale line still adds an entry, an empty JSON object, because the array
                // put sits outside this check.
                if (flow!=null) {
                    // 优先使用自编码，为空时使用商品编码
                    String goodsId = is_subno.equalsIgnoreCase("1")?(TextUtils.isEmpty(flow.item_subno)?"":flow.item_subno.trim()):"";
                    if (TextUtils.isEmpty(goodsId)) {
                        goodsId = TextUtils.isEmpty(flow.item_no)?"":flow.item_no.trim();
                    }
                    mGoodsInfo.put("goods_id",goodsId);
                    mGoodsInfo.put("goods_name",flow.item_name);
                    mGoodsInfo.put("quantity",String.valueOf(flow.sale_qnty));
                    mGoodsInfo.put("price",String.valueOf(flow.sale_price));
                }
                mGoodsInfoArray.put(mGoodsInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fragment = SiSSPayFragment.newInstance(BillNoUtil.getCurrentBillNo(), mPaymentViewModel.getRetainAmount(),mGoodsInfoArray.toString(), new SiSSPayFragment.CompleteBlock() {
            @Override
            public void didPayFinish(String payType, double amount,String outTradeNo,String authCode,String tradeTime) {
                // The returned payType chooses a local pay way: "ALI" maps to SZF, "UNIONPAY" to
                // SUP, and anything else to SWX. If that pay way is not configured, an alert names
                // payType and no flow is added.
                PaymentInfo payWay;
                if (payType.equalsIgnoreCase("ALI")) {
                    payWay = DbDao.queryPaymentInfos("SZF");
                } else if(payType.equalsIgnoreCase("UNIONPAY")){
                    payWay = DbDao.queryPaymentInfos("SUP");
                }else {
                    payWay = DbDao.queryPaymentInfos("SWX");
                }
                if (payWay ==null) {
                    alertShow("付款方式["+payType+"]未查到，添加流水失败！");
                    return;
                }
                mPaymentViewModel.addPayFlow(payWay, "", amount, outTradeNo,tradeTime);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    private void onYLCPay() {
        BaseFragment fragment;
        String is_subno = DbDao.getSysParms("wpos_apppay_subno");
        List<SaleFlow> mBuffer = SaleViewModel.shareInstance().getSaleFlows();
        JSONArray mGoodsInfoArray = new JSONArray();
        JSONObject mGoodsInfo;
        for (SaleFlow flow:mBuffer) {
            try {
                mGoodsInfo = new JSONObject();
                // 优先使用自编码，为空时使用商品编码
                String goodsId = is_subno.equalsIgnoreCase("1")?(TextUtils.isEmpty(flow.item_subno)?"":flow.item_subno.trim()):"";
                if (TextUtils.isEmpty(goodsId)) {
                    goodsId = TextUtils.isEmpty(flow.item_no)?"":flow.item_no.trim();
                }
                mGoodsInfo.put("goods_id",goodsId);
                mGoodsInfo.put("goods_name",flow.item_name);
                mGoodsInfo.put("quantity",String.valueOf(flow.sale_qnty));
                mGoodsInfo.put("price",String.valueOf(flow.sale_price));
                mGoodsInfoArray.put(mGoodsInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fragment = YLCPayFragment   .newInstance(BillNoUtil.getCurrentBillNo(), mPaymentViewModel.getRetainAmount(),mGoodsInfoArray.toString(), new YLCPayFragment.CompleteBlock() {
            @Override
            public void didPayFinish(String payType, double amount,String outTradeNo,String authCode,String tradeTime) {
                // The flow always uses the YLC pay way, whatever payType the screen returns.
                // payType is passed as its own argument, along with outTradeNo and tradeTime.
                PaymentInfo payWay = DbDao.queryPaymentInfos("YLC");
                mPaymentViewModel.addPayFlow(payWay, payType, "", amount, outTradeNo,tradeTime);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    private void onWXPay(PaymentInfo paymentInfo) {

        BaseFragment fragment;
        String is_subno = DbDao.getSysParms("wpos_apppay_subno");
        List<SaleFlow> mBuffer = SaleViewModel.shareInstance().getSaleFlows();
        JSONArray mGoodsInfoArray = new JSONArray();
        JSONObject mGoodsInfo;
        for (SaleFlow flow:mBuffer) {
            mGoodsInfo = new JSONObject();
            try {
                // 优先使用自编码，为空时使用商品编码
                String goodsId = is_subno.equalsIgnoreCase("1")?(TextUtils.isEmpty(flow.item_subno)?"":flow.item_subno.trim()):"";
                if (TextUtils.isEmpty(goodsId)) {
                    goodsId = TextUtils.isEmpty(flow.item_no)?"":flow.item_no.trim();
                }
                mGoodsInfo.put("goods_id",goodsId);
                mGoodsInfo.put("goods_name",flow.item_name);
                mGoodsInfo.put("quantity",String.valueOf(flow.sale_qnty));
                mGoodsInfo.put("price",String.valueOf(flow.sale_price));
                mGoodsInfoArray.put(mGoodsInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The one-element array lets the anonymous callback set a flag. Only the first
        // didPayFinish adds a flow, and repeated callbacks for the same screen are dropped.
        final boolean[] hasRet = {false};
        // WXZ depends on a WXZF mobile payment parameter. Without it, the user is told the back
        // office has not enabled it and no screen opens.
        if(DbDao.getMobilePaymentParam(getActivity(), "WXZF") != null) {
            fragment = WxPayFragment.newInstance(BillNoUtil.getCurrentBillNo(), mPaymentViewModel.getRetainAmount(),mGoodsInfoArray.toString(), new WxPayFragment.CompleteBlock() {
                @Override
                public void didPayFinish(double amount, String buyerPayNo, String outTradeNo,String memo) {
                    if (!hasRet[0]) {
                        hasRet[0] = true;
                        // outTradeNo goes in the fourth argument here, while both ZFB paths put
                        // buyer_id in that position.
                        mPaymentViewModel.addPayFlow(paymentInfo, "", amount, outTradeNo);
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }
            });
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        } else {
            alertShow("后台未启用微信付款功能");
        }
    }

    // 弹出支付宝付款界面
    private void onAliPay(PaymentInfo paymentInfo) {
        BaseFragment fragment;
        // A ZFB2 parameter takes priority and opens AlipayFragmentV2 with goods details and the
        // duplicate flag. If only ZFB is set, AlipayFragmentV1 opens with just the bill number and
        // amount. With neither, an alert is shown.
        if(DbDao.getMobilePaymentParam(getActivity(),"ZFB2")!= null){
            String is_subno = DbDao.getSysParms("wpos_apppay_subno");
            List<SaleFlow> mBuffer = SaleViewModel.shareInstance().getSaleFlows();
            JSONArray mGoodsInfoArray = new JSONArray();
            JSONObject mGoodsInfo;
            for (SaleFlow flow:mBuffer) {
                mGoodsInfo = new JSONObject();
                try {
                    // 优先使用自编码，为空时使用商品编码
                    String goodsId = is_subno.equalsIgnoreCase("1")?(TextUtils.isEmpty(flow.item_subno)?"":flow.item_subno.trim()):"";
                    if (TextUtils.isEmpty(goodsId)) {
                        goodsId = TextUtils.isEmpty(flow.item_no)?"":flow.item_no.trim();
                    }
                    mGoodsInfo.put("goods_id",goodsId);
                    mGoodsInfo.put("goods_name",flow.item_name);
                    mGoodsInfo.put("quantity",String.valueOf(flow.sale_qnty));
                    mGoodsInfo.put("price",String.valueOf(flow.sale_price));
                    mGoodsInfoArray.put(mGoodsInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final boolean[] hasRet = {false};
            fragment = AlipayFragmentV2.newInstance(BillNoUtil.getCurrentBillNo(), mPaymentViewModel.getRetainAmount(), mPaymentViewModel.getRetainAmount(), 0,mGoodsInfoArray.toString(), new AlipayFragmentV2.CompleteBlock() {

                @Override
                public void didPayFinish(double amount, String buyer_id, String outTradeNo, String memo) {
                    if (!hasRet[0]) {
                        hasRet[0] = true;
                        mPaymentViewModel.addPayFlow(paymentInfo, "", amount, buyer_id);
                    }
                }
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }
            });
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        } else if(DbDao.getMobilePaymentParam(getActivity(), "ZFB") != null ) {
            fragment = AlipayFragmentV1.newInstance(BillNoUtil.getCurrentBillNo(), mPaymentViewModel.getRetainAmount(), new AlipayFragmentV1.CompleteBlock() {
                @Override
                public void didPayFinish(double amount, String buyer_id, String outTradeNo,String memo) {
                    mPaymentViewModel.addPayFlow(paymentInfo, "", amount, buyer_id);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }
            });
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        } else {
            alertShow("后台未启用支付宝付款功能");
        }
    }

    // 弹出现金付款界面
    private void onRMBPay(PaymentInfo paymentInfo) {
        int i;
        String sellWay = "A";//列表为空时不执行循环 默认零售
        boolean isR=true;
        // The same scan as in showCustomer. Its sellWay and isR only set up the cash screen. The
        // completion below decides the booking from the first line's sell_way alone.
        if(mPaymentViewModel.getGoodItemInfos().size()>0){
            // 依次检查商品销售方式，遇到非赠送(C)商品后停止
            for(i=0;i<mPaymentViewModel.getGoodItemInfos().size();i++){
                sellWay =mPaymentViewModel.getGoodItemInfos().get(i).sell_way;
                if(sellWay.equalsIgnoreCase("B")){
                    isR=false;
                }
                if(!sellWay.equalsIgnoreCase("C")){
                    break;
                }
            }
        }
        CashPayFragment fragment = CashPayFragment.newInstance(sellWay, mPaymentViewModel.getRetainAmount(),isR,paymentInfo.pay_name);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock((recv_amount, return_amount, exchange_amount,payFlow) -> {
            // Return bills book return_amount. Sales book recv_amount and, when change is due, a
            // second RMB flow named 找零 through the overload taking true. For example, recv_amount
            // 100 with exchange_amount 13 gives a 100 flow and a 13 change flow.
            if (mPaymentViewModel.getGoodItemInfos().size()>0
                    && mPaymentViewModel.getGoodItemInfos().get(0).sell_way.equalsIgnoreCase("B")) {
                mPaymentViewModel.addPayFlow(paymentInfo, "", return_amount, payFlow);
            } else {
                mPaymentViewModel.addPayFlow(paymentInfo, "", recv_amount, payFlow);
                if (exchange_amount > 0) {
                    PaymentInfo vPaymentInfo = new PaymentInfo();
                    vPaymentInfo.pay_way = "RMB";
                    vPaymentInfo.pay_name = "找零";
                    mPaymentViewModel.addPayFlow(vPaymentInfo, "", exchange_amount, payFlow,true,"");
                }
            }
        });
        mBaseFragmentListener.add(fragment);
    }
    //同现金付款界面
    private void onDiyPay(PaymentInfo paymentInfo) {
        int i;
        String sellWay = "A";//列表为空时不执行循环 默认零售
        boolean isR=true;
        if(mPaymentViewModel.getGoodItemInfos().size()>0){
            // 依次检查商品销售方式，遇到非赠送(C)商品后停止
            for(i=0;i<mPaymentViewModel.getGoodItemInfos().size();i++){
                sellWay =mPaymentViewModel.getGoodItemInfos().get(i).sell_way;
                if(sellWay.equalsIgnoreCase("B")){
                    isR=false;
                }
                if(!sellWay.equalsIgnoreCase("C")){
                    break;
                }
            }
        }
        CashPayFragment fragment = CashPayFragment.newInstance(sellWay, mPaymentViewModel.getRetainAmount(),isR,paymentInfo.pay_name);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        // Same as onRMBPay, except the change flow keeps the custom pay way and sets isDiyPayWay,
        // instead of being booked as RMB.
        fragment.setCompleteBlock((recv_amount, return_amount, exchange_amount,payFlow) -> {
            if (mPaymentViewModel.getGoodItemInfos().size()>0
                    && mPaymentViewModel.getGoodItemInfos().get(0).sell_way.equalsIgnoreCase("B")) {
                mPaymentViewModel.addPayFlow(paymentInfo, "", return_amount, payFlow);
            } else {
                mPaymentViewModel.addPayFlow(paymentInfo, "", recv_amount, payFlow);
                if (exchange_amount > 0) {
                    PaymentInfo vPaymentInfo = new PaymentInfo();
                    vPaymentInfo.pay_way = paymentInfo.pay_way;
                    vPaymentInfo.pay_name = "找零";
                    vPaymentInfo.isDiyPayWay=true;
                    mPaymentViewModel.addPayFlow(vPaymentInfo, "", exchange_amount, payFlow,true,"");
                }
            }

        });
        mBaseFragmentListener.add(fragment);
    }

    // 弹出储值会员付款界面
    private void onMemberPay(PaymentInfo paymentInfo) {
        // The member screen starts with the remaining amount. It has two completions: an ordinary
        // stored-value deduction and a special-card confirmation, each guarded the same way.
        MemberPayFragment fragment = MemberPayFragment.newInstance(mPaymentViewModel.getRetainAmount());
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock((memberInfo, cardNo, amount, paycode, lessAccount, avlbAcount) -> {
            // A flow is booked only while something remains due. The deducted total, lessAccount
            // plus avlbAcount, is logged either way, so a callback after the bill is covered
            // writes only a log line and never a second flow.
            if (mPaymentViewModel.getRetainAmount() > 0) {
                DbLog.writeLog("储值卡支付", BillNoUtil.getCurrentBillNo(),"扣款金额 = "+ (lessAccount + avlbAcount) +
                        "   待付金额 = "+mPaymentViewModel.getRetainAmount() +
                        "写付款流水"
                );
                mPaymentViewModel.addPayFlow(paymentInfo, cardNo, amount, paycode, false, "",lessAccount, avlbAcount);
            }else {
                DbLog.writeLog("储值卡支付", BillNoUtil.getCurrentBillNo(),"扣款金额 = "+ (lessAccount + avlbAcount)+
                        "   待付金额 = "+mPaymentViewModel.getRetainAmount() +
                        "不写流水，避免流水重复");
            }
        });
        // 使用专项储值卡付款
        fragment.setOnConfirmLister((chkCard,list) -> {
            // Special cards are booked through the overload taking the chosen card's id and the
            // list from the screen. The same remaining-amount check blocks duplicates.
            if (mPaymentViewModel.getRetainAmount() > 0) {
                DbLog.writeLog("专项储值付款", BillNoUtil.getCurrentBillNo(),"待付金额 = "+ mPaymentViewModel.getRetainAmount()  +
                        "写付款流水");
                mPaymentViewModel.addPayFlow(paymentInfo,chkCard.card_id,"专项储值付款",false,"",list);
            }else {
                DbLog.writeLog("专项储值付款", BillNoUtil.getCurrentBillNo(),"待付金额 = "+ mPaymentViewModel.getRetainAmount() +
                        "不写流水，避免流水重复");
            }
        });

        mBaseFragmentListener.add(fragment);
    }

    // 弹出银行卡付款界面
    private void onCreditCardPay(PaymentInfo paymentInfo) {
        // The manual card screen returns a name, a fee amount and a memo. The name goes in
        // addPayFlow's second argument and the amount is booked as returned.
        CreditCardPayFragment fragment = CreditCardPayFragment.newInstance(mPaymentViewModel.getRetainAmount(), true);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock((paywaymc, payfeeamt, memo) -> {
            mPaymentViewModel.addPayFlow(paymentInfo, paywaymc, payfeeamt, memo);
        });
        mBaseFragmentListener.add(fragment);
    }

    private void onHuiPosPay(PaymentInfo paymentInfo) {

        // IBOX parameters must exist and carry a merchant number. Otherwise the tap quietly falls
        // back to the manual card screen.
        RawMobilePaymentParam param = DbDao.getMobilePaymentParam(getActivity(), "IBOX");
        if(param == null) {
            onCreditCardPay(paymentInfo);
            return;
        }
        IboxParam iboxParam = param.mapToIboxParam();
        if(TextUtils.isEmpty(iboxParam.mchtNo)) {
            onCreditCardPay(paymentInfo);
            return;
        }
        String timestamp =  String.valueOf(System.currentTimeMillis()/1000);
        // 取秒数后5位拼接单号，避免订单号重复
        timestamp = timestamp.substring(timestamp.length()-5);
        // Example: if the current seconds value ends in 73125, the order becomes the bill number
        // followed by 73125.
        final String order = BillNoUtil.getCurrentBillNo() + timestamp;
        // The SDK amount is in minor units. A remaining 12.5 becomes formatDoubleValue(1250.0),
        // and that same string is used for the sign and for the trade.
        String amount = ExtFunc.formatDoubleValue(mPaymentViewModel.getRetainAmount() * 100);
        try {
            String transactionId = System.currentTimeMillis() + "";
            ParcelableMap attachParameters = new ParcelableMap();
            attachParameters.put("transactionId", transactionId);
            attachParameters.put("orderTime", ExtFunc.getSimpleDateTime());
            attachParameters.put("callbackUrl","http://pay.example");
            // SDK 提供的默认签名方法
            String sign = CryptUtil.getDefaultSign(Config.config, amount, order, null,
                    iboxParam.md5key, attachParameters.getMap());
            // The sign covers amount, order and the attach map with md5key, so these must match
            // what startTrading sends. Success and failure arrive only through the callback.
            CashboxProxy.getInstance(mActivity).startTrading(PayType.TYPE_CARD , amount , order , transactionId ,
                    SignType.TYPE_MD5 , sign , attachParameters , new ITradeCallback() {

                        @Override
                        public void onTradeSuccess(ParcelableMap resultMap) {
                            // cbTradeNo goes in the second argument and outTradeNo in the fourth.
                            // The booked amount is the remaining amount read when the callback
                            // runs, not the string sent.
                            String cbTradeNo = resultMap.get("cbTradeNo");
                            String outTradeNo = resultMap.get("outTradeNo");
                            // 增加付款流水
                            mPaymentViewModel.addPayFlow(paymentInfo, cbTradeNo, mPaymentViewModel.getRetainAmount(), outTradeNo);
                        }

                        @Override
                        public void onTradeSuccessWithSign(ParcelableMap resultMap, ParcelableBitmap bitmap) {
                        }

                        @Override
                        public void onTradeFail(ErrorMsg result) {
                            AlertDialogUtils.show(mActivity, "温馨提示", "[交易失败]" + result + "\n请重新付款或尝试其它付款方式");
                        }
                    });
        } catch (ConfigErrorException e) {
            // A configuration error is shown the same way as a failed trade, and no flow is added.
            e.printStackTrace();
            AlertDialogUtils.show(mActivity, "温馨提示", "[交易失败]" + e.toString() + "\n请重新付款或尝试其它付款方式");
        }
    }

    // 弹出积分付款界面
    private void onJfPay(PaymentInfo paymentInfo) {
        MemberIntegralPayFragment fragment = MemberIntegralPayFragment.newInstance(BillNoUtil.getCurrentBillNo(), mPaymentViewModel.getRetainAmount());
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        // Only a positive points amount becomes a flow, so closing the screen with 0 adds nothing.
        fragment.setCompleteBlock((amount, man_no, check_moneyac) -> {
            if (amount > 0) {
                mPaymentViewModel.addPayFlow(paymentInfo, man_no, amount, check_moneyac);
            }
        });
        mBaseFragmentListener.add(fragment);
    }

    // 弹出礼品券付款界面
    private void onCouponPay(PaymentInfo paymentInfo) {

        SHPPayFragment fragment = SHPPayFragment.newInstance(mPaymentViewModel.getRetainAmount());
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock(new SHPPayFragment.CompleteBlock() {
            @Override
            public void onComplete(String cardNo, double amount, String paycode) {
                // A coupon whose card number already appears, ignoring case, on a flow with the
                // same pay way is rejected with an error dialog.
                for (PayFlow flow : mPaymentViewModel.getPayFlows()) {
                    if (flow.pay_way.equalsIgnoreCase(paymentInfo.pay_way) && flow.card_no.equalsIgnoreCase(cardNo)) {
                        new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("当前礼券已使用")
                                .setConfirmText("确定")
                                .show();
                        return;
                    }
                }
                double retainAmount = mPaymentViewModel.getRetainAmount();
                // The amount is capped at what remains. A coupon worth 50 against 30 due books 30.
                double mayAmount = amount > retainAmount ? retainAmount : amount;
                mPaymentViewModel.addPayFlow(paymentInfo, cardNo, mayAmount, paycode);
            }

            @Override
            public void onComplete() {

                //通知优惠信息状态变更
                setupData();
                // setupData runs PaymentViewModel.init again so the amounts are recomputed, and
                // then the label and list are redrawn.
                onPayFlowChanged();
            }
        });
        mBaseFragmentListener.add(fragment);
    }

    private void onLaKaLaPay() {
        try {
            // The order is the bill number plus six random digits from randomStr(3). The amount
            // uses formatDoubleValueEx, not minor units. Any exception while starting the app is
            // only printed.
            String order = BillNoUtil.getCurrentBillNo() + randomStr(3);
            Intent intentlkl = new Intent();
            ComponentName comp2 = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity");
            Bundle mbundle = new Bundle();
            mbundle.putString("proc_tp", "00");
            mbundle.putString("pay_tp", "0");
            mbundle.putString("amt", ExtFunc.formatDoubleValueEx(mPaymentViewModel.getRetainAmount()) + "");
            mbundle.putString("msg_tp", "0200");
            mbundle.putString("proc_cd", "000000");
            mbundle.putString("order_no", order);
            mbundle.putString("batchbillno", order);
            mbundle.putString("appid", mActivity.getPackageName());
            mbundle.putString("time_stamp", ExtFunc.formatDateTime(new Date()));
            mbundle.putString("order_info", "移动POS支付");
            intentlkl.setComponent(comp2);
            intentlkl.putExtras(mbundle);
            // hashCode & 0xff keeps the request code between 0 and 255. onActivityResult computes
            // the same expression to recognize the reply.
            startActivityForResult(intentlkl, getClass().hashCode() & 0xff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onYunZhuoPay(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择支付方式");
        // The one-element array lets the choice listener keep the selection for the OK button. It
        // starts at 0, matching the preselected first item.
        final int[] choice = { 0 };
        builder.setSingleChoiceItems(new String[] { "银行卡", "支付宝", "微信" }, 0, (dialog, which) -> choice[0] = which);
        builder.setNegativeButton("取消", null);
        // Index 1 sends "1004", index 2 sends "1003", and anything else sends "1006".
        // onActivityResult maps these same codes back to card types.
        builder.setPositiveButton("确定", (dialog, which) -> {
            String payType ;
            if (choice[0] == 1){
                payType = "1004";
            }else if (choice[0] == 2){
                payType = "1003";
            }else {
                payType = "1006";
            }
            String order = BillNoUtil.getCurrentBillNo();
            // This amount is formatted as is, without the ×100 used by the SDK and bank flows.
            String amount = ExtFunc.formatDoubleValue(mPaymentViewModel.getRetainAmount());

            Intent intent = new Intent("com.plutuspay.cashier.open.ACTION_PAY");
            //amount 订单金额
            intent.putExtra("amount",amount);
            intent.putExtra("outOrderNo",order);
            intent.putExtra("paytype",payType);
            startActivityForResult(intent, YUNZHUO_REQUEST_CODE);
        });

        AlertDialog dialog1 = builder.create();
        dialog1.show();

    }

    // 调用建行收单应用付款
    private void onConstructionBankPay(String TransId )
    {
        try{
            Bundle bundle = new Bundle();
            bundle.putString("appName",             "建行收单应用");
            bundle.putString("transId",              TransId);
            // order and lsOrderNo are drawn separately, so they usually differ.
            // constructionBankResult reads lsOrderNo back from the reply.
            String order = BillNoUtil.getCurrentBillNo() + randomStr(3);
            String lsOrderNo = BillNoUtil.getCurrentBillNo() + randomStr(3);
            // FillStr gives a 12-character, zero-padded minor-unit string. A failure to start the
            // app is only logged.
            String amount = FillStr(mPaymentViewModel.getRetainAmount(), '0', 12);
            String bizContent = JsonUtil.create(JsonUtil.dic("amt", amount, "isNeedPrintReceipt", false,"orderNo",order,"lsOrderNo",lsOrderNo,"inputRemarkInfo","")).toString();               // 数据区
            bundle.putString("transData",bizContent);
            DbLog.writeLog("建行收单:建设银行支付",BillNoUtil.getCurrentBillNo(),"transData=【"+bizContent+"】");
            Intent intent1 = new Intent();
            intent1.setClassName("com.ccb.smartpos.bankpay","com.ccb.smartpos.bankpay.ui.MainActivity");
            intent1.putExtras(bundle);
            startActivityForResult(intent1,CONSTRUCTION_BANK_REQUEST_CODE);
        }catch (Exception e){
            DbLog.writeLog("建行收单:建设银行支付",BillNoUtil.getCurrentBillNo(),"异常"+e.getLocalizedMessage());
        }
    }

    // 工行收单支付
    private void onICBCBankPay(String TransId )
    {
        // The checks run in order: service bound, amount not empty, amount not zero. Example: 12.5
        // becomes "000000001250", which parses to 1250 for AMOUNT.
        String strPrice = FillStr(mPaymentViewModel.getRetainAmount(), '0', 12); //12位
        if(!TransService.isTransServiceBind){
            Toast.makeText(getContext(), "支付服务未绑定，不能进行交易",Toast.LENGTH_LONG).show();
            return;
        }
        if(TextUtils.isEmpty(strPrice))
        {
            Toast.makeText(getContext(), "交易金额不能为空",Toast.LENGTH_LONG).show();
            return;
        }
        if(Integer.valueOf(strPrice)==0)
        {
            Toast.makeText(getContext(), "交易金额不能为0",Toast.LENGTH_LONG).show();
            return;
        }
        Bundle commProperty = new Bundle();
        Bundle transData = new Bundle();
        commProperty.putString("APP_NAME", "示例微POS应用");
        commProperty.putString("AIDL_VER", "V0.0.11");
        transData.putLong("AMOUNT", Long.valueOf(strPrice).longValue());
        ArrayList<String> transList = new ArrayList<>();
        transList.add(TransId);
        transData.putStringArrayList("TRANS_LIST", transList);
        transData.putBoolean("PRINT_IN_BANKPAY", true);
        Bundle additionalInfo = new Bundle();
        additionalInfo.putString("bill_info", BillNoUtil.getCurrentBillNo());
        transData.putBundle("ADDITIONAL_INFO", additionalInfo);
        try {
            // onFinish comes from the remote service. It only fills _icbcAppResult and sends
            // message 0, so the view model is updated on Payhandler's looper.
            TransHandler.Stub transHandler = new TransHandler.Stub() {
                @Override
                public void onFinish(Bundle info, Bundle transResult, Bundle attachInfo) throws RemoteException {
                    DbLog.writeLog("工行收单:工商银行支付",BillNoUtil.getCurrentBillNo(),"TransHandler onFinish");

                    //将返回结果解析后，发出消息至handler中处理
                    _icbcAppResult.analysisResult(info,transResult,attachInfo);
                    Payhandler.sendEmptyMessage(0);
                }
            };
            DbLog.writeLog("工行收单:工商银行支付",BillNoUtil.getCurrentBillNo(),"调用[startTrans]接口");
            // The returned trade sequence number is only logged. The outcome reaches this screen
            // only through the handler.
            long result = TransService.getInstance(null).getICBCTransService().startTrans("MULTI_PURCHASE", commProperty, transData, transHandler);
            DbLog.writeLog("工行收单:工商银行支付",BillNoUtil.getCurrentBillNo(),"交易顺序号=["+result+"]");
        }catch (RemoteException e){
            DbLog.writeLog("工行收单:工商银行支付",BillNoUtil.getCurrentBillNo(),"调用接口[startTrans]异常:"+e.getLocalizedMessage());
        }
    }

    /**
     * Converts an amount to minor units and left-pads it with c up to length. Example: 12.5 with
     * '0' and 12 gives 1250, with any fraction after a dot cut off, then "000000001250". A result
     * already at least length long comes back unpadded.
     */
    public static String FillStr(double num,char c ,int length) {
        String fill = "";
        String number = ExtFunc.formatDoubleValue(num * 100);
        if (number.contains(".")) {
            number = number.split("\\.")[0];
        }
        if (length > number.length()) {
            int len = length - number.length();
            for (int i = 0; i < len; i++) {
                fill += c;
            }
            number = fill + number;
        }
        return number;
    }

    // 建行收单签到
    private void onConstructionBankSign()
    {
        // Sign-in reuses the payment app's component and its appName, transId and transData
        // fields, with a fixed JSON body built by JsonUtil.
        Bundle bundle = new Bundle();
        bundle.putString("appName",             "建行收单应用");
        bundle.putString("transId",              "签到");
        String bizContent = JsonUtil.create(JsonUtil.dic("userName","01", "userPasswd","0000", "isDefaultUser",true, "projectTag","")).toString();               // 数据区
        bundle.putString("transData",bizContent);

        Intent intent1 = new Intent();
        intent1.setClassName("com.ccb.smartpos.bankpay","com.ccb.smartpos.bankpay.ui.MainActivity");
        intent1.putExtras(bundle);
        startActivityForResult(intent1,CONSTRUCTION_BANK_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DbLog.writeLog("结账",BillNoUtil.getCurrentBillNo(),"pay onActivityResult :  mDeviceType ="+mDeviceType );
        // Results are sorted by device type first. Only when neither terminal type matches is the
        // isJianHangAisino flow checked.
        if(mDeviceType== SystemSettingUtils.DeviceType.LAKALA||mDeviceType== SystemSettingUtils.DeviceType.LAKALA_V8){
            if (requestCode == (getClass().hashCode() & 0xff)) {
                // A canceled trade only shows a toast. The reason is read from the extras but not
                // displayed.
                if (resultCode == Activity.RESULT_CANCELED) { //交易已取消
                    Bundle bundle = data == null ? null : data.getExtras();
                    String reason = bundle == null ? null : bundle.getString("reason");
                    Toast.makeText(mActivity, "交易已取消", Toast.LENGTH_SHORT).show();
                }
                // On success, the remaining amount is booked under the first CRD entry with the
                // returned refernumber. Result code -2 means failure, and its reason is shown.
                if (resultCode == Activity.RESULT_OK) { //交易成功
                    PaymentInfo paymentInfo = null;
                    for (PaymentInfo info : mPaymentViewModel.getPaymentInfos()) {
                        if (info.pay_way.equalsIgnoreCase("CRD")) {
                            paymentInfo = info;
                            break;
                        }
                    }
                    mPaymentViewModel.addPayFlow(paymentInfo, data.getExtras().getString("refernumber"),mPaymentViewModel.getRetainAmount(), "拉卡拉收单");
                }
                if (resultCode == -2) { //交易失败
                    Bundle bundle = data.getExtras();
                    String reason = bundle.getString("reason");
                    AlertDialogUtils.show(mActivity, "温馨提示", "[交易失败]" + reason + "\n请重新付款或尝试其它付款方式");
                }
            }
        }else if (mDeviceType == SystemSettingUtils.DeviceType.UXB_I9100) {//云卓
            // The "success" extra is a string compared case-insensitively with "true". Any other
            // value, or a null intent, leaves the bill unchanged.
            if (requestCode == YUNZHUO_REQUEST_CODE && data != null){
                String success = data.getStringExtra("success");
                if ("true".equalsIgnoreCase(success)){
                    String tradeId = data.getStringExtra("tradeId");
                    String payType = data.getStringExtra("payType");
                    String outOrderNo = data.getStringExtra("outOrderNo");
                    Log.e(getClass().getSimpleName(), "云卓付款返回：" + "tradeId-" + tradeId + " payType-" + payType + " outOrderNo-" + outOrderNo);
                    PaymentInfo paymentInfo1 = null;
                    for (PaymentInfo paymentInfo : mPaymentViewModel.getPaymentInfos()) {
                        if (paymentInfo.pay_way.equalsIgnoreCase("CRD")) {
                            paymentInfo1 = paymentInfo;
                            break;
                        }
                    }
                    // The pay codes sent from onYunZhuoPay map to YZYHK, YZWXF or YZZFB. The memo
                    // is cardType|tradeId|outOrderNo, for example "YZYHK|T1|B1", with an empty
                    // cardType for an unknown code.
                    String cardType;
                    if (payType.equalsIgnoreCase("1006")) {
                        cardType = "YZYHK";
                    } else if (payType.equalsIgnoreCase("1003")) {
                        cardType = "YZWXF";
                    } else if (payType.equalsIgnoreCase("1004")) {
                        cardType = "YZZFB";
                    } else {
                        cardType = "";
                    }
                    mPaymentViewModel.addPayFlow(paymentInfo1, "",mPaymentViewModel.getRetainAmount(), cardType + "|" + tradeId + "|" + outOrderNo);
                }
            }

        }else if(ApplicationContext.isJianHangAisino()) {//建行收单
            // CONSTRUCTION_BANK_REQUEST_CODE belongs to the isJianHangAisino flow. Both
            // onConstructionBankPay and onConstructionBankSign start the bank activity with it, so
            // both results reach constructionBankResult.
            if(requestCode == CONSTRUCTION_BANK_REQUEST_CODE) {
                if(null != data) {
                    constructionBankResult(data);
                }
            }
        }
    }

    private void constructionBankResult(Intent data) {
        // 收取额外信息
        Bundle bundle = data.getExtras();
        // resultCode "0" means success. Any other value shows resultMsg and adds no flow.
        String resultCode = bundle.getString("resultCode");
        DbLog.writeLog("建行收单:建行收单回调处理",BillNoUtil.getCurrentBillNo(),"resultCode=【"+bundle.toString()+"】");
        if("0".equals(resultCode)){
           String transData = bundle.getString("transData");
            DbLog.writeLog("建行收单:建行收单回调处理",BillNoUtil.getCurrentBillNo(),"transData=【"+transData+"】");
            try {
                JSONObject json  = new JSONObject(transData);
                String billNo = json.getString("lsOrderNo"); // lsOrderNo: 发起请求时传入的订单号。
                // 支付类型：CHANNEL_WEPAY:微信 CHANNEL_ALIPAY:支付宝 CHANNEL_UNIONPAY:银联
                String payType = json.getString("payChannel");
                String transDate = json.getString("transDate"); //交易时间
                String refNo = json.getString("refNo"); //交易参考号
                PaymentInfo paymentInfo1 = null;
                // For WEPAY and ALIPAY, the reference is replaced by cardNo, and every MBW or MBZ
                // entry has its pay_way rewritten to that channel's code, keeping the last match.
                // UNIONPAY picks MBC. The remaining amount is booked with memo
                // 建行收单:refNo|transDate.
                if(payType.equals("CHANNEL_WEPAY")){
                    refNo = json.getString("cardNo");
                    for (PaymentInfo paymentInfo : mPaymentViewModel.getPaymentInfos())
                        if (paymentInfo.pay_way.equalsIgnoreCase("MBW")
                                || paymentInfo.pay_way.equalsIgnoreCase("MBZ")) {
                            paymentInfo.pay_way = "MBW";
                            paymentInfo1 = paymentInfo;
                        }
                } else if (payType.equals("CHANNEL_ALIPAY")){
                    refNo = json.getString("cardNo");
                    for (PaymentInfo paymentInfo : mPaymentViewModel.getPaymentInfos())
                        if (paymentInfo.pay_way.equalsIgnoreCase("MBW")
                                || paymentInfo.pay_way.equalsIgnoreCase("MBZ")) {
                            paymentInfo.pay_way = "MBZ";
                            paymentInfo1 = paymentInfo;
                        }
                } else if (payType.equals("CHANNEL_UNIONPAY")){
                    for (PaymentInfo paymentInfo : mPaymentViewModel.getPaymentInfos())
                        if (paymentInfo.pay_way.equalsIgnoreCase("MBC")) {
                            paymentInfo.pay_way = "MBC";
                            paymentInfo1 = paymentInfo;
                        }
                }
                mPaymentViewModel.addPayFlow(paymentInfo1, "", mPaymentViewModel.getRetainAmount(), "建行收单:" + refNo + "|" + transDate);
            }catch (JSONException e){
                DbLog.writeLog("建行收单:建行收单回调处理",BillNoUtil.getCurrentBillNo(),"异常:" + e.getLocalizedMessage());
            }
        }else{
            Toast.makeText(mActivity, bundle.getString("resultMsg"), Toast.LENGTH_SHORT).show();
        }
    }

    // 整单折扣入口
    final void onDiscountClicked(){
        // 已有支付信息时不允许整单折扣
        if (mPaymentViewModel.getPayFlows() != null && mPaymentViewModel.getPayFlows().size() > 0) {
            toastMessage("已存在支付记录，不允许整单折扣");
            return;
        }
        // The snapshot from setupMore is passed, so the discount starts from the undiscounted
        // lines. Afterwards init recomputes the view model and the screen redraws.
        SalePresenter.getInstance().onDiscountClicked(getActivity(), mBaseFragmentListener, saleFlowsBeforeDiscount,
                () -> {
                    mPaymentViewModel.init(mActivity, PaymentFragment.this);
                    onPayFlowChanged();
                });
    }

    @Override
    public void didPayFlowChanged() {

        // An empty goods list is an error only for local bills. With a response, the amounts come
        // from ret_amt and no goods lines are expected.
        if (response == null && mPaymentViewModel.getGoodItemInfos().size() == 0) { //无待结账商品数据
            alertShow("数据校验出错，无购买商品记录，请退出结账界面重新选择商品");
            return;
        }

        onPayFlowChanged();
    }

    private void onPayFlowChanged() {

        // 添加￥符号，更人性化。
        String mValue = ExtFunc.formatDoubleValueEx(mPaymentViewModel.getShouldPayAmount()) + " ";
        // Return bills get a leading minus. The span over indices 0 to 2 covers "￥ " and shrinks
        // it to 70%. For example, 12.5 due on a return shows "￥ -12.50 " if formatDoubleValueEx
        // gives 12.50.
        if (mPaymentViewModel.getGoodItemInfos().size()>0
                && mPaymentViewModel.getGoodItemInfos().get(0).sell_way.equalsIgnoreCase("B")) {
            mValue = "-" + mValue;
        }
        SpannableString pay_value = new SpannableString ("￥ " + mValue);
        pay_value.setSpan(new RelativeSizeSpan(0.7f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        theShouldPayAmountTextView.setText(pay_value);

        if (mPaymentListViewAdapter != null) {
            mPaymentListViewAdapter.setPayFlows(mPaymentViewModel.getPayFlows());
            mPaymentListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didBillCanceled() {
        // Forwards the view model's cancel notice to the host.
        onBillCanceled();
    }

    private void onBillCanceled() {
        mActionBlock.didBillCanceled();
    }

    @Override
    public void didPayFinished() {
        // The label and list are redrawn before upload starts, so the final flows are visible
        // under the progress view.
        onPayFlowChanged();
        onPayFinished();
    }

    private void onPayFinished() {
        // The first upload passes false. Only the retry button in onSendDataFinished passes true.
        DbLog.writeLog("提交数据",BillNoUtil.getCurrentBillNo()  ,"付款已完成，准备提交数据");
        ProgressFragmentUtils.show(mActivity, "请稍候...");
        mPaymentViewModel.sendPayDataToServer(false);
    }

    @Override
    public void didSendDataFinished(boolean success, boolean canRetry, String message) {
        onSendDataFinished(success, canRetry, message);
    }

    private void onSendDataFinished(boolean success, boolean canRetry, String message) {
        DbLog.writeLog("提交数据",BillNoUtil.getCurrentBillNo()  ,"已返回");
        ProgressFragmentUtils.dismiss();
        // Failures split on canRetry. Retryable ones play the failure prompt and offer a resend
        // that passes true, warning that canceling may leave accounts unbalanced. Others only show
        // the message. Success plays the success prompt, then starts a new bill when no printer is
        // set. Otherwise it prints, querying the print data first if the view model has none.
        if (!success) {
            if (canRetry) {
                if(isReturn) {
                    MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_return_failure);
                }else {
                    MediaPlayerUtil.shareInstance().play(getActivity(),R.raw.vc_pay_failure);
                }
                DbLog.writeLog("提交数据",BillNoUtil.getCurrentBillNo()  ,"返回错误，提示重试 " + message);
                AlertDialogUtils.show(mActivity, "温馨提示",
                        message + "\n未能确认是否已结账成功，请重试\n警告！！！非网络完全中断等特殊原因请重试直到成功，选择取消可能导致后台账务不平！！！",
                        "重试", (dialog, which) -> {
                            ProgressFragmentUtils.show(mActivity, "请稍候...");
                            DbLog.writeLog("提交数据",BillNoUtil.getCurrentBillNo()  ,"返回错误，重新提交 " + message);

                            mPaymentViewModel.sendPayDataToServer(true);
                        }, "取消",  null);
            } else {
                DbLog.writeLog("提交数据",BillNoUtil.getCurrentBillNo()  ,"返回错误，终止尝试 " + message);
                AlertDialogUtils.show(mActivity, "结账失败", message);
            }
        } else {
            if(isReturn) {
                MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_return_success);
            }else {
                MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_pay_success);
            }
            DbLog.writeLog("提交数据",BillNoUtil.getCurrentBillNo()  ,"返回成功");
            if (SystemSettingUtils.getPrinterType() == SystemSettingUtils.PrinterType.none) {
                DbLog.writeLog("提交数据",BillNoUtil.getCurrentBillNo()  ,"返回成功，不需要打印，开启新的一单");
                mPaymentViewModel.startNewBill();
                AlertDialogUtils.show(mActivity, "结账成功", (dialog, which) -> mActionBlock.didPayFinished());
            } else {
                DbLog.writeLog("检查打印数据",BillNoUtil.getCurrentBillNo(),"");
                if (mPaymentViewModel.getPrintModel() != null) {
                    DbLog.writeLog("检查打印数据",BillNoUtil.getCurrentBillNo(),"打印数据已存在，准备打印");
                    onPrintAccountBill();
                } else {
                    DbLog.writeLog("检查打印数据",BillNoUtil.getCurrentBillNo(),"打印数据不存在，开始查询");
                    queryPrintData();
                }
            }
        }
    }

    /**
     * Retry calls this method again. Cancel still starts a new bill and tells the host payment
     * finished, since the settlement already succeeded.
     */
    private void queryPrintData() {
        ProgressFragmentUtils.show(mActivity, "结账已成功，正在查询账单数据...");
        mPaymentViewModel.querySettleBill((status, responseJson, message) -> {
            ProgressFragmentUtils.dismiss();
            if (status == URLSessionResultCode.SUCCESS) {
                DbLog.writeLog("查询打印数据",BillNoUtil.getCurrentBillNo(),"查询成功，开始打印");
                onPrintAccountBill();
            } else {
                DbLog.writeLog("查询打印数据",BillNoUtil.getCurrentBillNo(),"查询失败，提示重试");
                AlertDialogUtils.show(mActivity, "结账已成功，但查询帐单失败，无法打印小票", message,
                        "重试", (dialog, which) -> queryPrintData(),
                        "取消", (dialog, which) -> {
                            DbLog.writeLog("查询打印数据",BillNoUtil.getCurrentBillNo(),"查询失败，用户取消了查询，开始新的一单");
                            mPaymentViewModel.startNewBill();
                            mActionBlock.didPayFinished();
                        });
            }
        });
    }

    private void onPrintAccountBill() {
        DbLog.writeLog("打印小票",BillNoUtil.getCurrentBillNo()  ,"初始化打印机");
        ProgressFragmentUtils.show(mActivity, "正在连接打印机打印小票...");
        // Printer setup reports back through doPrint. The activity is cast to BaseActivity for its
        // device service.
        PrinterUtils.initPrinter(mActivity, new Handler(), ((BaseActivity)getActivity()).getAidlDeviceService(), false, this::doPrint);
    }

    private void doPrint(boolean isSuccess, PrintFun printFun, String error) {

        // On a successful setup, the receipt is printed and then startNewBill runs before 结账成功.
        // The host is told only when that dialog's button is pressed. A null printFun skips
        // printing. A failed setup offers a retry, or a new bill without a receipt.
        if (isSuccess) {
            ProgressFragmentUtils.dismiss();
            try {
                if (printFun != null) {
                    DbLog.writeLog("打印小票",BillNoUtil.getCurrentBillNo(),"初始化打印机成功，打印数据");
                    printFun.printAccountBill(mPaymentViewModel.getPrintModel(), (success, obj, message) -> {
                        DbLog.writeLog("打印小票",BillNoUtil.getCurrentBillNo(),"打印完成，开始新的一单");
                        mPaymentViewModel.startNewBill();
                        AlertDialogUtils.show(getActivity(), "结账成功", (dialog, which) -> mActionBlock.didPayFinished());
                    });
                } else {
                    mPaymentViewModel.startNewBill();
                    AlertDialogUtils.show(getActivity(), "结账成功", (dialog, which) -> mActionBlock.didPayFinished());
                }
            } catch (Exception e) {
                e.printStackTrace();
                DbLog.writeLog("打印小票",BillNoUtil.getCurrentBillNo(),"打印异常\n" + e.toString());
                AlertDialogUtils.show(getActivity(), "温馨提示",
                        "结账已成功，但打印小票失败，请检查选择的设备类型和打印机设置\n" +
                                e.toString());
            }
        } else {
            DbLog.writeLog("打印小票",BillNoUtil.getCurrentBillNo(),"初始化打印机失败，提示重试");
            ProgressFragmentUtils.dismiss();
            AlertDialogUtils.show(getActivity(), "温馨提示",
                    "结账已成功，但打印小票失败，" + (error == null ? "" : error) + "\n是否重试？",
                    "是", (dialog, which) -> onPrintAccountBill(),
                    "否", (dialog, which) -> {
                        DbLog.writeLog("打印小票",BillNoUtil.getCurrentBillNo(),"初始化打印机失败，用户取消了打印，开始新的一单");
                        mPaymentViewModel.startNewBill();
                        AlertDialogUtils.show(getActivity(), "结账成功", (dialog1, which1) -> mActionBlock.didPayFinished());
                    });
        }
    }

    /**
     * Must be called before the screen is shown, because several paths call mActionBlock without a
     * null check.
     */
    public void setActionBlock(ActionBlock block) {
        mActionBlock = block;
    }

    /**
     * Callbacks to the hosting screen: didPayCanceled when leaving by the back arrow,
     * didBillCanceled after the view model cancels the bill, and didPayFinished after upload and
     * any printing.
     */
    public interface ActionBlock {

        void didPayCanceled();
        void didBillCanceled();
        void didPayFinished();
    }

    // 工行收单结果回调处理
    private Handler Payhandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only one handled. A get_result of 0 books the remaining amount with
            // get_pan as the second argument. QRPURCHASE takes the last MBW or MBZ entry and
            // PURCHASE takes the last MBC entry, because the loops do not break.
            int what = msg.what;
            if(what == 0) {
                if(_icbcAppResult.get_result() == 0) {
                    PaymentInfo payInfo = null;
                    String memo = "";
                    if(_icbcAppResult.get_payType().equalsIgnoreCase("QRPURCHASE")) {
                        for (PaymentInfo paymentInfo : mPaymentViewModel.getPaymentInfos())
                            if (paymentInfo.pay_way.equalsIgnoreCase("MBW")
                                    || paymentInfo.pay_way.equalsIgnoreCase("MBZ")) {
                                payInfo = paymentInfo;
                                memo = "工行收单:" + "/" + _icbcAppResult.get_qrCodeOrder();
                            }
                    }else if(_icbcAppResult.get_payType().equalsIgnoreCase("PURCHASE")) {
                        for (PaymentInfo paymentInfo : mPaymentViewModel.getPaymentInfos())
                            if (paymentInfo.pay_way.equalsIgnoreCase("MBC")) {
                                payInfo = paymentInfo;
                                paymentInfo.pay_way = "MBC";
                                memo = "工行收单:" + "/" + _icbcAppResult.get_refNo() + "/" + _icbcAppResult.get_termNo() + "/" + _icbcAppResult.get_transTime();
                            }
                    }

                    DbLog.writeLog("工行收单:工行收单回调处理",BillNoUtil.getCurrentBillNo(),"paymentInfo:"+payInfo.toString());
                    mPaymentViewModel.addPayFlow(payInfo, _icbcAppResult.get_pan(), mPaymentViewModel.getRetainAmount(), memo);

                }else {
                    Toast.makeText(mActivity, "支付失败\n支付结果:[" + _icbcAppResult.get_result() + "]\n描述信息:["+_icbcAppResult.get_description()+"]", Toast.LENGTH_SHORT).show();
                    DbLog.writeLog("工行收单:工行收单回调处理",BillNoUtil.getCurrentBillNo(),"支付失败\n支付结果:[" + _icbcAppResult.get_result() + "]\n描述信息:["+_icbcAppResult.get_description()+"]");
                }
            }
        }
    };

    // 随机生成
    private String randomStr(int count) {
        // Appends count two-digit numbers from 00 to 99, so randomStr(3) gives six digits such as
        // "071599". Repeats across calls are possible.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(String.format("%02d", (int)(Math.random() * 100)));
        }
        return builder.toString();
    }

    private void cancelWxShop(PayFlow flow, AsyncCompleteBlock<Object> block) {
        // Without a card number, the error dialog is shown and block is never called, so the
        // caller neither removes the flow nor cancels the bill.
        if (TextUtils.isEmpty(flow.card_no)) {
            new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("数据异常")
                    .setCancelText("原支付购物券号为空，无法取消微商城优惠券")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        // The progress view is dismissed before block runs. The server message is passed on only
        // on failure, and success passes an empty string.
        ProgressFragmentUtils.show(getActivity(), "取消微商城优惠券...");
        Reat.returnWxStoreCouponInfo(flow.card_no, flow.vip_no, (success, obj, message) -> {
            ProgressFragmentUtils.dismiss();
            if (!success) {
                block.onComplete(false,null,message);
            }else {
                block.onComplete(true,null,"");
            }
        });
    }

    private void cancelDyq(PayFlow flow, AsyncCompleteBlock<Object> block) {
        // Memo is required as well as the card number, because both are sent to release this
        // coupon kind.
        if (TextUtils.isEmpty(flow.card_no) || TextUtils.isEmpty(flow.memo)) {
            new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("数据异常")
                    .setCancelText("原支付购物券号为空，无法取消抖音券")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        ProgressFragmentUtils.show(getActivity(), "取消抖音优惠券...");
        Reat.returnDyqCouponInfo(flow.card_no, flow.memo, (success, obj, message) -> {
            ProgressFragmentUtils.dismiss();
            if (!success) {
                block.onComplete(false,null,message);
            }else {
                block.onComplete(true,null,"");
            }
        });
    }
}
