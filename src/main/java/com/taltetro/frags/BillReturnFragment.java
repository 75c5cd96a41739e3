/*
 * Processes returns of a settled sale. It loads the original bill by number from the server, lets
 * the operator pick return quantities or return everything, refunds each original payment through
 * its own channel, and settles a new return bill made of sale and pay rows. queryBillData fills
 * the shared mAccountQueryResponse, whose sale list the adapter displays, and showTotalInfo turns
 * return quantities into mTotalAmt and mChgAmt. onRefund refunds that total through one pay way.
 * onRefundAll walks the original pay rows one at a time through refundAllHandler, with the
 * volatile inRefunding flag passing control between a background loop and main-thread callbacks.
 * Both end in sendPayDataToServer, which posts mSaleFlows and mPayFlows, confirms the result with
 * querySettleBill and prints; on failure it stores the request locally for later checking in
 * VerifyBillFrag.
 */
package com.taltetro.frags;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.icbc.smartpos.transservice.aidl.TransHandler;
import com.taltetro.adapter.SalesReturnDishAdapter;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SysParmsCommons;
import com.taltetro.commom.TransResult;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AccountQueryResponse;
import com.taltetro.data.CardPaylist;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.SettleAccountRequest;
import com.taltetro.data.SiSSPayRequestParam;
import com.taltetro.data.VerifyPayBillInfo;
import com.taltetro.data.YLCParams;
import com.taltetro.db.DbLog;
import com.taltetro.device.TransService;
import com.taltetro.frags.Payment.AliReturnModel;
import com.taltetro.frags.Payment.SiSSPayViewModel;
import com.taltetro.frags.Payment.SiSSPayViewModel1;
import com.taltetro.frags.Payment.WxReturnModel;
import com.taltetro.frags.Payment.YLCPayViewModel;
import com.taltetro.frags.Payment.cmb.CmbHelper;
import com.taltetro.frags.Payment.cmb.CmbSaleRespose;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.JsonUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.MediaPlayerUtil;
import com.taltetro.util.Reat;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.AlertDialogFragment;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.OperPosGrantDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one return at a time. A new query replaces the original bill's rows.
 * startNewBill clears them after the return is settled or stored locally, so the next bill starts
 * from an empty screen and a new bill number.
 */
public class BillReturnFragment extends BaseFragment {
    private final static String TAG = BillReturnFragment.class.getSimpleName();

    /**
     * Used by both refund kinds that start the external app by class name,
     * onConstructionBankRefund and onConstructionBankRefundWeChatOrAli, so both results go through
     * the same branch of onActivityResult.
     */
    public static final int CONSTRUCTION_BANK_REQUEST_CODE = 0;
    /**
     * Request code for the external refund app started by yunZhuoRefund. It must differ from
     * CONSTRUCTION_BANK_REQUEST_CODE, the request code for the bank app, so onActivityResult can
     * tell the two results apart.
     */
    private static final int YUNZHUO_REQUEST_CODE = 0xAB;
    /**
     * Message codes for refundAllHandler. MSG_NEXT_REFUND carries one original pay row to refund.
     * MSG_REFUND_END builds the return sale rows and settles. The values only need to differ from
     * each other inside that handler.
     */
    private static final int MSG_NEXT_REFUND = 0;
    private static final int MSG_REFUND_END = 1;

    private ImageButton theBackImageButton;

    private ListView theDishListView;
    private EditText theInputEditText;
    private ImageButton theQueryButton;
    private Button theConfirmButton;
    private TextView theTotalTextView;
    private Button theReturnAllButton;
    private TextView theRetrnHx;

    /**
     * The original bill as loaded by queryBillData. This object and its lists are created once in
     * setupData and then cleared and refilled in place, because mDishAdapter was given this same
     * mSaleFlows list.
     */
    private AccountQueryResponse mAccountQueryResponse;
    /**
     * Refund pay rows of the new return bill. The addPayFlow overloads append to it, and the list
     * is sent as Paies.
     */
    private ArrayList<PayFlow> mPayFlows = new ArrayList<>();
    /**
     * Return sale rows of the new bill. They are rebuilt from original rows with return_qty > 0
     * just before settling, by onSalesReturnSingle or by MSG_REFUND_END.
     */
    private final ArrayList<SaleFlow> mSaleFlows = new ArrayList<>();
    private SalesReturnDishAdapter mDishAdapter;
    /**
     * Result holder filled by the TransHandler callback in onICBCBankRefund and read by
     * Payhandler. It is assigned only when isICBCAisino, and every call to onICBCBankRefund shown
     * here runs under that same check.
     */
    private TransResult _icbcAppResult;

    /**
     * Refund total of the selected quantities after the PosAmtEndDec rounding in showTotalInfo.
     * Single-pay refunds use it as the amount, and each new pay row stores it as sale_amount.
     */
    private double mTotalAmt;
    /**
     * Amount cut off by the PosAmtEndDec rounding. onSalesReturnSingle records it as a CHG row
     * when it is not zero.
     */
    private double mChgAmt;

    /**
     * Latest dialog from ICBCBankRefundSelct. It is kept so that a second call dismisses the old
     * dialog before showing a new one.
     */
    AlertDialogFragment alertDialogFragment;

    /**
     * Handler on the main looper. It is used only to schedule the next CMB refund poll in query.
     */
    Handler mHandler;

    /**
     * Hand-off flag for onRefundAll. The background loop waits while it is true, and sets it
     * before posting each MSG_NEXT_REFUND. The refund paths clear it once their pay row is added
     * or given up. volatile lets the waiting loop see writes made on the handler's thread.
     */
    private volatile boolean inRefunding = false;//true 正在退款中  false 退款结束

    /**
     * Original CRD row being refunded through the external app. onActivityResult reads its
     * pay_amount and flow_no when the result arrives.
     */
    private PayFlow mYunZhuoRefundFlow;

    /**
     * Copy of the pay row being refunded by onICBCBankRefund, onConstructionBankRefund or the QR
     * variant. Payhandler and constructionBankRefundResult take the amount and voucher number from
     * it after the external transaction ends.
     */
    private PayFlow mConstructionBankRefundFlow;

    /**
     * Original bill number, as typed in the input box or passed in the arguments. It is used for
     * the exception-bill lookup and, trimmed, when a failed return is stored locally.
     */
    private String mBillNo = "";

    /**
     * Set once the operator passes OperPosGrantDialog. Later taps on confirm or return-all then
     * skip the dialog until startNewBill clears the flag for the next bill.
     */
    private boolean isHavenOperGrant = false;

    /**
     * Activity captured at view creation and cleared in onDestroyView. Dialogs, network requests
     * and the printer use it as their context.
     */
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_sales_return, container, false);
        mActivity = getActivity();
        mHandler = new Handler(Looper.getMainLooper());

        theBackImageButton = mView.findViewById(R.id.theBackImageButton);
        theDishListView = mView.findViewById(R.id.theDishListView);
        theQueryButton = mView.findViewById(R.id.theQueryButton);
        theConfirmButton = mView.findViewById(R.id.theConfirmButton);
        theInputEditText = mView.findViewById(R.id.theInputEditText);
        theTotalTextView = mView.findViewById(R.id.theTotalTextView);
        theReturnAllButton = mView.findViewById(R.id.btn_return_all);
        theRetrnHx = mView.findViewById(R.id.theRetrnHx);

        // Hides the return-all button when the product flag turns the feature off. onRefund also
        // picks the wording of its refusals from the same flag.
        if (!ProductFunction.isReturnAllEnable()) {
            theReturnAllButton.setVisibility(View.GONE);
        }

        // setupData must run before setupControl, because setupControl binds the mDishAdapter
        // created in setupData to the list view.
        setupData();
        setupControl();

        // When the fragment is opened with a billNo argument, that bill is queried at once:
        // performClick runs the query button's listener, which setupControl has just installed.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBillNo = bundle.getString("billNo");
            theInputEditText.setText(mBillNo);
            theInputEditText.setSelectAllOnFocus(true);
            theQueryButton.performClick();
        }

        // Set after setupControl has run, so it replaces the empty listener installed there.
        // Tapping opens VerifyBillFrag with an empty bill number.
        theRetrnHx.setOnClickListener(view -> {
            gotoHx("");
        });
        return mView;
    }

    /**
     * Opens VerifyBillFrag for billno through mBaseFragmentListener. When it completes, the bill
     * in the input box is queried again so the list shows current data. Nothing happens if the box
     * is empty.
     */
    private void gotoHx(String billno) {
        VerifyBillFrag dialogFragment = VerifyBillFrag.newInstance(billno, new AsyncCompleteBlockWithParcelable<String>() {
            @Override
            public void onComplete(boolean succ, String o, String optionalMsg) {
                if (TextUtils.isEmpty(theInputEditText.getText())) {
                    return;
                }
                queryBillData();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        dialogFragment.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(dialogFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending refund steps and posted query results, so none of them reach this fragment
        // after its view is gone.
        refundAllHandler.removeCallbacksAndMessages(null);
        mActivity = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Prepares the data side: the ICBC result holder on that build, a shared sale view model in
     * mode B, the empty original-bill holder, and the adapter bound to that holder's sale list.
     */
    private void setupData() {
        if (ApplicationContext.isICBCAisino()) {
            _icbcAppResult = TransResult.getInstance();
        }
        SaleViewModel.shareInstance().init("B", false, false);
        mAccountQueryResponse = new AccountQueryResponse();
        // Adapter callback. Tapping a row's quantity opens NumberInputFragment; view1 is the
        // tapped text view and i is the row's index in mAccountQueryResponse.mSaleFlows.
        mDishAdapter = new SalesReturnDishAdapter(mActivity, mAccountQueryResponse.mSaleFlows, (view1, i) -> {

            NumberInputFragment numberInputFragment = new NumberInputFragment();
            // The isKzSheetNum system parameter, when it equals Y in any case, allows 6 input
            // characters instead of 4.
            String isKzSheetNum = DbDao.getSysParms(SysParmsCommons.isKzSheetNum);
            if (isKzSheetNum.equalsIgnoreCase("Y")) {
                numberInputFragment.maxInputLen = 6;
            } else {
                numberInputFragment.maxInputLen = 4;
            }
            numberInputFragment.hint = "请输入数量";
            numberInputFragment.setActionBlock(val -> {
                // A quantity equal to re_qty is accepted; only a larger one is refused, and then
                // return_qty keeps its old value. For example, with re_qty 3, entering 3 sets it
                // and entering 4 shows the alert.
                if (Double.compare(val, mAccountQueryResponse.mSaleFlows.get(i).re_qty) > 0) {
                    alertShow("退货数量不能大于可退数量");
                } else {
                    view1.setText(ExtFunc.formatDoubleValue4(val));
                    mAccountQueryResponse.mSaleFlows.get(i).return_qty = val;
                    showTotalInfo();
                }
            });
            numberInputFragment.show(getFragmentManager(), null);
        });
    }

    /**
     * Wires the buttons. Back hides the keyboard and removes this fragment. Search in the keyboard
     * and the query button both load the bill. Confirm and return-all go through the permission
     * check.
     */
    private void setupControl() {

        theBackImageButton.setOnClickListener(view -> {
            ExtFunc.hideKeyboard(getView());
            mBaseFragmentListener.remove(this);
        });

        // Only the IME search action starts a query. Returning false lets the editor's default
        // handling go on as well.
        theInputEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                queryBillData();
            }
            return false;
        });

        theQueryButton.setOnClickListener(view -> queryBillData());
        // Both buttons start their refund directly once the grant has been given for this bill;
        // otherwise showOperPosGrantView checks permission first.
        theConfirmButton.setOnClickListener(v -> {
            if (isHavenOperGrant) {
                onRefund();
            } else {
                showOperPosGrantView(false);
            }
        });
        theReturnAllButton.setOnClickListener(v -> {
            if (isHavenOperGrant) {
                onRefundAll();
            } else {
                showOperPosGrantView(true);
            }
        });

        theDishListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        theDishListView.setAdapter(mDishAdapter);

        // Replaced by the listener set in onCreateView after setupControl returns; that later one
        // is the listener that stays.
        theRetrnHx.setOnClickListener(view -> {

        });
    }

    /**
     * Checks permission for a return. With menu grant A010 at level 1, the chosen refund starts at
     * once and isHavenOperGrant is not set. Otherwise OperPosGrantDialog asks for authorization;
     * on success it records the grant and starts the refund. A failed check leaves the flag false,
     * and the dialog closes in both cases.
     */
    private void showOperPosGrantView(boolean isReturnAll) {
        if (!Utils.hasMenuGrant("A010", 1)) {
            OperPosGrantDialog operPosGrantDialog = new OperPosGrantDialog(getActivity());
            operPosGrantDialog.setOnOperGrantCheckListener(checked -> {
                if (checked) {
                    isHavenOperGrant = true;
                    if (isHavenOperGrant && !isReturnAll) {
                        onRefund();
                    } else if (isHavenOperGrant && isReturnAll) {
                        onRefundAll();
                    }
                } else {
                    isHavenOperGrant = false;
                }
                operPosGrantDialog.dismiss();
            });
            operPosGrantDialog.show();
        } else if (isReturnAll) {
            onRefundAll();
        } else {
            onRefund();
        }
    }

    /**
     * Main work queue of the return. It runs each MSG_NEXT_REFUND step of onRefundAll, the
     * MSG_REFUND_END settle step, and the completion blocks posted by querySettleBill. It is bound
     * to Looper.myLooper() of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler refundAllHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_REFUND:
                    // paymentInfo and payFlow travel through the Bundle as Gson JSON strings. The
                    // handler therefore works on fresh copies, not on the rows held in
                    // mAccountQueryResponse.
                    Bundle data = msg.getData();
                    PaymentInfo paymentInfo = new Gson().fromJson(data.getString("paymentInfo"), PaymentInfo.class);
                    PayFlow payFlow = new Gson().fromJson(data.getString("payFlow"), PayFlow.class);
                    String memo = data.getString("memo");
                    // Each case has to clear inRefunding, either directly or in the refund
                    // callback it starts, because the loop in onRefundAll waits for that before it
                    // sends the next row or the end message.
                    switch (payFlow.pay_way) {
                        // Cash is recorded with the locally stored RMB payment info for the row's
                        // full pay_amount. The original flow_no becomes the voucher number.
                        case "RMB":
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示").setContentText("将以现金方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        PaymentInfo paymentInfos = DbDao.queryPaymentInfos("RMB");
                                        addPayFlow(paymentInfos, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                        inRefunding = false;
                                    })
                                    .show();
                            break;
                        // Card rows: on isICBCAisino, ICBCBankRefundSelct first asks whether this
                        // is a same-day void or a next-day refund; on isJianHangAisino, the
                        // external app is started. On other builds neither branch runs.
                        case "MBC":
                            if (ApplicationContext.isICBCAisino()) {
                                ICBCBankRefundSelct(payFlow);
                            } else if (ApplicationContext.isJianHangAisino()) {
                                onConstructionBankRefund(payFlow);
                            }
                            break;
                        // QR rows go to onICBCBankRefund with type 0, which takes its QR branch,
                        // or to the external app's QR refund on isJianHangAisino.
                        case "MBZ":
                        case "MBW":
                            if (ApplicationContext.isICBCAisino()) {
                                onICBCBankRefund(payFlow, 0);
                            } else if (ApplicationContext.isJianHangAisino()) {
                                onConstructionBankRefundWeChatOrAli(payFlow);
                            }
                            break;
                        // Stored-value, point and VIP rows add one pay row with the original
                        // card_no once the operator confirms. With isSpecSav and a nonzero pay_id,
                        // the pay_id overload is used with a fixed memo. With isVipCardSend, the
                        // recharge and rebate amounts are carried over.
                        case "SAV":
                        case "JFP":
                        case "VIP":
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + "方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        if (ProductFunction.isSpecSav() && payFlow.pay_id != 0) {
                                            addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, "专项储值付款", payFlow.flow_no, payFlow.pay_id);
                                        } else {
                                            if (ProductFunction.isVipCardSend()) {
                                                addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo, payFlow.flow_no, payFlow.rechargeAmount, payFlow.rebateAmount);
                                            } else {
                                                addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo, payFlow.flow_no);
                                            }
                                        }
                                        inRefunding = false;
                                    })
                                    .show();

                            break;
                        // Coupon rows: memo markers send the row to wShopRefound or, when
                        // isShowDyq is on, to dyqRefound, and those clear inRefunding in their own
                        // callbacks. Any other coupon row is only recorded.
                        case "SHP":
                            if (payFlow.memo != null && (payFlow.memo.contains("wShop")
                                    || payFlow.memo.contains("线上优惠券")
                                    || payFlow.memo.contains("线上优惠券||")
                                    || payFlow.memo.contains("微订单") || payFlow.memo.contains("微订单:"))) {
                                // For example, card_no C1 puts (C1) before the fixed text; an
                                // empty card_no leaves only the fixed text.
                                String wayText = !TextUtils.isEmpty(payFlow.card_no) ? "(" + payFlow.card_no + ")方式退款" : "方式退款";
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + wayText + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            wShopRefound(payFlow, paymentInfo, memo);
                                        })
                                        .show();
                            } else if (ProductFunction.isShowDyq() && payFlow.memo != null && payFlow.memo.contains("抖音券")) {
                                String wayText = !TextUtils.isEmpty(payFlow.card_no) ? "(" + payFlow.card_no + ")方式退款" : "方式退款";
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + wayText + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            dyqRefound(payFlow, paymentInfo, memo);
                                        })
                                        .show();
                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + "方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo, payFlow.flow_no);
                                            inRefunding = false;
                                        })
                                        .show();
                            }
                            break;
                        // Remote refund with retry. The row is added and inRefunding is cleared
                        // when the refund succeeds or when the operator chooses to continue.
                        case "ZFB":
                            zfbRefundWithRetry(memo, payFlow, paymentInfo);
                            break;
                        // A WXZ row is refunded online only when its memo is non-empty and lacks
                        // the order marker. Otherwise its amount is recorded as cash.
                        case "WXZ":
                            if (!TextUtils.isEmpty(payFlow.memo) && !payFlow.memo.contains("微订单")) {
                                wxRefundWithRetry(memo, payFlow, paymentInfo);
                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("温馨提示").setContentText("将以现金方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            PaymentInfo paymentInfos = DbDao.queryPaymentInfos("RMB");
                                            addPayFlow(paymentInfos, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                            inRefunding = false;
                                        })
                                        .show();
                            }
                            break;
                        case "YLC":
                            ylcPayRefundWithRetry(memo, payFlow, paymentInfo);
                            break;
                        // On isUxbI9100 devices, CRD rows are refunded through the external app by
                        // yunZhuoRefund, and onActivityResult clears inRefunding. On other devices
                        // they are recorded as cash.
                        case "CRD":

                            if (ApplicationContext.isUxbI9100()) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("温馨提示").setContentText("将以云卓支付方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            yunZhuoRefund(payFlow, payFlow.memo);
                                        })
                                        .show();
                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("温馨提示").setContentText("将以现金方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            PaymentInfo paymentInfos = DbDao.queryPaymentInfos("RMB");
                                            addPayFlow(paymentInfos, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                            inRefunding = false;
                                        })
                                        .show();
                            }
                            break;
                        // SWX, SZF and SUP share one refund path, which picks the channel from the
                        // pay way.
                        case "SWX":
                        case "SZF":
                        case "SUP":
                            sissPayRefundWithRetry(memo, payFlow, paymentInfo);
                            break;
                        // Passing true makes the CMB path clear inRefunding on success instead of
                        // sending MSG_REFUND_END itself, which leaves the end step to the loop.
                        case "CMB":
                            onCMBBankRefund(paymentInfo, payFlow, memo, true);
                            break;

                        // Any other pay way is recorded with its own payment info, an empty card
                        // number and the full amount.
                        default:
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + "方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                        inRefunding = false;
                                    })
                                    .show();
                            break;
                    }
                    break;
                // Runs once every pay row has been handled. It builds return sale rows from each
                // original row with return_qty > 0 and settles, but only if at least one refund
                // row was added.
                case MSG_REFUND_END:
                    mSaleFlows.clear();
                    for (SaleFlow saleFlow : mAccountQueryResponse.mSaleFlows) {
                        SaleFlow returnSaleFlow;
                        try {
                            // The clone lets the return rows be renumbered and restamped without
                            // changing the rows the list view shows.
                            returnSaleFlow = (SaleFlow) saleFlow.clone();
                        } catch (CloneNotSupportedException e) {
                            Log.database(e.getMessage());
                            alertShow("销售流水拷贝失败,请重试");
                            return;
                        }
                        if (returnSaleFlow.return_qty <= 0) {
                            continue;
                        }
                        // flow_id numbers only the rows that are kept. For example, return_qty 2,
                        // 0 and 1 give flow_ids 1 and 2.
                        returnSaleFlow.flow_id = mSaleFlows.size() + 1;
                        returnSaleFlow.sale_qnty = returnSaleFlow.return_qty;
                        // For example, sale_price 12.5 with a return of 2 gives sale_money 25.00.
                        returnSaleFlow.sale_money = ExtFunc.round(returnSaleFlow.sale_price * returnSaleFlow.sale_qnty, 2);
                        // Every row carries the current return bill number, which startNewBill
                        // advances after the bill is done.
                        returnSaleFlow.flow_no = BillNoUtil.getCurrentBillNo();
                        returnSaleFlow.branch_no = DbDao.getSysParms("BranchNo");
                        returnSaleFlow.oper_id = DbDao.getSysParms("loginOperId");
                        returnSaleFlow.counter_no = "9999";
                        if (mAccountQueryResponse.mPayFlows.size() > 0) {
                            returnSaleFlow.sale_man = mAccountQueryResponse.mPayFlows.get(0).sale_man;
                        } else {
                            returnSaleFlow.sale_man = "9999";
                        }
                        returnSaleFlow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
                        // Gift rows keep sell_way C; every other row becomes B, the same value the
                        // settle request sends as oper_flag.
                        if (!returnSaleFlow.sell_way.equalsIgnoreCase("C")) {
                            returnSaleFlow.sell_way = "B";
                        }
                        returnSaleFlow.posid = DbDao.getSysParms("PosId");
                        mSaleFlows.add(returnSaleFlow);
                    }
                    // If every pay step was cancelled, mPayFlows is empty and nothing is sent.
                    if (mPayFlows.size() > 0) {
                        sendPayDataToServer(false);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Receives the end of onICBCBankRefund's external transaction. Result 0 adds a pay row for
     * mConstructionBankRefundFlow with the shielded PAN as its memo; any other result is shown and
     * logged. In both cases inRefunding is cleared so onRefundAll can go on.
     */
    @SuppressLint("HandlerLeak")
    private Handler Payhandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (_icbcAppResult.get_result() == 0) {
                        // The lookup uses the original row's pay way, which is MBC, MBZ or MBW on
                        // this path.
                        PaymentInfo paymentInfos = DbDao.queryPaymentInfos(mConstructionBankRefundFlow.pay_way);
                        if (paymentInfos == null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示").setContentText("付款方式未下传到本地，支付不能退款")
                                    .show();
                        } else {
                            DbLog.writeLog("工商收单回调处理:退货", BillNoUtil.getCurrentBillNo(), "paymentInfo:" + paymentInfos.toString());
                            addPayFlow(paymentInfos, "", mConstructionBankRefundFlow.pay_amount, _icbcAppResult.get_shildedPan(), mConstructionBankRefundFlow.flow_no);
                        }
                    } else {
                        Toast.makeText(mActivity, "支付失败" + "\n" + "支付结果:[" + _icbcAppResult.get_result() + "]\n描述信息:[" + _icbcAppResult.get_description() + "]", Toast.LENGTH_SHORT).show();
                        DbLog.writeLog("工商收单回调处理:退货", BillNoUtil.getCurrentBillNo(), "支付失败" + "\n" + "支付结果:[" + _icbcAppResult.get_result() + "]\n描述信息:[" + _icbcAppResult.get_description() + "]");

                    }
                    inRefunding = false;
                    break;
            }
        }
    };

    /**
     * Returns the whole bill. It refuses if any row already has a returned quantity or, for
     * products 25, 26 or 10, holds a row with combine_sta 7. Otherwise it sets every return_qty to
     * re_qty. A pay row with an unknown pay way and a positive amount, or any GZH row, also stops
     * it.
     */
    private void onRefundAll() {
        double totalReQty = 0.0;
        for (SaleFlow saleFlow : mAccountQueryResponse.mSaleFlows) {
            if (saleFlow.already_re_qty > 0) {
                alertShow("已存在退货记录，不能使用全退功能");
                return;
            } else if (ProductFunction.isProduct("25") || ProductFunction.isProduct("26") || ProductFunction.isProduct("10")) {
                if (saleFlow.combine_sta != null && saleFlow.combine_sta.equalsIgnoreCase("7")) {
                    alertShow("存在券包商品，不能使用全退功能");
                    return;
                }
            }
            saleFlow.return_qty = saleFlow.re_qty;
            totalReQty += saleFlow.re_qty;
        }
        // For example, a bill whose re_qty values are all 0 has nothing left to return and stops
        // here.
        if (totalReQty <= 0) {
            alertShow("可退数量校验失败，不能退货，请检查当前单据是否为销售单");
            return;
        }
        for (PayFlow payFlow : mAccountQueryResponse.mPayFlows) {
            if (!TextUtils.isEmpty(payFlow.pay_way)) {
                PaymentInfo payment = DbDao.queryPaymentInfos(payFlow.pay_way);
                if (payment == null && Double.compare(payFlow.pay_amount, 0) > 0) {
                    alertShow("付款方式[" + payFlow.pay_name + ":" + payFlow.pay_way + "]未下载到本地不能退货,或不支持该付款方式退款");
                    return;
                } else if (payFlow.pay_way.equalsIgnoreCase("GZH")) {
                    alertShow("存在挂账支付，不能退货");
                    return;
                }
            }
        }
        // Shows the full quantities and the total before the memo prompt appears.
        mDishAdapter.notifyDataSetChanged();
        showTotalInfo();
        // Memo prompt prefilled with a default text. Cancelling stops here, with the quantities
        // still set to the full amounts.
        AlertDialogUtils.showInputDialog(mActivity, "请输入备注", "正常退货", 20, (cancel, memo) -> {
            if (cancel) {
                return;
            }
            // Online-order bills are refunded in a single call for the first pay row's amount and
            // settled by wOrderRefundMoney, which skips the per-row loop.
            if (ProductFunction.isWxBillRefundMoney(mAccountQueryResponse)) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("微订单线上支付将按原路退款" + mAccountQueryResponse.mPayFlows.get(0).pay_amount + "元")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setCancelClickListener(SweetAlertDialog::dismiss)
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            DbLog.writeLog("退款", "", "微订单线上支付将按原路退款");
                            wOrderRefundMoney(mAccountQueryResponse.mPayFlows.get(0).pay_amount, memo, true);
                        })
                        .show();
                return;
            }
            // The loop below blocks until inRefunding is cleared by callbacks running on
            // refundAllHandler's looper, so it must not run on that looper;
            // GCD.dispatch_async_in_thread runs it elsewhere.
            GCD.dispatch_async_in_thread(() -> {
                // Clears refund rows left from an earlier attempt, and the flag, before the first
                // step.
                mPayFlows.clear();
                inRefunding = false;
                for (PayFlow payFlow : mAccountQueryResponse.mPayFlows) {
                    // Rows with an empty pay_way are skipped and never posted.
                    if (!TextUtils.isEmpty(payFlow.pay_way)) {

                        while (inRefunding) {
                            //等待
                        }
                        // Setting the flag before posting makes the next pass wait until this
                        // row's refund path clears it, so only one row is ever in progress.
                        inRefunding = true;

                        PaymentInfo paymentInfo = DbDao.queryPaymentInfos(payFlow.pay_way);
                        Bundle data = new Bundle();
                        data.putString("paymentInfo", new Gson().toJson(paymentInfo));
                        data.putString("payFlow", new Gson().toJson(payFlow));
                        data.putString("memo", memo);
                        Message msg = new Message();
                        msg.what = MSG_NEXT_REFUND;
                        msg.setData(data);
                        refundAllHandler.sendMessage(msg);
                    }
                }

                // Waits for the last row to finish before the end step, so MSG_REFUND_END sees
                // every pay row that was added.
                while (inRefunding) {
                    //等待
                }
                Message msg = new Message();
                msg.what = MSG_REFUND_END;
                refundAllHandler.sendMessage(msg);

            });
        });

    }

    /**
     * Loads the original bill typed in the input box from the server and shows its rows and total.
     * An empty or blank input only alerts.
     */
    private void queryBillData() {
        if (theInputEditText.getText().toString().trim().isEmpty()) {
            alertShow("请输入单号");
            return;
        }
        // Stored untrimmed here; commitToLocal trims it when the return is stored locally.
        mBillNo = theInputEditText.getText().toString();

        String requestUrl = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        // Server query named BillReturnQuery, sent with the branch, the original bill number and
        // the operator.
        GeneralQueryRequest request = new GeneralQueryRequest("BillReturnQuery");
        request.addParam(new GeneralQueryParam("branch_no", DbDao.getSysParms("BranchNo")));
        request.addParam(new GeneralQueryParam("flow_no", mBillNo));
        request.addParam(new GeneralQueryParam("oper_id", DbDao.getSysParms("OperId")));


        ProgressFragmentUtils.show(mActivity, "请稍后...");
        URLSession urlSession = URLSession.shareInstance();
        // The result arrives through the Handler created here. The progress dialog is dismissed
        // first on every outcome.
        urlSession.startPostTaskWithEncrypt(requestUrl, request.toJson(), mActivity, new Handler(), false, ((code, responseData, errMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                alertShow("查询销售单失败\n" + errMessage);
            } else {
                try {
                    JSONObject object = responseData.getJSONObject("Data");
                    // The return value is ignored because the method fills mAccountQueryResponse
                    // in place. If mapping fails, the old rows stay, and the refresh below shows
                    // them again.
                    mapToAccountQueryResponse(object);
                    mDishAdapter.notifyDataSetChanged();
                    showTotalInfo();
                    if (mAccountQueryResponse.mSaleFlows == null || mAccountQueryResponse.mSaleFlows.size() == 0) {
                        alertShow("找不到商品记录，请确认当前单号是否正常销售单");
                    } else {
                        // A locally stored return for this original bill that was never submitted
                        // has to be checked first. The dialog opens VerifyBillFrag for the first
                        // one found.
                        ArrayList<VerifyPayBillInfo> exceptionBills = DatabaseManager.getExceptionBillsByOrgiBillNo(mBillNo);
                        if (exceptionBills != null && exceptionBills.size() > 0) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示").setContentText("该订单已有退款记录未提交成功，\n请前往核销!")
                                    .setConfirmText("核销")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        gotoHx(exceptionBills.get(0).orgi_billNo);
                                    })
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    Log.database(e.getMessage());
                }
            }
        }));
    }

    /**
     * Turns the server's Data object into sale rows, pay rows, the point card and stored-value
     * cards inside mAccountQueryResponse, and returns that same shared object. A null input
     * returns null and changes nothing.
     */
    private AccountQueryResponse mapToAccountQueryResponse(JSONObject object) {
        if (object == null) {
            return null;
        }

        try {
            // Items, Paies and Savs are required: a missing one throws JSONException, which leaves
            // mAccountQueryResponse unchanged and returns null. Point may be absent or JSON null.
            JSONArray items = object.getJSONArray("Items");
            JSONArray paies = object.getJSONArray("Paies");
            JSONObject Point = null;
            if (!object.isNull("Point")) {
                Point = object.getJSONObject("Point");
            }
            JSONArray Savs = object.getJSONArray("Savs");

            ArrayList<SaleFlow> saleFlows = new ArrayList<>();
            ArrayList<PayFlow> payFlows = new ArrayList<>();
            ArrayList<CardPaylist> savs = new ArrayList<>();

            for (int i = 0; i < items.length(); i++) {
                saleFlows.add(new Gson().fromJson(items.getJSONObject(i).toString(), SaleFlow.class));
            }

            ArrayList<PayFlow> originalPayFlows = new ArrayList<>();
            for (int i = 0; i < paies.length(); i++) {
                originalPayFlows.add(new Gson().fromJson(paies.getJSONObject(i).toString(), PayFlow.class));
            }

            // Rows with sell_way "D" are taken off the first non-"D" pay flow of the same pay way
            // and are not kept themselves. GIF rows are ignored and CHG rows are dropped. For
            // example, RMB 100 and an RMB row of 20 marked "D", in either order, leave one RMB row
            // of 80.
            for (int i = 0; i < originalPayFlows.size(); i++) {
                PayFlow payFlow = originalPayFlows.get(i);
                if (payFlow.pay_way.equalsIgnoreCase("GIF")) continue;
                if (payFlow.sell_way.equalsIgnoreCase("D")) {
                    for (PayFlow payFlow1 : originalPayFlows) {
                        if (!"D".equalsIgnoreCase(payFlow1.sell_way) && payFlow1.pay_way.equalsIgnoreCase(payFlow.pay_way)) {
                            payFlow1.pay_amount -= payFlow.pay_amount;
                            break;
                        }
                    }
                } else if (!payFlow.pay_way.equalsIgnoreCase("CHG")) {
                    payFlows.add(payFlow);
                }
            }

            CardPaylist point = null;
            if (Point != null) {
                point = new Gson().fromJson(Point.toString(), CardPaylist.class);
            }

            for (int i = 0; i < Savs.length(); i++) {
                savs.add(new Gson().fromJson(Savs.getJSONObject(i).toString(), CardPaylist.class));
            }

            // The lists are cleared and refilled in place so the adapter's list reference stays
            // valid.
            mAccountQueryResponse.mSaleFlows.clear();
            mAccountQueryResponse.mPayFlows.clear();
            mAccountQueryResponse.mSavs.clear();
            mAccountQueryResponse.mSaleFlows.addAll(saleFlows);
            mAccountQueryResponse.mPayFlows.addAll(payFlows);
            mAccountQueryResponse.mPoint = point;
            mAccountQueryResponse.mSavs.addAll(savs);
            // The salesman here is the logged-in operator, not the one on the original bill.
            mAccountQueryResponse.mSaleMan = ApplicationContext.getApplicationContext(mActivity).getLoginOperId();
            // Set from mTotalAmt as it stands when mapping runs, negated; queryBillData calls
            // showTotalInfo only after this mapping.
            mAccountQueryResponse.mCostAmt = -mTotalAmt;
            mAccountQueryResponse.mPayAmt = -mTotalAmt;
            mAccountQueryResponse.mDiscountAmt = 0;
            // The online-order fields are optional. An absent key keeps the value the object
            // already held.
            if (object.has("isWOrder")) {
                mAccountQueryResponse.isWOrder = ExtFunc.setEmptyIfNull(object.getString("isWOrder"));
            }
            if (object.has("wOrderPayFlag")) {
                mAccountQueryResponse.wOrderPayFlag = ExtFunc.setEmptyIfNull(object.getString("wOrderPayFlag"));
            }
            if (object.has("wOrderNo")) {
                mAccountQueryResponse.wOrderNo = ExtFunc.setEmptyIfNull(object.getString("wOrderNo"));
            }
            Log.database("isWOrder:" + mAccountQueryResponse.isWOrder + "  wOrderPayFlag" + mAccountQueryResponse.wOrderPayFlag + "  wOrderNo:" + mAccountQueryResponse.wOrderNo);
            // The payment number is the flow_no of the first kept pay row. With no pay rows,
            // get(0) throws and the current bill number is used instead.
            try {
                mAccountQueryResponse.mPayNo = mAccountQueryResponse.mPayFlows.get(0).flow_no;
            } catch (Exception e) {
                mAccountQueryResponse.mPayNo = BillNoUtil.getCurrentBillNo();
            }
        } catch (JSONException e) {
            Log.database(e.getMessage());
            return null;
        }

        return mAccountQueryResponse;
    }

    /**
     * Sums sale_price × return_qty over non-gift rows and rounds the sum to cents, then applies
     * PosAmtEndDec. Rule 1 truncates to one decimal, 2 truncates to a whole amount, 3 rounds to a
     * whole amount and 4 rounds to one decimal. Rule 0 and any other value keep the cents.
     */
    private void showTotalInfo() {
        mTotalAmt = 0;
        for (SaleFlow saleFlow : mAccountQueryResponse.mSaleFlows) {
            if (saleFlow.sell_way.equalsIgnoreCase("C")) {
                continue;
            }
            mTotalAmt += saleFlow.sale_price * saleFlow.return_qty;
        }

        mTotalAmt = ExtFunc.round(mTotalAmt, 2);
        double orgAmt = mTotalAmt;
        String posAmtEndDec = DbDao.getSysParms("PosAmtEndDec", "0");
        int Dec = ExtFunc.parseInt(posAmtEndDec);
        if (Dec == 1) {
            // For example, 12.78 becomes 127.8, then 127, then 12.7. The int cast truncates toward
            // zero.
            mTotalAmt = (double) ((int) (mTotalAmt * 10));
            mTotalAmt /= 10;
        } else if (Dec == 2) {
            // For example, 12.78 becomes 12.0; the *100/100 leaves the truncated value as it is.
            mTotalAmt = ((double) ((int) mTotalAmt)) * 100 / 100;
        } else if (Dec == 3) {
            mTotalAmt = ExtFunc.round(mTotalAmt, 0);
        } else if (Dec == 4) {
            mTotalAmt = ExtFunc.round(mTotalAmt, 1);
        }

        // The difference is kept for a CHG row; 12.78 under rule 1 gives mChgAmt 0.08. Under rule
        // 0, mChgAmt is not written and keeps its earlier value, which is 0 until it is first set.
        if (Dec != 0) {
            mChgAmt = ExtFunc.round(orgAmt - mTotalAmt, 2);
        }
        theTotalTextView.setText(String.format("应退金额：￥%s", ExtFunc.formatDoubleValueEx(mTotalAmt)));
    }

    /**
     * Partial return of the quantities the operator entered. It checks that the bill allows one,
     * asks for a memo, then refunds mTotalAmt either through the single original pay way or
     * through a pay way the operator picks.
     */
    private void onRefund() {
        // A zero total means no quantity was chosen; a partial return needs at least one.
        if (mAccountQueryResponse == null || Double.compare(mTotalAmt, 0) == 0) {
            alertShow("应退金额为0，请使用全退");
            return;
        }
        // Gift rows (sell_way C) block a partial return unless isBillReturnHavePresent allows it.
        if (!ProductFunction.isBillReturnHavePresent()) {
            for (SaleFlow saleFlow : mAccountQueryResponse.mSaleFlows) {
                if (saleFlow.sell_way.equalsIgnoreCase("C")) {
                    alertShow(ProductFunction.isReturnAllEnable() ? "存在赠送商品，请使用全退功能" : "存在赠送商品，不能退货");
                    return;
                }
            }

        }

        // Pay ways that are handled only by the full return stop a partial one: coupons, CRD on
        // isUxbI9100, MBC, and stored value with a rebate or a special pay_id. GZH rows cannot be
        // returned at all.
        for (PayFlow payFlow : mAccountQueryResponse.mPayFlows) {
            if (payFlow.pay_way.equalsIgnoreCase("SHP")) {
                alertShow(ProductFunction.isReturnAllEnable() ? "存在礼券付款，请使用全退功能" : "不能退货");
                return;
            } else if (ApplicationContext.isUxbI9100()
                    && payFlow.pay_way.equalsIgnoreCase("CRD")) {
                alertShow(ProductFunction.isReturnAllEnable() ? "存在云卓支付，请使用全退功能" : "不能退货");
                return;
            } else if (payFlow.pay_way.equalsIgnoreCase("MBC")) {
                alertShow(ProductFunction.isReturnAllEnable() ? "存在银行卡支付，请使用全退功能" : "不能退货");
                return;
            } else if (payFlow.pay_way.equalsIgnoreCase("GZH")) {
                alertShow("存在挂账支付，不能退货");
                return;
            } else if (ProductFunction.isVipCardSend() && payFlow.pay_way.equalsIgnoreCase("SAV") && payFlow.rebateAmount > 0) {
                alertShow("存在储值卡支付（其中有增送金额），请使用全退功能");
                return;
            } else if (ProductFunction.isSpecSav() && payFlow.pay_way.equalsIgnoreCase("SAV") && payFlow.pay_id != 0) {
                alertShow("存在专项储值卡付款，请使用全退功能");
                return;
            }
        }

        AlertDialogUtils.showInputDialog(mActivity, "请输入备注", "正常退货", 20, (cancel, memo) -> {
            if (cancel) {
                return;
            }
            // With exactly one original pay row, the refund follows that row's pay way for
            // mTotalAmt, after a local check that the pay way exists.
            if (mAccountQueryResponse.mPayFlows.size() == 1) {
                String payWay = mAccountQueryResponse.mPayFlows.get(0).pay_way;
                String payName = mAccountQueryResponse.mPayFlows.get(0).pay_name;
                PaymentInfo payment = DbDao.queryPaymentInfos(payWay);
                if (payment == null) {
                    alertShow("付款方式[" + payName + ":" + payWay + "]未下载到本地不能退货,或不支持该付款方式退款");
                    return;
                }
                // An online-order bill with a single pay row is refunded in one call for mTotalAmt
                // through wOrderRefundMoney.
                if (ProductFunction.isWxBillRefundMoney(mAccountQueryResponse)) {
                    new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("微订单线上支付将按原路退款" + mTotalAmt + "元")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .setCancelClickListener(SweetAlertDialog::dismiss)
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                DbLog.writeLog("退款", "", "微订单线上支付将按原路退款");
                                wOrderRefundMoney(mTotalAmt, memo, false);
                            })
                            .show();
                    return;
                }

                switch (payWay) {
                    case "RMB":
                    // CRD is refunded as cash in a partial return.
                    case "CRD":
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示").setContentText("将以现金方式退款")
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    onSalesReturnSingle("RMB", "", memo);
                                })
                                .show();
                        break;
                    case "SAV":
                    case "JFP":
                    case "VIP":
                    // Card-based pay ways refund to the original row's card_no.
                    case "SHP":
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示").setContentText("将以" + payment.pay_name + "方式退款")
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    onSalesReturnSingle(payWay, mAccountQueryResponse.mPayFlows.get(0).card_no, memo);
                                })
                                .show();
                        break;
                    case "MBC":
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示").setContentText("将以" + payment.pay_name + "方式退款")
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    if (ApplicationContext.isICBCAisino()) {
                                        onICBCBankRefund(mAccountQueryResponse.mPayFlows.get(0), 0);
                                    } else if (ApplicationContext.isJianHangAisino()) {
                                        onConstructionBankRefund(mAccountQueryResponse.mPayFlows.get(0));
                                    }
                                })
                                .show();
                        break;
                    case "MBZ":
                    case "MBW":
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示").setContentText("将以" + payment.pay_name + "方式退款")
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    if (ApplicationContext.isICBCAisino()) {
                                        onICBCBankRefund(mAccountQueryResponse.mPayFlows.get(0), 0);
                                    } else if (ApplicationContext.isJianHangAisino()) {
                                        onConstructionBankRefundWeChatOrAli(mAccountQueryResponse.mPayFlows.get(0));
                                    }
                                })
                                .show();
                        break;
                    case "CMB":
                        // Passing false lets the CMB path send MSG_REFUND_END itself on success,
                        // which builds the return rows and settles.
                        onCMBBankRefund(payment, mAccountQueryResponse.mPayFlows.get(0), memo, false);
                        break;
                    case "ZFB":
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示").setContentText("将以" + payment.pay_name + "方式退款")
                                .setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            zfbRefund(mAccountQueryResponse.mPayFlows.get(0), memo);
                        }).show();
                        break;
                    case "YLC":
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示").setContentText("将以" + payment.pay_name + "方式退款")
                                .setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            ylcPayRefund(mAccountQueryResponse.mPayFlows.get(0), memo);
                        }).show();
                        break;
                    case "SWX":
                    case "SZF":
                    case "SUP":
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示").setContentText("将以" + payment.pay_name + "方式退款")
                                .setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            sissPayRefund(mAccountQueryResponse.mPayFlows.get(0), memo);
                        }).show();
                        break;
                    case "WXZ":
                        // Uses the same memo rule as the full return: online only when the memo is
                        // non-empty and lacks the order marker, cash otherwise.
                        if (!TextUtils.isEmpty(mAccountQueryResponse.mPayFlows.get(0).memo) && !mAccountQueryResponse.mPayFlows.get(0).memo.contains("微订单")) {

                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示").setContentText("将以" + payment.pay_name + "方式退款")
                                    .setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                wxRefund(mAccountQueryResponse.mPayFlows.get(0), memo);
                            }).show();
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示").setContentText("将以现金方式退款")
                                    .setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                onSalesReturnSingle("RMB", "", memo);
                            }).show();
                        }
                        break;
                    default:
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("不被支持的退款方式" + payWay)
                                .setConfirmText("确定").show();
                        break;
                }
            } else {
                // With several pay rows, an online-order bill has to use the full return.
                if (ProductFunction.isWxBillRefundMoney(mAccountQueryResponse)) {
                    alertShow("微订单线上付款存在多种支付方式，请使用全退功能");
                    return;
                }

                ArrayList<PaymentInfo> items = new ArrayList<>();
                boolean haveSav = false;
                boolean haveRmb = false;
                for (PayFlow payFlow : mAccountQueryResponse.mPayFlows) {
                    // Remote, bank-card, change and D pay rows cannot be picked for a partial
                    // refund. Each remaining row's pay way must exist locally, or the whole refund
                    // stops.
                    if (!payFlow.pay_way.equalsIgnoreCase("CRD")
                            && !payFlow.pay_way.equalsIgnoreCase("ZFB")
                            && !payFlow.pay_way.equalsIgnoreCase("WXZ")
                            && !payFlow.pay_way.equalsIgnoreCase("CHG")
                            && !payFlow.pay_way.equalsIgnoreCase("SZF")
                            && !payFlow.pay_way.equalsIgnoreCase("SWX")
                            && !payFlow.pay_way.equalsIgnoreCase("SUP")
                            && !payFlow.pay_way.equalsIgnoreCase("MBC")
                            && !payFlow.pay_way.equalsIgnoreCase("MBZ")
                            && !payFlow.pay_way.equalsIgnoreCase("MBW")
                            && !payFlow.sell_way.equalsIgnoreCase("D")
                    ) {
                        PaymentInfo payment = DbDao.queryPaymentInfos(payFlow.pay_way);
                        if (payment == null) {
                            alertShow("付款方式[" + payFlow.pay_name + ":" + payFlow.pay_way + "]未下载到本地不能退货,或不支持该付款方式退款");
                            return;
                        }
                        items.add(payment);
                    }

                    if (payFlow.pay_way.equalsIgnoreCase("SAV")) {
                        haveSav = true;
                    }
                    if (payFlow.pay_way.equalsIgnoreCase("RMB")) {
                        haveRmb = true;
                    }
                }
                // Cash is added when nothing else qualifies, or when neither SAV nor RMB was paid.
                // For example, ZFB 80 + JFP 20 offers JFP and RMB, while RMB 50 + ZFB 30 offers
                // only RMB.
                if (items.size() == 0 || (!haveSav && !haveRmb)) {
                    items.add(DbDao.queryPaymentInfos("RMB"));
                }
                String[] array = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    PaymentInfo temp = items.get(i);
                    // Each entry is the pay way in brackets followed by its name, in the order of
                    // the original rows; the same pay way can appear more than once.
                    array[i] = "[" + temp.pay_way + "]" + temp.pay_name;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("请选择退款方式");
                builder.setItems(array, (dialog, which) -> {
                    int payType;
                    String payWay = items.get(which).pay_way;
                    switch (payWay) {
                        case "RMB":
                            payType = 0;
                            break;
                        case "SAV":
                            payType = 1;
                            break;
                        case "JFP":
                            payType = 2;
                            break;
                        case "VIP":
                            payType = 3;
                            break;
                        case "SHP":
                            payType = 4;
                            break;
                        case "CMB":
                            payType = 5;
                            break;
                        default:
                            payType = -1;
                            break;
                    }
                    switch (payType) {
                        case 0:
                            onSalesReturnSingle(payWay, "", memo);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            // Uses the card number of the first original row with the same pay
                            // way, or an empty one if there is none.
                            String cardNo = "";
                            for (PayFlow payFlow : mAccountQueryResponse.mPayFlows) {
                                if (payFlow.pay_way.equalsIgnoreCase(payWay)) {
                                    cardNo = payFlow.card_no;
                                    break;
                                }
                            }
                            onSalesReturnSingle(payWay, cardNo, memo);
                            break;
                        case 5:
                            boolean flag = false;
                            double cardAmt = 0;
                            PayFlow cmbFlow = null;
                            // Takes the first CMB row that can cover mTotalAmt. For example, a
                            // total of 60 with CMB rows of 50 and 80 uses the 80 row. If no row
                            // can cover it, the last CMB amount seen is shown.
                            for (PayFlow payFlow : mAccountQueryResponse.mPayFlows) {
                                if (payFlow.pay_way.equalsIgnoreCase(payWay)) {
                                    if (mTotalAmt <= payFlow.pay_amount) {
                                        flag = true;
                                        cmbFlow = payFlow;
                                        break;
                                    } else {
                                        cardAmt = payFlow.pay_amount;
                                    }
                                }
                            }
                            if (flag) {
                                onCMBBankRefund(items.get(which), cmbFlow, memo, false);
                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("退款金额（" + mTotalAmt + "）不能大于支付金额（" + cardAmt + "）")
                                        .setConfirmText("确定").show();
                            }
                            break;
                        default:
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("不被支持的退款方式" + payWay)
                                    .setConfirmText("确定").show();
                            break;
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Builds the whole return bill for one pay way: a refund row of mTotalAmt, a CHG row when
     * mChgAmt is not zero, then the return sale rows, then it settles. The flow_no of the first
     * original sale row becomes the voucher of both pay rows.
     */
    private void onSalesReturnSingle(String payWay, String cardNo, String memo) {
        mPayFlows.clear();
        PaymentInfo payment = DbDao.queryPaymentInfos(payWay);
        if (payment == null) {
            alertShow("付款方式[" + payWay + "]未下载到本地不能退货,或不支持该付款方式退款");
            return;
        }

        // mAccountQueryResponse.mSaleFlows must not be empty; get(0) throws otherwise.
        addPayFlow(payment, cardNo, mTotalAmt, memo, mAccountQueryResponse.mSaleFlows.get(0).flow_no);
        if (Double.compare(mChgAmt, 0) != 0) {
            // A bare PaymentInfo that carries only pay_way CHG; all of its other fields stay as
            // constructed.
            payment = new PaymentInfo();
            payment.pay_way = "CHG";
            addPayFlow(payment, "", mChgAmt, "", mAccountQueryResponse.mSaleFlows.get(0).flow_no);
        }
        // Same rebuild as MSG_REFUND_END in refundAllHandler: clone, skip zero quantities, number,
        // restamp.
        mSaleFlows.clear();
        for (SaleFlow saleFlow : mAccountQueryResponse.mSaleFlows) {
            SaleFlow returnSaleFlow;
            try {
                returnSaleFlow = (SaleFlow) saleFlow.clone();
            } catch (CloneNotSupportedException e) {
                Log.database(e.getMessage());
                alertShow("销售流水拷贝失败,请重试");
                return;
            }
            if (returnSaleFlow.return_qty <= 0) {
                continue;
            }
            returnSaleFlow.flow_id = mSaleFlows.size() + 1;
            returnSaleFlow.sale_qnty = returnSaleFlow.return_qty;
            returnSaleFlow.sale_money = ExtFunc.round(returnSaleFlow.sale_price * returnSaleFlow.sale_qnty, 2);
            returnSaleFlow.flow_no = BillNoUtil.getCurrentBillNo();
            returnSaleFlow.branch_no = DbDao.getSysParms("BranchNo");
            returnSaleFlow.oper_id = DbDao.getSysParms("loginOperId");
            returnSaleFlow.counter_no = "9999";
            if (mAccountQueryResponse.mPayFlows.size() > 0) {
                returnSaleFlow.sale_man = mAccountQueryResponse.mPayFlows.get(0).sale_man;
            } else {
                returnSaleFlow.sale_man = "9999";
            }
            returnSaleFlow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
            if (!returnSaleFlow.sell_way.equalsIgnoreCase("C")) {
                returnSaleFlow.sell_way = "B";
            }
            returnSaleFlow.posid = DbDao.getSysParms("PosId");
            mSaleFlows.add(returnSaleFlow);
        }
        sendPayDataToServer(false);
    }

    /**
     * Appends one refund row to mPayFlows. A payment whose pay_way is D is recorded as RMB with
     * sell_way D; every other row gets sell_way B. flow_id is the list size plus 1 at the time of
     * the call, and doSendDataToServer renumbers it anyway.
     */
    public void addPayFlow(PaymentInfo payment, String cardNo, double payAmt, String memo, String voucherNo) {
        PayFlow payFlow = new PayFlow();
        payFlow.com_no = 0;
        payFlow.flow_id = mPayFlows.size() + 1;
        payFlow.flow_no = BillNoUtil.getCurrentBillNo();
        // Every row stores the bill's refund total here, not its own amount.
        payFlow.sale_amount = mTotalAmt;
        payFlow.branch_no = DbDao.getSysParms("BranchNo");
        payFlow.pay_way = payment.pay_way.equalsIgnoreCase("D") ? "RMB" : payment.pay_way;
        payFlow.pay_name = payment.pay_name;
        payFlow.sell_way = payment.pay_way.equalsIgnoreCase("D") ? "D" : "B";
        payFlow.card_no = cardNo;

        // vip_no comes from the original bill's point card when there is one, and is empty
        // otherwise.
        if (mAccountQueryResponse.mPoint != null) {
            payFlow.vip_no = mAccountQueryResponse.mPoint.card_id;
        } else {
            payFlow.vip_no = "";
        }
        payFlow.coin_no = "RMB";
        payFlow.coin_rate = payment.rate;
        payFlow.pay_amount = payAmt;
        payFlow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        payFlow.oper_id = ApplicationContext.getApplicationContext(mActivity).getLoginOperId();
        payFlow.counter_no = "9999";
        // The salesman comes from the first original pay row, or is 9999 when there are none.
        if (mAccountQueryResponse.mPayFlows.size() > 0) {
            payFlow.sale_man = mAccountQueryResponse.mPayFlows.get(0).sale_man;
        } else {
            payFlow.sale_man = "9999";
        }
        payFlow.memo = memo;
        payFlow.voucher_no = voucherNo;
        payFlow.shift_no = "";
        payFlow.posid = DbDao.getSysParms("PosId");
        mPayFlows.add(payFlow);
    }

    /**
     * Same as the first overload, plus the pay_id used for special stored-value rows.
     */
    public void addPayFlow(PaymentInfo payment, String cardNo, double payAmt, String memo, String voucherNo, long pay_id) {
        PayFlow payFlow = new PayFlow();
        payFlow.com_no = 0;
        payFlow.flow_id = mPayFlows.size() + 1;
        payFlow.flow_no = BillNoUtil.getCurrentBillNo();
        payFlow.sale_amount = mTotalAmt;
        payFlow.branch_no = DbDao.getSysParms("BranchNo");
        payFlow.pay_way = payment.pay_way.equalsIgnoreCase("D") ? "RMB" : payment.pay_way;
        payFlow.pay_name = payment.pay_name;
        payFlow.sell_way = payment.pay_way.equalsIgnoreCase("D") ? "D" : "B";
        payFlow.card_no = cardNo;

        if (mAccountQueryResponse.mPoint != null) {
            payFlow.vip_no = mAccountQueryResponse.mPoint.card_id;
        } else {
            payFlow.vip_no = "";
        }
        payFlow.coin_no = "RMB";
        payFlow.coin_rate = payment.rate;
        payFlow.pay_amount = payAmt;
        payFlow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        payFlow.oper_id = ApplicationContext.getApplicationContext(mActivity).getLoginOperId();
        payFlow.counter_no = "9999";
        if (mAccountQueryResponse.mPayFlows.size() > 0) {
            payFlow.sale_man = mAccountQueryResponse.mPayFlows.get(0).sale_man;
        } else {
            payFlow.sale_man = "9999";
        }
        payFlow.memo = memo;
        payFlow.voucher_no = voucherNo;
        payFlow.shift_no = "";
        payFlow.posid = DbDao.getSysParms("PosId");
        payFlow.pay_id = pay_id;
        mPayFlows.add(payFlow);
    }

    /**
     * Same as the first overload, plus the recharge and rebate amounts, each rounded to cents,
     * used when isVipCardSend is on.
     */
    public void addPayFlow(PaymentInfo payment, String cardNo, double payAmt, String memo, String voucherNo, double rechargeAmt, double rebateAmt) {
        PayFlow payFlow = new PayFlow();
        payFlow.com_no = 0;
        payFlow.flow_id = mPayFlows.size() + 1;
        payFlow.flow_no = BillNoUtil.getCurrentBillNo();
        payFlow.sale_amount = mTotalAmt;
        payFlow.branch_no = DbDao.getSysParms("BranchNo");
        payFlow.pay_way = payment.pay_way.equalsIgnoreCase("D") ? "RMB" : payment.pay_way;
        payFlow.pay_name = payment.pay_name;
        payFlow.sell_way = payment.pay_way.equalsIgnoreCase("D") ? "D" : "B";
        payFlow.card_no = cardNo;

        if (mAccountQueryResponse.mPoint != null) {
            payFlow.vip_no = mAccountQueryResponse.mPoint.card_id;
        } else {
            payFlow.vip_no = "";
        }
        payFlow.coin_no = "RMB";
        payFlow.coin_rate = payment.rate;
        payFlow.pay_amount = payAmt;
        payFlow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        payFlow.oper_id = ApplicationContext.getApplicationContext(mActivity).getLoginOperId();
        payFlow.counter_no = "9999";
        if (mAccountQueryResponse.mPayFlows.size() > 0) {
            payFlow.sale_man = mAccountQueryResponse.mPayFlows.get(0).sale_man;
        } else {
            payFlow.sale_man = "9999";
        }
        payFlow.memo = memo;
        payFlow.voucher_no = voucherNo;
        payFlow.shift_no = "";
        payFlow.posid = DbDao.getSysParms("PosId");
        payFlow.rechargeAmount = ExtFunc.round(rechargeAmt, 2);
        payFlow.rebateAmount = ExtFunc.round(rebateAmt, 2);
        mPayFlows.add(payFlow);
    }

    /**
     * The last settle request built. commitToLocal stores it after a send fails.
     */
    private SettleAccountRequest param;

    /**
     * Settles the return bill. With isRepeat false, it builds the request from mSaleFlows and
     * mPayFlows and posts it. With true, it first checks on the server whether the bill exists: if
     * it does, it prints; if the bill is missing, it posts the request; otherwise it offers retry
     * or local storage.
     */
    public void sendPayDataToServer(boolean isRepeat) {
        String billNo = BillNoUtil.getCurrentBillNo();
        // A repeat first asks whether the return bill already exists, so that a retry after a lost
        // response does not post it twice.
        if (isRepeat) {
            ProgressFragmentUtils.show(mActivity, "请稍候...");
            DbLog.writeLog(TAG, billNo, "发送数据到后台:querySettleBill()");
            querySettleBill((code, responseData, errMessage) -> {
                ProgressFragmentUtils.dismiss();
                if (code == URLSessionResultCode.SUCCESS) {
                    DbLog.writeLog(TAG, billNo, "结账已成功，并且已查询到打印数据");
                    onPrintAndDataClear();
                    MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_return_success);
                } else if (errMessage.equalsIgnoreCase("单据不存在")) {
                    DbLog.writeLog(TAG, billNo, "单据不存在:doSendDataToServer()");
                    param = new SettleAccountRequest();
                    param.Items = mSaleFlows;
                    param.Paies = mPayFlows;
                    param.oper_flag = "B";
                    // Needs at least one original pay row; get(0) throws on an empty list.
                    param.VipNo = mAccountQueryResponse.mPayFlows.get(0).vip_no;
                    param.wOrderNo = mAccountQueryResponse.wOrderNo;
                    doSendDataToServer(param);
                } else {
                    MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_return_success);
                    DbLog.writeLog(TAG, billNo, "退货失败:" + errMessage);
                    AlertDialogUtils.show(mActivity, "退货失败", errMessage, "重试", (dialogInterface, i) -> {
                        sendPayDataToServer(true);
                    }, "取消", (dialog, which) -> {
                        commitToLocal(billNo);
                    });
                }
            });
        } else {


            param = new SettleAccountRequest();
            param.Items = mSaleFlows;
            param.Paies = mPayFlows;
            param.oper_flag = "B";
            param.VipNo = mAccountQueryResponse.mPayFlows.get(0).vip_no;
            param.wOrderNo = mAccountQueryResponse.wOrderNo;
            doSendDataToServer(param);
        }

    }

    /**
     * Posts the settle request. On success, it queries the bill for print data, uploads each pay
     * row and prints. On a network error, it queries to learn the real outcome. On any other code,
     * it reports the failure and stores the return locally once the operator acknowledges it.
     */
    private void doSendDataToServer(SettleAccountRequest param) {
        String billNo = BillNoUtil.getCurrentBillNo();
        int i = 1;
        // Renumbers the pay rows 1, 2, 3 and so on in list order, since they may come from several
        // separate addPayFlow calls.
        for (PayFlow payFlow : mPayFlows) {
            payFlow.flow_id = i++;
        }
        String url = ApplicationContext.getLongWebApi("call/Acount/SettleRequest");
        SweetAlertDialog sweetAlertDialog = new SweetProgressDialog().show(getActivity(), "请稍后...");

        DbLog.writeLog(TAG, billNo, "发送数据到后台:GET_AccountSettle" + param.toJson());
        URLSession urlSession = URLSession.shareInstance();
        urlSession.startPostTaskWithEncrypt(url, param.toJson(), mActivity, new Handler(), (code, responseData, errMessage) -> {
            if (code == URLSessionResultCode.SUCCESS) {
                MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_return_success);
                querySettleBill((code1, responseData1, errMessage1) -> {
                    sweetAlertDialog.dismiss();
                    if (code1 == URLSessionResultCode.SUCCESS) {
                        for (PayFlow payFlow : mPayFlows) {
                            GeneralQuery.uploadPayFlow(getContext(), payFlow);
                        }
                        onPrintAndDataClear();
                        DbLog.writeLog(TAG, billNo, "结账已成功，并且已查询到打印数据");
                    } else {
                        AlertDialogUtils.show(mActivity, "退货已成功，但查询数据失败，无法打印小票", errMessage1, "重试", (dialogInterface, i12) -> {
                            sendPayDataToServer(true);
                        }, "取消", (dialog, which) -> {
                            commitToLocal(billNo);
                        });
                        DbLog.writeLog(TAG, billNo, "退货已成功，但查询数据失败，无法打印小票" + errMessage1);
                    }
                });
            } else if (code == URLSessionResultCode.NETWORK_EXCEPTION) {
                // 网络原因的失败，需要确认
                DbLog.writeLog(TAG, billNo, "网络原因的失败，进行确认");
                // A network error leaves the outcome unknown, so the bill is queried; if it
                // exists, the return is treated as done and printed.
                querySettleBill((code1, responseData1, errMessage1) -> {
                    sweetAlertDialog.dismiss();
                    if (code1 == URLSessionResultCode.SUCCESS) {
                        MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_return_success);
                        onPrintAndDataClear();
                        DbLog.writeLog(TAG, billNo, "结账已成功，并且已查询到打印数据");
                    } else {
                        MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_return_failure);
                        AlertDialogUtils.show(mActivity, "退货失败", errMessage1, "重试", (dialogInterface, i1) -> {
                            sendPayDataToServer(true);
                        }, "取消", (dialog, which) -> {
                            commitToLocal(billNo);
                        });
                        DbLog.writeLog(TAG, billNo, "退货失败:" + errMessage1);
                    }
                });
            } else {
                // Any other code is a definite failure, and the only way on is to store the return
                // locally.
                MediaPlayerUtil.shareInstance().play(getActivity(), R.raw.vc_return_failure);
                sweetAlertDialog.dismiss();
                DbLog.writeLog(TAG, BillNoUtil.getCurrentBillNo(), "退货失败:存在明确的错误或异常，不需要用户重试");
                AlertDialogUtils.show(mActivity, "退货失败", errMessage, (dialogInterface, i1) -> {
                    commitToLocal(billNo);
                });
            }
        });
    }

    /**
     * Stores the last settle request on the device when posting failed, keyed by the return bill
     * number and linked to the trimmed original bill number and mTotalAmt. On success, it starts a
     * new bill and opens VerifyBillFrag. On failure, it offers to resend or to try storing again.
     * Without pay rows in param it does nothing.
     */
    private void commitToLocal(String billNo) {
        if (param != null && param.Paies != null && param.Paies.size() > 0) {
            if (DatabaseManager.commitToLocal(billNo, param, mBillNo.trim(), mTotalAmt)) {
                Log.debug("提交数据失败后保存本地成功！");
                DbLog.writeLog("保存退款失败交易", billNo, "提交数据失败后保存本地成功！");
                startNewBill();
                AlertDialogUtils.show(mActivity, "提交数据失败后保存本地成功", (dialogInterface, i1) -> {
                    gotoHx("");
                });
            } else {
                Log.debug("提交数据失败后保存本地失败！");
                DbLog.writeLog("保存提交失败交易", billNo, "提交数据失败后保存本地失败！");
                AlertDialogUtils.show(mActivity, "保存失败", "提交数据失败后保存本地失败", "重提", (dialogInterface, i) -> {
                    sendPayDataToServer(true);
                }, "取消", (dialog, which) -> {
                    commitToLocal(billNo);
                });
            }
        }
    }

    /**
     * Looks up the return bill by branch and current bill number with a synchronous POST run
     * through GCD.dispatch_async_in_thread. It stores the Data object in mPrintData and hands the
     * result to completeBlock on refundAllHandler.
     */
    public void querySettleBill(URLSessionCompleteBlock completeBlock) {
        GCD.dispatch_async_in_thread(() -> {
            String url = ApplicationContext.getLongWebApi("call/Acount/QueryRequest");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("branch_no", DbDao.getSysParms("BranchNo"));
                jsonObject.put("flow_no", BillNoUtil.getCurrentBillNo());
            } catch (JSONException e) {
                Log.database(e.getMessage());
            }
            // Reset first so that a failed query leaves no print data from an earlier bill.
            mPrintData = null;
            URLSession urlSession = URLSession.shareInstance();
            URLSessionSyncRequestResult result = urlSession.startSyncPostTask(url, jsonObject, mActivity, true, true);
            if (result.resultCode == URLSessionResultCode.SUCCESS) {
                try {
                    mPrintData = result.responseData.getJSONObject("Data");
                } catch (JSONException e) {
                    mPrintData = null;
                    Log.database(e.getMessage());
                }
                // All three branches post the same call, so every result reaches completeBlock on
                // refundAllHandler's looper.
                refundAllHandler.post(() -> {
                    completeBlock.onComplete(result.resultCode, result.responseData, result.errMessage);
                });
            } else if (result.resultCode == URLSessionResultCode.FAILED) {
                refundAllHandler.post(() -> {
                    completeBlock.onComplete(result.resultCode, result.responseData, result.errMessage);
                });
            } else {
                refundAllHandler.post(() -> {
                    completeBlock.onComplete(result.resultCode, result.responseData, result.errMessage);
                });
            }
        });
    }

    /**
     * Ends a settled return: clears the input box, then either resets at once when no printer is
     * set or prints first.
     */
    private void onPrintAndDataClear() {
        theInputEditText.setText("");

        if (SystemSettingUtils.getPrinterType() == SystemSettingUtils.PrinterType.none) {
            startNewBill();
            alertShow("退货成功");
        } else {
            onPrintAccountBill();
        }
    }

    /**
     * Data object of the settled bill, returned by querySettleBill. It is null if the query failed
     * or had no Data.
     */
    private JSONObject mPrintData;

    /**
     * Prints the settled bill; the getActivity cast requires the host to be a BaseActivity.
     * mapToAccountQueryResponse(mPrintData) refills the shared mAccountQueryResponse with the
     * settled bill before printing, and startNewBill then clears it. A failed printer init offers
     * a retry or a plain reset.
     */
    private void onPrintAccountBill() {
        ProgressFragmentUtils.show(mActivity, "请稍后...");
        PrinterUtils.initPrinter(mActivity, new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, (succ, printFun, msg) -> {
            if (!succ) {
                ProgressFragmentUtils.dismiss();
                AlertDialogUtils.show(mActivity, "温馨提示", "退货已成功，但打印小票失败，是否重试？", "是", (dialog, which) -> {
                    onPrintAccountBill();
                }, "否", (dialog, which) -> {
                    startNewBill();
                });
            } else {
                ProgressFragmentUtils.dismiss();
                try {
                    // Any exception while printing still resets for a new bill and reports the
                    // error text.
                    printFun.printAccountBill(mapToAccountQueryResponse(mPrintData), (succ1, date, msg1) -> {
                        startNewBill();
                        alertShow("退货成功");
                    });
                } catch (Exception e) {
                    Log.database(e.getMessage());
                    startNewBill();
                    AlertDialogUtils.show(mActivity, "温馨提示", "退货已成功，但打印小票失败，请检查选择的设备类型和打印机设置\n" + e.toString());
                }
            }
        });
    }

    /**
     * Only the sale and pay lists are cleared; mPoint, mSavs and the online-order fields stay
     * until the next query replaces them. showTotalInfo then yields 0, and the bill number is
     * advanced for the next return.
     */
    private void startNewBill() {
        isHavenOperGrant = false;
        mAccountQueryResponse.mSaleFlows.clear();
        mAccountQueryResponse.mPayFlows.clear();
        mDishAdapter.notifyDataSetChanged();
        showTotalInfo();
        BillNoUtil.generateNewBillNoFromCurrentBillNo();
    }

    /**
     * Single-pay ZFB refund of mTotalAmt through AliReturnModel. On success, or when the operator
     * continues after a failure, onSalesReturnSingle records it as ZFB and settles. Retry calls
     * this method again.
     */
    private void zfbRefund(PayFlow payFlow, String memo) {
        // The Gson round trip makes a separate copy, so setting pay_amount to the return total
        // does not change the original row.
        PayFlow gsonCopyFlow = new Gson().fromJson(new Gson().toJson(payFlow), PayFlow.class);
        gsonCopyFlow.pay_amount = mTotalAmt;
        SweetAlertDialog sweetAlertDialog = new SweetProgressDialog().show(getActivity(), "正在退款到支付宝...");
        AliReturnModel.sendToAliReturn(getActivity(), gsonCopyFlow, (succ, msg) -> {
            sweetAlertDialog.dismiss();
            if (!succ) {
                alertShow(msg);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("退款到支付宝失败").setContentText(msg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                "顾客未收到退款请选择[重试]，成功请选择[继续]")
                        .setConfirmText("重试")
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            sweetAlertDialog1.dismiss();
                            // Retry starts over with the original row; continue records the refund
                            // as done.
                            zfbRefund(payFlow, memo);
                        })
                        .setCancelText("继续")
                        .setCancelClickListener(sweetAlertDialog2 -> {
                            sweetAlertDialog2.dismiss();
                            onSalesReturnSingle("ZFB", "", memo);
                        })
                        .show();
            } else {
                onSalesReturnSingle("ZFB", "", memo);
            }
        });
    }

    /**
     * Same flow as zfbRefund through WxReturnModel, recorded as WXZ, without the extra alert
     * before the failure dialog.
     */
    private void wxRefund(PayFlow payFlow, String memo) {
        PayFlow gsonCopyFlow = new Gson().fromJson(new Gson().toJson(payFlow), PayFlow.class);
        gsonCopyFlow.pay_amount = mTotalAmt;
        SweetAlertDialog sweetAlertDialog = new SweetProgressDialog().show(getActivity(), "正在退款到微信...");
        WxReturnModel.sendToWxReturn(getActivity(), gsonCopyFlow, (succ, msg) -> {
            sweetAlertDialog.dismiss();
            if (!succ) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("退款到微信失败").setContentText(msg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                "顾客未收到退款请选择[重试]，成功请选择[继续]")
                        .setConfirmText("重试")
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            sweetAlertDialog1.dismiss();
                            wxRefund(payFlow, memo);
                        })
                        .setCancelText("继续")
                        .setCancelClickListener(sweetAlertDialog2 -> {
                            sweetAlertDialog2.dismiss();
                            onSalesReturnSingle("WXZ", "", memo);
                        })
                        .show();
            } else {
                onSalesReturnSingle("WXZ", "", memo);
            }
        });

    }

    /**
     * Single-pay YLC refund of mTotalAmt. On success or continue, onSalesReturnSingle records it
     * under the original pay way; retry runs this method again.
     */
    private void ylcPayRefund(PayFlow payFlow, String memo) {
        PayFlow gsonCopyFlow = new Gson().fromJson(new Gson().toJson(payFlow), PayFlow.class);
        SweetAlertDialog sweetAlertDialog = new SweetProgressDialog().show(getActivity(), "正在退款...");
        // The refund amount mTotalAmt is sent with the original sale_amount, original_pay and
        // memo. The trade time falls back to oper_date when TradeTime is empty. A null result
        // means the pay settings are incomplete.
        YLCParams params = YLCPayViewModel.makeRefundRequestParam(getActivity(), payFlow.flow_no.trim(), mTotalAmt, payFlow.sale_amount, payFlow.original_pay, payFlow.memo,
                TextUtils.isEmpty(payFlow.TradeTime) ? payFlow.oper_date : payFlow.TradeTime);
        if (params == null) {
            toastMessage("无法使用银联云Pay退款，请检查银联云Pay参数是否设置正确");
            return;
        }
        YLCPayViewModel.refund(params, (code, response, errMsg) -> {
            sweetAlertDialog.dismiss();
            if (code != YLCPayViewModel.ResultCode.SUCCESS) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("退款失败").setContentText(errMsg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                "顾客未收到退款请选择[重试]，成功请选择[继续]")
                        .setConfirmText("重试")
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            DbLog.writeLog("银联云pay退款", payFlow.flow_no, "退款失败后选择了重试");
                            sweetAlertDialog1.dismiss();
                            ylcPayRefund(payFlow, memo);
                        })
                        .setCancelText("继续")
                        .setCancelClickListener(sweetAlertDialog2 -> {
                            DbLog.writeLog("银联云pay退款", payFlow.flow_no, "退款失败后选择了继续");
                            sweetAlertDialog2.dismiss();
                            onSalesReturnSingle(gsonCopyFlow.pay_way, "", memo);
                        })
                        .show();
            } else {
                onSalesReturnSingle(gsonCopyFlow.pay_way, "", memo);
            }
        });
    }

    /**
     * Single-pay refund of mTotalAmt for SWX, SZF or SUP. Success records it under the original
     * pay way and settles. Cancel after a failure records nothing, and retry runs this method
     * again.
     */
    private void sissPayRefund(PayFlow payFlow, String memo) {
        PayFlow gsonCopyFlow = new Gson().fromJson(new Gson().toJson(payFlow), PayFlow.class);
        String channel;
        // SZF maps to ALI, SUP to UNIONPAY, and everything else, which here means SWX, to WX.
        if (gsonCopyFlow.pay_way.equalsIgnoreCase("SZF")) {
            channel = "ALI";
        } else if (gsonCopyFlow.pay_way.equalsIgnoreCase("SUP")) {
            channel = "UNIONPAY";
        } else {
            channel = "WX";
        }
        SweetAlertDialog sweetAlertDialog = new SweetProgressDialog().show(getActivity(), "正在退款...");
        // isUseOldSixunPay set to 1 picks SiSSPayViewModel1 with a SiSSPayRequestParam; any other
        // value, including the empty default, uses SiSSPayViewModel.
        String isUseOldOne = DbDao.getSysParms("isUseOldSixunPay", "");
        if (isUseOldOne.equalsIgnoreCase("1")) {
            SiSSPayRequestParam params1 = SiSSPayViewModel1.makeRefundRequestParam(getActivity(), gsonCopyFlow.flow_no.trim(), mTotalAmt, gsonCopyFlow.pay_amount, channel, gsonCopyFlow.memo,
                    TextUtils.isEmpty(gsonCopyFlow.TradeTime) ? gsonCopyFlow.oper_date : gsonCopyFlow.TradeTime);
            SiSSPayViewModel1.refund(new Handler(), params1, (code, response, errMsg) -> {
                sweetAlertDialog.dismiss();
                if (code != SiSSPayViewModel.ResultCode.SUCCESS) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("退款失败").setContentText(errMsg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                    "顾客未收到退款请选择[重试]")
                            .setConfirmText("重试")
                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                DbLog.writeLog("云帆pay退款", payFlow.flow_no, "退款失败后选择了重试");
                                sweetAlertDialog1.dismiss();
                                sissPayRefund(payFlow, memo);
                            })
                            .setCancelText("取消")
                            .setCancelClickListener(sweetAlertDialog2 -> {
                                DbLog.writeLog("云帆pay退款", payFlow.flow_no, "退款失败后选择了取消");
                                sweetAlertDialog2.dismiss();
                            })
                            .show();
                } else {
                    onSalesReturnSingle(gsonCopyFlow.pay_way, "", memo);
                }
            });
        } else {
            YLCParams params = SiSSPayViewModel.makeRefundRequestParam(getActivity(), gsonCopyFlow.flow_no.trim(), mTotalAmt, gsonCopyFlow.pay_amount, channel, gsonCopyFlow.memo,
                    TextUtils.isEmpty(gsonCopyFlow.TradeTime) ? gsonCopyFlow.oper_date : gsonCopyFlow.TradeTime);
            SiSSPayViewModel.refund(new Handler(), params, (code, response, errMsg) -> {
                sweetAlertDialog.dismiss();
                if (code != SiSSPayViewModel.ResultCode.SUCCESS) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("退款失败").setContentText(errMsg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                    "顾客未收到退款请选择[重试]")
                            .setConfirmText("重试")
                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                DbLog.writeLog("云帆pay退款", payFlow.flow_no, "退款失败后选择了重试");
                                sweetAlertDialog1.dismiss();
                                sissPayRefund(payFlow, memo);
                            })
                            .setCancelText("取消")
                            .setCancelClickListener(sweetAlertDialog2 -> {
                                DbLog.writeLog("云帆pay退款", payFlow.flow_no, "退款失败后选择了取消");
                                sweetAlertDialog2.dismiss();
                            })
                            .show();
                } else {
                    onSalesReturnSingle(gsonCopyFlow.pay_way, "", memo);
                }
            });
        }

    }

    /**
     * Full-return form of the ZFB refund. After confirmation it refunds the row's full pay_amount,
     * adds a ZFB row on success or on continue, and clears inRefunding in both cases so the loop
     * moves on. Retry repeats the confirmation.
     */
    private void zfbRefundWithRetry(String memo, PayFlow payFlow, PaymentInfo paymentInfo) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + "方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog1 = new SweetProgressDialog().show(getActivity(), "正在退款到支付宝...");
                    AliReturnModel.sendToAliReturn(getActivity(), payFlow, (succ, msg) -> {
                        sweetAlertDialog1.dismiss();
                        if (!succ) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("退款到支付宝失败").setContentText(msg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                            "顾客未收到退款请选择[重试]，成功请选择[继续]")
                                    .setConfirmText("重试")
                                    .setConfirmClickListener(sweetAlertDialog2 -> {
                                        sweetAlertDialog2.dismiss();
                                        zfbRefundWithRetry(memo, payFlow, paymentInfo);
                                    })
                                    .setCancelText("继续")
                                    .setCancelClickListener(sweetAlertDialog2 -> {
                                        sweetAlertDialog2.dismiss();
                                        addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                        inRefunding = false;
                                    })
                                    .show();
                        } else {
                            addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                            inRefunding = false;
                        }
                    });
                })
                .show();
    }

    /**
     * Full-return form of the WXZ refund; it behaves like zfbRefundWithRetry but calls
     * WxReturnModel.
     */
    private void wxRefundWithRetry(String memo, PayFlow payFlow, PaymentInfo paymentInfo) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + "方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog1 = new SweetProgressDialog().show(getActivity(), "正在退款到微信...");
                    WxReturnModel.sendToWxReturn(getActivity(), payFlow, (succ, msg) -> {
                        sweetAlertDialog1.dismiss();
                        if (!succ) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("退款到微信失败").setContentText(msg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                            "顾客未收到退款请选择[重试]，成功请选择[继续]")
                                    .setConfirmText("重试")
                                    .setConfirmClickListener(sweetAlertDialog2 -> {
                                        sweetAlertDialog2.dismiss();
                                        wxRefundWithRetry(memo, payFlow, paymentInfo);
                                    })
                                    .setCancelText("继续")
                                    .setCancelClickListener(sweetAlertDialog2 -> {
                                        sweetAlertDialog2.dismiss();
                                        addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                        inRefunding = false;
                                    })
                                    .show();
                        } else {
                            addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                            inRefunding = false;
                        }
                    });
                })
                .show();
    }

    /**
     * Full-return form of the SWX/SZF/SUP refund for the row's full amount. Success adds the row.
     * Cancel after a failure clears inRefunding without a row, so the loop moves on and this
     * payment is left out of the return bill.
     */
    private void sissPayRefundWithRetry(String memo, PayFlow payFlow, PaymentInfo paymentInfo) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + "方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog1 = new SweetProgressDialog().show(getActivity(), "正在退款...");
                    String channel;
                    if (payFlow.pay_way.equalsIgnoreCase("SZF")) {
                        channel = "ALI";
                    } else if (payFlow.pay_way.equalsIgnoreCase("SUP")) {
                        channel = "UNIONPAY";
                    } else {
                        channel = "WX";
                    }

                    String isUseOldOne = DbDao.getSysParms("isUseOldSixunPay", "");
                    if (isUseOldOne.equalsIgnoreCase("1")) {
                        // Both amounts are the row's own pay_amount, so the whole original payment
                        // is refunded.
                        SiSSPayRequestParam params = SiSSPayViewModel1.makeRefundRequestParam(getActivity(), payFlow.flow_no.trim(), payFlow.pay_amount, payFlow.pay_amount, channel, payFlow.memo, payFlow.TradeTime);
                        SiSSPayViewModel1.refund(new Handler(), params, (code, response, errMsg) -> {
                            sweetAlertDialog1.dismiss();
                            if (code != SiSSPayViewModel.ResultCode.SUCCESS) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("退款失败").setContentText(errMsg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                                "顾客未收到退款请选择[重试]")
                                        .setConfirmText("重试")
                                        .setConfirmClickListener(sweetAlertDialog2 -> {
                                            DbLog.writeLog("云帆pay退款", payFlow.flow_no, "退款失败后选择了重试");
                                            sweetAlertDialog2.dismiss();
                                            sissPayRefundWithRetry(memo, payFlow, paymentInfo);
                                        })
                                        .setCancelText("取消")
                                        .setCancelClickListener(sweetAlertDialog2 -> {
                                            DbLog.writeLog("云帆pay退款", payFlow.flow_no, "退款失败后选择了取消");
                                            sweetAlertDialog2.dismiss();
                                            inRefunding = false;
                                        })
                                        .show();
                            } else {
                                addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                inRefunding = false;
                            }
                        });
                    } else {
                        YLCParams params = SiSSPayViewModel.makeRefundRequestParam(getActivity(), payFlow.flow_no.trim(), payFlow.pay_amount, payFlow.pay_amount, channel, payFlow.memo, payFlow.TradeTime);
                        SiSSPayViewModel.refund(new Handler(), params, (code, response, errMsg) -> {
                            sweetAlertDialog1.dismiss();
                            if (code != SiSSPayViewModel.ResultCode.SUCCESS) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("退款失败").setContentText(errMsg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                                "顾客未收到退款请选择[重试]")
                                        .setConfirmText("重试")
                                        .setConfirmClickListener(sweetAlertDialog2 -> {
                                            DbLog.writeLog("云帆pay退款", payFlow.flow_no, "退款失败后选择了重试");
                                            sweetAlertDialog2.dismiss();
                                            sissPayRefundWithRetry(memo, payFlow, paymentInfo);
                                        })
                                        .setCancelText("取消")
                                        .setCancelClickListener(sweetAlertDialog2 -> {
                                            DbLog.writeLog("云帆pay退款", payFlow.flow_no, "退款失败后选择了取消");
                                            sweetAlertDialog2.dismiss();
                                            inRefunding = false;
                                        })
                                        .show();
                            } else {
                                addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                inRefunding = false;
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Full-return form of the YLC refund for the row's full pay_amount. Success or continue adds
     * the row and clears inRefunding; retry repeats the confirmation.
     */
    private void ylcPayRefundWithRetry(String memo, PayFlow payFlow, PaymentInfo paymentInfo) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("温馨提示").setContentText("将以" + paymentInfo.pay_name + "方式退款" + ExtFunc.formatDoubleValue(payFlow.pay_amount) + "元")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog1 = new SweetProgressDialog().show(getActivity(), "正在退款...");

                    YLCParams params = YLCPayViewModel.makeRefundRequestParam(getActivity(), payFlow.flow_no.trim(), payFlow.pay_amount, payFlow.sale_amount, payFlow.original_pay, payFlow.memo,
                            TextUtils.isEmpty(payFlow.TradeTime) ? payFlow.oper_date : payFlow.TradeTime);
                    // Incomplete pay settings dismiss the progress dialog and stop this row here.
                    if (params == null) {
                        toastMessage("无法使用银联云Pay退款，请检查银联云Pay参数是否设置正确");
                        sweetAlertDialog1.dismiss();
                        return;
                    }
                    YLCPayViewModel.refund(params, (code, response, errMsg) -> {
                        sweetAlertDialog1.dismiss();
                        if (code != YLCPayViewModel.ResultCode.SUCCESS) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("退款失败").setContentText(errMsg + "\n如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                            "顾客未收到退款请选择[重试]，成功请选择[继续]")
                                    .setConfirmText("重试")
                                    .setConfirmClickListener(sweetAlertDialog2 -> {
                                        DbLog.writeLog("银联云pay退款", payFlow.flow_no, "退款失败后选择了重试");
                                        sweetAlertDialog2.dismiss();
                                        ylcPayRefundWithRetry(memo, payFlow, paymentInfo);
                                    })
                                    .setCancelText("继续")
                                    .setCancelClickListener(sweetAlertDialog2 -> {
                                        DbLog.writeLog("银联云pay退款", payFlow.flow_no, "退款失败后选择了继续");
                                        sweetAlertDialog2.dismiss();
                                        addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                                        inRefunding = false;
                                    })
                                    .show();
                        } else {
                            addPayFlow(paymentInfo, "", payFlow.pay_amount, memo, payFlow.flow_no);
                            inRefunding = false;
                        }
                    });
                })
                .show();
    }

    /**
     * Starts the external refund app for a CRD row. The memo must hold at least three fields
     * separated by '|'; fields 1 and 2 are the order numbers. For example, a|O1|O2 sends orderno
     * O1 and outOrderNo O2. A shorter memo is reported and clears inRefunding.
     */
    private void yunZhuoRefund(PayFlow payFlow, String memo) {
        String[] split = memo.split("\\|");
        if (split.length < 3) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示").setContentText("云卓支付数据异常，不能退款")
                    .show();
            inRefunding = false;
        } else {
            inRefunding = true;
            mYunZhuoRefundFlow = payFlow;
            // An implicit intent chosen by action; the result returns to onActivityResult with
            // YUNZHUO_REQUEST_CODE.
            Intent intent = new Intent("com.plutuspay.cashier.open.ACTION_REFUND");
            intent.putExtra("orderno", split[1]);
            intent.putExtra("outOrderNo", split[2]);
            startActivityForResult(intent, YUNZHUO_REQUEST_CODE);
        }
    }

    /**
     * QR refund through the external app on isJianHangAisino. The memo must start with the fixed
     * prefix, or the row is refused and inRefunding is cleared. The app's result is handled by
     * onActivityResult and constructionBankRefundResult.
     */
    private void onConstructionBankRefundWeChatOrAli(PayFlow payFlow) {
        PayFlow gsonCopyFlow = new Gson().fromJson(new Gson().toJson(payFlow), PayFlow.class);
        gsonCopyFlow.pay_amount = payFlow.pay_amount;
        // Stored for constructionBankRefundResult, which reads the amount and flow_no from it.
        mConstructionBankRefundFlow = gsonCopyFlow;

        if (!mConstructionBankRefundFlow.memo.startsWith("建行收单:")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示").setContentText("当前交易不是建行收单，不能退款")
                    .show();
            inRefunding = false;
            return;
        }

        // 调起建行收单应用退款
        try {
            inRefunding = true;
            Bundle bundle = new Bundle();

            bundle.putString("appName", "建行收单应用");
            bundle.putString("transId", "微信/支付宝退货");

            // The order number is the current bill number plus six characters from randomStr(3).
            String flow_no = BillNoUtil.getCurrentBillNo() + randomStr(3);
            // The amount in cents as 12 digits with leading zeros, as FillStr builds it.
            String amt = FillStr(mConstructionBankRefundFlow.pay_amount, '0', 12);
            // qrCodeParam is the text between the first ':' and the next '|'. For example,
            // <prefix>ABC|DEF gives ABC.
            String qrCodeParam = mConstructionBankRefundFlow.memo.split("\\:")[1].split("\\|")[0];

            String transDataJson = JsonUtil.create(JsonUtil.dic(
                    "amt", amt,
                    "isNeedPrintReceipt", false,
                    "qrCodeParam", qrCodeParam,
                    "lsOrderNo", flow_no,
                    "inputRemarkInfo", ""
            )).toString();
            bundle.putString("transData", transDataJson);
            DbLog.writeLog("建行收单:微信/支付宝退货", BillNoUtil.getCurrentBillNo(), "transData=【" + transDataJson + "】");
            Intent intent = new Intent();
            intent.setClassName("com.ccb.smartpos.bankpay", "com.ccb.smartpos.bankpay.ui.MainActivity");
            intent.putExtras(bundle);
            // onActivityResult matches CONSTRUCTION_BANK_REQUEST_CODE to pass the result to
            // constructionBankRefundResult.
            startActivityForResult(intent, CONSTRUCTION_BANK_REQUEST_CODE);
        } catch (Exception e) {
            DbLog.writeLog("建行收单:微信/支付宝退货", BillNoUtil.getCurrentBillNo(), "异常:" + e.getLocalizedMessage());
        }
    }

    /**
     * Asks which kind of card refund to run: confirm runs onICBCBankRefund with type 2 (next-day
     * refund) and cancel with type 1 (same-day void).
     */
    private void ICBCBankRefundSelct(PayFlow mBankRefundFlow) {
        if (alertDialogFragment != null) {
            alertDialogFragment.dismiss();
        }
        alertDialogFragment = AlertDialogFragment.newInstance(new AlertDialogFragment.ActionBlock() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void onConfirm() {
                alertDialogFragment.dismiss();
                onICBCBankRefund(mBankRefundFlow, 2);
            }

            @Override
            public void onCancel() {
                alertDialogFragment.dismiss();
                onICBCBankRefund(mBankRefundFlow, 1);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }, "工商银行卡退货", "请选择退货类型类型", "当日撤销", "隔日退货");
        alertDialogFragment.show(getFragmentManager(), null);
    }


    /**
     * Runs a card or QR refund through the bound transaction service. It copies the row into
     * mConstructionBankRefundFlow, builds the request bundles from the memo and the amount, and
     * starts the transaction; the result comes back through TransHandler and Payhandler. Any
     * exception is logged.
     */
    private void onICBCBankRefund(PayFlow flow, int type) {
        try {
            PayFlow gsonCopyFlow = new Gson().fromJson(new Gson().toJson(flow), PayFlow.class);
            gsonCopyFlow.pay_amount = flow.pay_amount;
            // Payhandler reads the amount and flow_no from this field when the transaction ends.
            mConstructionBankRefundFlow = gsonCopyFlow;
            String amt = FillStr(mConstructionBankRefundFlow.pay_amount, '0', 12);

            // Binds the transaction service on first use; startTrans below reaches it through the
            // same TransService singleton.
            if (!TransService.isTransServiceBind) {
                TransService.getInstance(mBaseFragmentListener.getBaseActivity().getApplicationContext()).bindTransService();
            }
            String transType = "";
            if (TextUtils.isEmpty(amt)) {
                toastMessage("交易金额不能为空");
                return;
            } else {
                // Integer.valueOf accepts the leading zeros. An amount of 21,474,836.48 or more
                // exceeds int and throws, which the outer catch logs.
                if (Integer.valueOf(amt) == 0) {
                    toastMessage("交易金额不能为0");
                    return;
                }
            }

            Bundle bundle = new Bundle();
            Bundle mPayBundle = new Bundle();

            if (flow.pay_way.equalsIgnoreCase("MBC")) {//MBC-工行银行卡
                // MBC memo fields are split on '/': index 1 is the reference number, 2 the
                // terminal number, and 3 a date of which the first 8 characters are sent. For
                // example, x/R1/T1/D1234567xx sends R1, T1 and D1234567.
                String[] mem = flow.memo.split("/");
                String cardNo = flow.card_no;
                String refNo, termNo, date;
                if (mem.length >= 4) {
                    refNo = mem[1];
                    termNo = mem[2];
                    date = mem[3];
                } else {
                    toastMessage("该交易不存在原交易信息");
                    return;
                }
                if (date.length() >= 8) {
                    date = date.substring(0, 8);
                } else {
                    toastMessage("该交易原交易信息时间有误");
                    return;
                }

                // A card number containing '*' is masked and is not sent.
                if (!TextUtils.isEmpty(cardNo) && !cardNo.contains("*"))//从内存取出的卡号为IC卡的时候为非明文
                {
                    Bundle mCardBundle = new Bundle();
                    mCardBundle.putString("pan", cardNo);//卡号,Key值不可更改
                    mPayBundle.putBundle("CARD_DATA", mCardBundle);//不带磁道数据,Key值不可更改
                }


                // Type 2 sends reference, terminal and date; type 1 sends only the reference. Type
                // 0, which is used for QR rows, stops here if the row is MBC.
                if (type == 2) {//隔日退货
                    transType = "REFUND";//隔日退货
                    //交易参数
                    mPayBundle.putString("OLD_REF_NO", refNo);//原系统参考号,Key值不可更改
                    mPayBundle.putString("OLD_TERM_NO", termNo);//原终端号,Key值不可更改
                    mPayBundle.putString("OLD_TRANS_DATE", date);//原交易日期,Key值不可更改
                } else if (type == 1) {//当日撤销
                    transType = "POS_VOID";//撤销
                    //交易参数
                    mPayBundle.putString("OLD_REF_NO", refNo);//原系统参考号,Key值不可更改
                } else {
                    toastMessage("请选择退货类型");
                    return;
                }
            } else if (flow.pay_way.equalsIgnoreCase("MBZ") || flow.pay_way.equalsIgnoreCase("MBW")) {

                transType = "QRREFUND";//微信支付宝退货
                // Field 1 of the '/'-split memo is the original QR order. Only the last four card
                // digits are sent, or an empty string when the card number is shorter.
                String[] mem = flow.memo.split("/");
                String cardNo = flow.card_no;
                String refNo;
                if (mem.length >= 2) {
                    refNo = mem[1];
                } else {
                    toastMessage("该交易不存在原交易订单号");
                    return;
                }
                mPayBundle.putString("OLD_QRCODE_ORDER", refNo);//原微信/支付宝订单号,Key值不可更改

                if (cardNo.length() >= 4) {
                    cardNo = cardNo.substring(cardNo.length() - 4);
                } else {
                    cardNo = "";
                }
                mPayBundle.putString("LAST_OF_CARDNO", cardNo);//卡号后四位,Key值不可更改

            }
            bundle.putString("APP_NAME", "云帆微POS应用");//应用名称,Key值不可更改
            bundle.putString("AIDL_VER", "V0.0" + ".11");//应用版本号

            // AMOUNT is the cent value parsed from the padded string, for example 000000001250
            // becomes 1250.
            mPayBundle.putLong("AMOUNT", Long.valueOf(amt));//金额,Key值不可更改
            Loger.e(TAG, flow.memo);
            DbLog.writeLog("工行银行卡退货:", BillNoUtil.getCurrentBillNo(), "transData【" + mPayBundle.toString() + "】");
            inRefunding = true;
            // onFinish is an AIDL callback that arrives on a binder thread. The result is stored
            // in _icbcAppResult and Payhandler takes over on its own looper.
            TransHandler.Stub mTransHandler = new TransHandler.Stub() {
                @Override
                public void onFinish(Bundle bundle, Bundle bundle1, Bundle bundle2) throws RemoteException {
                    DbLog.writeLog("工行银行卡退货:", BillNoUtil.getCurrentBillNo(), "TransHandler onFinish");
                    _icbcAppResult.analysisResult(bundle, bundle1, bundle2);
                    Payhandler.sendEmptyMessage(0);
                }
            };
            DbLog.writeLog("工行银行卡退货:", BillNoUtil.getCurrentBillNo(), "调用[startTrans]接口");
            long seqNo = TransService.getInstance(null).getICBCTransService().startTrans(transType, bundle, mPayBundle, mTransHandler);
            DbLog.writeLog("工行银行卡退货:", BillNoUtil.getCurrentBillNo(), "交易顺序号=[" + seqNo + "]");
        } catch (Exception e) {
            DbLog.writeLog("工行银行卡退货:", BillNoUtil.getCurrentBillNo(), "调用接口[startTrans]异常:" + e.getLocalizedMessage());
        }

    }


    /**
     * Card refund through the external app on isJianHangAisino. It works like the QR variant but
     * sends the original reference number and transaction date taken from the memo.
     */
    private void onConstructionBankRefund(PayFlow payFlow) {
        PayFlow gsonCopyFlow = new Gson().fromJson(new Gson().toJson(payFlow), PayFlow.class);
        gsonCopyFlow.pay_amount = payFlow.pay_amount;
        mConstructionBankRefundFlow = gsonCopyFlow;

        if (!mConstructionBankRefundFlow.memo.startsWith("建行收单:")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示").setContentText("当前交易不是建行收单，不能退款")
                    .show();
            inRefunding = false;
            return;
        }

        // 调起建行收单应用退款
        try {
            inRefunding = true;
            Bundle bundle = new Bundle();

            bundle.putString("appName", "建行收单应用");
            bundle.putString("transId", "退货");

            String flow_no = BillNoUtil.getCurrentBillNo() + randomStr(3);
            String amt = FillStr(mConstructionBankRefundFlow.pay_amount, '0', 12);
            // The part after the first ':' is split on '|': index 0 is orgRefNo and index 1 is
            // transDate. For example, <prefix>R1|T1 gives R1 and T1. A memo without '|' makes this
            // split throw, and the catch below logs it.
            String orgRefNo = mConstructionBankRefundFlow.memo.split("\\:")[1].split("\\|")[0];
            String transDate = mConstructionBankRefundFlow.memo.split("\\:")[1].split("\\|")[1];

            String transDataJson = JsonUtil.create(JsonUtil.dic(
                    "amt", amt,
                    "orgRefNo", orgRefNo,
                    "transDate", transDate,
                    "isNeedPrintReceipt", false,
                    "lsOrderNo", flow_no,
                    "inputRemarkInfo", ""
            )).toString();
            bundle.putString("transData", transDataJson);
            DbLog.writeLog("建行收单:建行银行卡退货", BillNoUtil.getCurrentBillNo(), "transData=【" + transDataJson + "】");
            Intent intent = new Intent();
            intent.setClassName("com.ccb.smartpos.bankpay", "com.ccb.smartpos.bankpay.ui.MainActivity");
            intent.putExtras(bundle);
            startActivityForResult(intent, CONSTRUCTION_BANK_REQUEST_CODE);
        } catch (Exception e) {
            DbLog.writeLog("建行收单:建行银行卡退货", BillNoUtil.getCurrentBillNo(), "异常：" + e.getLocalizedMessage());
        }
    }

    /**
     * Appends length numbers from 0 to 99, each formatted to width 2, so a single digit gets a
     * leading space. For example, 5, 42 and 90 give " 54290".
     */
    private String randomStr(int length) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            result.append(String.format("%2d", (int) (Math.random() * 100)));
        }
        return result.toString();
    }

    /**
     * Converts an amount to cents and left-pads it with f to length. ExtFunc.formatDoubleValue of
     * attr × 100 is cut at the decimal point, so 12.5 gives 1250 and then 000000001250. A value
     * already as long as length is left as it is.
     */
    public String FillStr(double attr, char f, int length) {
        String value = ExtFunc.formatDoubleValue(attr * 100);
        if (value.contains(".")) {
            value = value.split("\\.")[0];
        }
        if (length > value.length()) {
            int len = length - value.length();
            for (int i = 0; i < len; i++) {
                value = f + value;
            }
        }
        return value;
    }

    /**
     * Results of the two external refund apps. Both branches clear inRefunding whatever the
     * outcome, so the full-return loop can continue.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == YUNZHUO_REQUEST_CODE) {
            try {
                // Needs an Intent with a success extra. A null Intent or a missing extra throws
                // here, and the exception is only logged.
                String success = data.getStringExtra("success");
                if (success.equalsIgnoreCase("true")) {
                    PaymentInfo paymentInfos = DbDao.queryPaymentInfos("CRD");
                    if (paymentInfos == null) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示").setContentText("银行卡付款方式未下传到本地，云卓支付不能退款")
                                .show();
                    }
                    // Adds a CRD row for the original amount, with the returned orderNo as its
                    // memo.
                    addPayFlow(paymentInfos, "", mYunZhuoRefundFlow.pay_amount, data.getStringExtra("orderNo"), mYunZhuoRefundFlow.flow_no);
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("温馨提示").setContentText("云卓支付退款失败")
                            .show();
                }
            } catch (Exception e) {
                Log.database(e.getMessage());
            }

            inRefunding = false;

        } else if (requestCode == CONSTRUCTION_BANK_REQUEST_CODE) {
            // 建行收单应用的退款结果
            if (data != null) {
                if (ApplicationContext.isJianHangAisino()) {
                    constructionBankRefundResult(data);
                }
            }
            inRefunding = false;
        }
    }

    /**
     * Handles the external app's refund result. resultCode 0 means success: transData is parsed
     * and the channel is mapped to a local pay way (WEPAY to MBW, ALIPAY to MBZ, UNIONPAY to MBC).
     * A row is then added for the stored flow's amount with cardNo as its memo. Other codes are
     * logged and reported.
     */
    public void constructionBankRefundResult(Intent data) {
        Bundle bundle = data.getExtras();
        String resultCode = bundle.getString("resultCode");
        DbLog.writeLog("建行收单:退货回调处理", BillNoUtil.getCurrentBillNo(), "resultCode=【" + bundle.toString() + "】");
        if ("0".equals(resultCode)) {
            String transData = bundle.getString("transData");
            DbLog.writeLog("建行收单:退货回调处理", BillNoUtil.getCurrentBillNo(), "transData=【" + transData + "】");
            try {
                JSONObject jsonObject = new JSONObject(transData);
                // All four keys must be present; a missing one throws JSONException and no row is
                // added. Only cardNo and payChannel are used.
                String cardNo = jsonObject.getString("cardNo");
                String payChannel = jsonObject.getString("payChannel");
                String transDate = jsonObject.getString("transDate");
                String refNo = jsonObject.getString("refNo");
                PaymentInfo paymentInfos = null;
                if (payChannel.equals("CHANNEL_WEPAY")) {
                    paymentInfos = DbDao.queryPaymentInfos("MBW");
                } else if (payChannel.equals("CHANNEL_ALIPAY")) {
                    paymentInfos = DbDao.queryPaymentInfos("MBZ");
                } else if (payChannel.equals("CHANNEL_UNIONPAY")) {
                    paymentInfos = DbDao.queryPaymentInfos("MBC");
                }
                // An unknown channel or a pay way missing locally leaves paymentInfos null and
                // adds no row.
                if (paymentInfos == null) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("温馨提示").setContentText("付款方式未下传到本地，支付不能退款")
                            .show();
                } else {
                    DbLog.writeLog("建行收单:退货回调处理", BillNoUtil.getCurrentBillNo(), "paymentInfo:" + paymentInfos.toString());
                    addPayFlow(paymentInfos, "", mConstructionBankRefundFlow.pay_amount, cardNo, mConstructionBankRefundFlow.flow_no);
                }
            } catch (JSONException e) {
                DbLog.writeLog("建行收单:退货回调处理", BillNoUtil.getCurrentBillNo(), "退款异常：" + e.getLocalizedMessage());
            }
        } else {
            DbLog.writeLog("建行收单:退货回调处理", BillNoUtil.getCurrentBillNo(), "退款失败");
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示").setContentText("退款失败")
                    .show();
        }
    }

    /**
     * 招商退款
     */
    private void onCMBBankRefund(PaymentInfo paymentInfo, PayFlow payFlow, String memo, boolean isHavenMoreRefund) {
        // Refunds at most the original CMB payment. For example, a total of 30 with a payment of
        // 20 refunds 20, and a total of 15 refunds 15. In a full return, mTotalAmt is the whole
        // bill.
        double refundMoney = mTotalAmt > payFlow.pay_amount ? payFlow.pay_amount : mTotalAmt;
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("温馨提示").setContentText("将以" + payFlow.pay_name + "方式退款" + refundMoney + "元")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog1 -> {
                    sweetAlertDialog1.dismiss();
                    // The check runs after the dialog closes, so a zero amount only shows a toast.
                    if (refundMoney == 0) {
                        toastMessage("交易金额不能为0");
                        return;
                    }
                    ProgressFragmentUtils.show(getActivity(), "请稍后...");
                    // refundState in biz_content decides what happens next: P starts polling with
                    // mQueryTimes at 1, S records refundMoney, and F reports the failure. Any
                    // other state, or an empty biz_content, does nothing more.
                    CmbHelper.getInstance().toReturn(payFlow.flow_no.trim(), payFlow.memo, payFlow.pay_amount, refundMoney, (code, respose, errMsg) -> {
                        ProgressFragmentUtils.dismiss();
                        if (code != URLSessionResultCode.SUCCESS) {
                            if (respose != null) {
                                DbLog.writeLog("招行退款失败：", BillNoUtil.getCurrentBillNo(), respose.toJson().toString());
                            } else {
                                DbLog.writeLog("招行退款失败：", BillNoUtil.getCurrentBillNo(), errMsg);
                            }
                            alertShow("退款失败：" + errMsg);
                            inRefunding = false;
                        } else {
                            Log.debug("退款成功：");
                            DbLog.writeLog("招行退款成功：", BillNoUtil.getCurrentBillNo(), respose.toJson().toString());
                            if (respose.biz_content != null && !TextUtils.isEmpty(respose.biz_content)) {
                                String refundState = respose.getStringStringMap(respose).get("refundState");
                                switch (refundState) {
                                    case "P":// /进行中
                                    {
                                        Log.debug("退款等待中需要查询");
                                        mQueryTimes = 1;
                                        ProgressFragmentUtils.show(getActivity(), "等待退款,请稍后...");
                                        query(paymentInfo, payFlow, memo, isHavenMoreRefund);
                                    }
                                    break;
                                    case "S":// /成功
                                    {
                                        Log.debug("退款成功：");
                                        String flowNo = payFlow.flow_no;

                                        addPayFlow(paymentInfo, "", refundMoney, memo, flowNo);
                                        // A single-pay refund settles here through MSG_REFUND_END;
                                        // inside onRefundAll only the flag is cleared.
                                        if (!isHavenMoreRefund) {
                                            Message msg = new Message();
                                            msg.what = MSG_REFUND_END;
                                            refundAllHandler.sendMessage(msg);
                                        } else {
                                            inRefunding = false;
                                        }
                                    }
                                    break;

                                    case "F":// /失败
                                    {
                                        Log.debug("退款失败：");
                                        alertShow("退款失败：" + errMsg);
                                        inRefunding = false;
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                });
        sweetAlertDialog.show();
    }

    /**
     * Number of polls made in the current polling run.
     */
    private int mQueryTimes;
    private boolean isQuerying = false;

    /**
     * Polls the refund state every 3000 ms. mQueryTimes starts at 1 and the loop stops after the
     * 50th query still reports "P", which is about 49 × 3 s = 147 s. "S" records the refunded
     * amount, capped at the original CMB payment, and ends like onCMBBankRefund.
     */
    private void query(PaymentInfo paymentInfo, PayFlow payFlow, String memo, boolean isHavenMoreRefund) {
        isQuerying = true;
        DbLog.writeLog("招行退款查询", BillNoUtil.getCurrentBillNo(), String.format("正在查询退款结果，第%d次查询", mQueryTimes));
        CmbHelper.getInstance().toQueryReturn(payFlow.flow_no.trim(), payFlow.memo, (code, respose, errMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                Log.debug("查询退款失败：" + errMsg);
                failQueryReturn(respose, errMsg, paymentInfo, payFlow, memo, isHavenMoreRefund);
            } else {
                if (respose.biz_content != null && !TextUtils.isEmpty(respose.biz_content)) {
                    String tradeState = respose.getStringStringMap(respose).get("tradeState");
                    // The query response carries tradeState, not the refundState returned by the
                    // refund call.
                    switch (tradeState) {
                        case "P":// /进行中
                            //检查重试次数，达到50次算退款失败
                        {
                            if (mQueryTimes < 50) {
                                mQueryTimes++;
                                mHandler.postDelayed(() -> query(paymentInfo, payFlow, memo, isHavenMoreRefund), 3000);
                            } else {
                                failQueryReturn(respose, "退款超时！", paymentInfo, payFlow, memo, isHavenMoreRefund);
                            }
                        }
                        break;
                        case "S":// /成功
                        {
                            mQueryTimes = 0;
                            isQuerying = false;
                            ProgressFragmentUtils.dismiss();
                            Log.debug("查询退款成功：");
                            DbLog.writeLog("招行查询退款成功：", BillNoUtil.getCurrentBillNo(), respose.toJson().toString());
                            addPayFlow(paymentInfo, "", Math.min(mTotalAmt, payFlow.pay_amount), memo, payFlow.flow_no);
                            if (!isHavenMoreRefund) {
                                Message msg = new Message();
                                msg.what = MSG_REFUND_END;
                                refundAllHandler.sendMessage(msg);
                            } else {
                                inRefunding = false;
                            }
                        }
                        break;

                        case "F":// /失败
                        {
                            failQueryReturn(respose, errMsg, paymentInfo, payFlow, memo, isHavenMoreRefund);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Ends polling and reports the failure. A retry starts a new polling run with the count reset
     * to 1. Cancel leaves no refund row and clears inRefunding.
     */
    private void failQueryReturn(CmbSaleRespose respose, String errMsg, PaymentInfo paymentInfo, PayFlow payFlow, String memo, Boolean isHavenMoreRefund) {
        mQueryTimes = 0;
        isQuerying = false;
        ProgressFragmentUtils.dismiss();
        Log.debug("查询退款失败：");
        if (respose != null) {
            DbLog.writeLog("招行查询退款失败：", BillNoUtil.getCurrentBillNo(), respose.toJson().toString());
        } else {
            DbLog.writeLog("招行查询退款失败：", BillNoUtil.getCurrentBillNo(), errMsg);
        }
        AlertDialogUtils.show(mActivity, "退货失败", errMsg, "重试", (dialog, which) -> {
            mQueryTimes = 1;
            ProgressFragmentUtils.show(getActivity(), "等待退款,请稍后...");
            query(paymentInfo, payFlow, memo, isHavenMoreRefund);
        }, "取消", (dialog, which) -> inRefunding = false);
    }

    /**
     * 微订单原路退款
     */
    private void wOrderRefundMoney(double money, String memo, boolean isRefundAll) {
        // Refunds an online-order bill in one call by wOrderNo. The failure dialog swaps the usual
        // roles: the cancel button retries and the confirm button continues. On success or
        // continue, a full return adds one row per original pay row with its whole amount and memo
        // + wOrderNo, then sends MSG_REFUND_END. A partial return goes through onSalesReturnSingle
        // with the first pay way.
        ProgressFragmentUtils.show(getActivity(), "正在退款...");
        Reat.returnWxStoreRefoud(mAccountQueryResponse.wOrderNo, money, isRefundAll, (isSuccess, response, errMsg) -> {
            ProgressFragmentUtils.dismiss();
            if (!isSuccess) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("退款失败").setContentText(errMsg + ",如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                "顾客未收到退款请选择[重试]，成功请选择[继续]")
                        .setCancelText("重试")
                        .setConfirmText("继续")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            wOrderRefundMoney(money, memo, isRefundAll);
                        })
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            if (isRefundAll) {
                                for (int i = 0; i < mAccountQueryResponse.mPayFlows.size(); i++) {
                                    PayFlow payFlow = mAccountQueryResponse.mPayFlows.get(i);
                                    PaymentInfo paymentInfo = DbDao.queryPaymentInfos(payFlow.pay_way);
                                    addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo + mAccountQueryResponse.wOrderNo, payFlow.flow_no);
                                }
                                Message msg = new Message();
                                msg.what = MSG_REFUND_END;
                                refundAllHandler.sendMessage(msg);
                            } else {
                                PayFlow payFlow = mAccountQueryResponse.mPayFlows.get(0);
                                onSalesReturnSingle(payFlow.pay_way, payFlow.card_no, memo + mAccountQueryResponse.wOrderNo);
                            }
                        })
                        .show();
            } else {
                if (isRefundAll) {
                    for (int i = 0; i < mAccountQueryResponse.mPayFlows.size(); i++) {
                        PayFlow payFlow = mAccountQueryResponse.mPayFlows.get(i);
                        PaymentInfo paymentInfo = DbDao.queryPaymentInfos(payFlow.pay_way);
                        addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo + mAccountQueryResponse.wOrderNo, payFlow.flow_no);
                    }
                    Message msg = new Message();
                    msg.what = MSG_REFUND_END;
                    refundAllHandler.sendMessage(msg);
                } else {
                    PayFlow payFlow = mAccountQueryResponse.mPayFlows.get(0);
                    onSalesReturnSingle(payFlow.pay_way, payFlow.card_no, memo + mAccountQueryResponse.wOrderNo);
                }
            }
        });
    }

    /**
     * Refunds an online-shop coupon row by coupon number and vip_no. A row with neither card_no
     * nor memo is refused and clears inRefunding. Success or continue adds the row with memo +
     * wOrderNo and clears the flag; the cancel button retries.
     */
    private void wShopRefound(PayFlow payFlow, PaymentInfo paymentInfo, String memo) {
        if (TextUtils.isEmpty(payFlow.card_no) && TextUtils.isEmpty(payFlow.memo)) {
            new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("数据异常").setCancelText("原支付购物券号为空，无法使用" + paymentInfo.pay_name + "退款")
                    .setConfirmText("确定")
                    .show();
            inRefunding = false;
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "正在退款...");

        String couponNo = "";
        // The coupon number is card_no, or the memo when card_no is empty. When it is not a
        // number, non-digit characters are removed; for example, abc12-34 gives 1234.
        if (!TextUtils.isEmpty(payFlow.card_no)) {
            couponNo = payFlow.card_no;
        } else {
            couponNo = payFlow.memo;
        }
        if (!TextUtils.isEmpty(couponNo)) {
            if (!ExtFunc.isNumber(couponNo)) {
                couponNo = couponNo.replaceAll("[^0-9]", "");
            }
        }
        String finalCouponNo = couponNo;
        Reat.returnWxStoreCouponInfo(finalCouponNo.trim(), payFlow.vip_no, (isSuccess, data, errMsg) -> {
            ProgressFragmentUtils.dismiss();
            if (!isSuccess) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("退款失败").setContentText(errMsg + ",如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                "顾客未收到退款请选择[重试]，成功请选择[继续]")
                        .setCancelText("重试")
                        .setConfirmText("继续")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            wShopRefound(payFlow, paymentInfo, memo);
                        })
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo + mAccountQueryResponse.wOrderNo, payFlow.flow_no);
                            inRefunding = false;
                        })
                        .show();
            } else {
                addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo + mAccountQueryResponse.wOrderNo, payFlow.flow_no);
                inRefunding = false;
            }
        });
    }

    /**
     * Refunds a coupon row identified by card_no and memo; the memo must not be empty. Success or
     * continue adds the row with memo + wOrderNo and clears inRefunding, and the cancel button
     * retries.
     */
    private void dyqRefound(PayFlow payFlow, PaymentInfo paymentInfo, String memo) {
        if (TextUtils.isEmpty(payFlow.memo)) {
            new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("数据异常").setCancelText("原支付购物券号为空，无法使用" + paymentInfo.pay_name + "退款")
                    .setConfirmText("确定")
                    .show();
            inRefunding = false;
            return;
        }
        ProgressFragmentUtils.show(getActivity(), "正在退款...");
        Reat.returnDyqCouponInfo(payFlow.card_no, payFlow.memo, (isSuccess, response, errMsg) -> {
            ProgressFragmentUtils.dismiss();
            if (!isSuccess) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("退款失败").setContentText(errMsg + ",如果是网络异常造成的错误，必须与顾客核实退款是否成功，" +
                                "顾客未收到退款请选择[重试]，成功请选择[继续]")
                        .setCancelText("重试")
                        .setConfirmText("继续")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            dyqRefound(payFlow, paymentInfo, memo);
                        })
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo + mAccountQueryResponse.wOrderNo, payFlow.flow_no);
                            inRefunding = false;
                        })
                        .show();
            } else {
                addPayFlow(paymentInfo, payFlow.card_no, payFlow.pay_amount, memo + mAccountQueryResponse.wOrderNo, payFlow.flow_no);
                inRefunding = false;
            }
        });
    }
}
