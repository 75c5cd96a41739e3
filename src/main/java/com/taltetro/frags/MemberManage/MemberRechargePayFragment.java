/*
 * Lets the operator pay for a member's stored-value recharge and then records the recharge on the
 * server. newInstance packs the member JSON and the two amounts into arguments, and onCreate reads
 * them back. onCreateView wires the list adapter to the shared mPaymentInfos list, which
 * queryPaymentInfos fills once the activity exists. Picking a row opens the matching payment
 * screen or external app, and each payment screen's completion callback, and the success path of
 * onActivityResult, ends in payToServer with a pay way, payment number and time value. A
 * successful post, or a balance rise detected after a network error, notifies mCompleteBlock,
 * closes this fragment and advances the bill number.
 */
package com.taltetro.frags.MemberManage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.taltetro.adapter.MemberManagePaymentListViewAdapter;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.MemberRechargePaymentFlow;
import com.taltetro.data.MemberRechargeRequest;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.frags.Payment.AlipayFragmentV1;
import com.taltetro.frags.Payment.AlipayFragmentV2;
import com.taltetro.frags.Payment.CashPayFragment;
import com.taltetro.frags.Payment.CreditCardPayFragment;
import com.taltetro.frags.Payment.SiSSPayFragment;
import com.taltetro.frags.Payment.WxPayFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.Date;

public class MemberRechargePayFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; if one side is renamed alone, getDouble
     * returns 0 for that amount, and a pay amount of 0 makes setupControl post the recharge
     * automatically as cash.
     */
    private static final String ARG_PARAM_RECHARGE_AMOUNT = "rechargeAmount";
    private static final String ARG_PARAM_PAY_AMOUNT = "payAmount";
    private static final String ARG_PARAM_MEMBER_INFO_JSON_STRING = "memberInfoJsonString";

    private ImageButton theBackImageButton;
    private ListView thePaymentListView;

    /* Custom member variable */
    private Activity mActivity;
    private MemberManagePaymentListViewAdapter mPaymentListViewAdapter;
    private MemberInfo mMemberInfo;
    /**
     * Sent as the credited amount, while mPayAmount is sent as the real amount collected, so the
     * two can differ, for example a recharge of 100 paid with 90.
     */
    private double mRechargeAmount;
    private double mPayAmount;

    /**
     * The adapter receives this same list instance, so the list must be cleared and refilled in
     * place, followed by notifyDataSetChanged, rather than replaced.
     */
    private ArrayList<PaymentInfo> mPaymentInfos = new ArrayList<>();

    /* Custom listener */
    private MemberRechargePayFragment.CompleteBlock mCompleteBlock;
    /**
     * The caller must set this before any payment can finish, because payToServer invokes it
     * without a null check.
     */
    public void setCompleteBlock(MemberRechargePayFragment.CompleteBlock listener) {
        mCompleteBlock = listener;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param rechargeAmount           充值金额
     * @param payAmount                付款金额
     * @param memberInfoJsonString     会员信息JSON字符串
     * @return A new instance of fragment MemberRechargePayFragment.
     */
    public static MemberRechargePayFragment newInstance(String memberInfoJsonString, double rechargeAmount, double payAmount) {
        MemberRechargePayFragment fragment = new MemberRechargePayFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_PARAM_RECHARGE_AMOUNT, rechargeAmount);
        args.putDouble(ARG_PARAM_PAY_AMOUNT, payAmount);
        args.putString(ARG_PARAM_MEMBER_INFO_JSON_STRING, memberInfoJsonString);
        fragment.setArguments(args);
        return fragment;
    }

    public MemberRechargePayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            mRechargeAmount = getArguments().getDouble(ARG_PARAM_RECHARGE_AMOUNT);
            mPayAmount = getArguments().getDouble(ARG_PARAM_PAY_AMOUNT);
            String memberInfoJsonString = getArguments().getString(ARG_PARAM_MEMBER_INFO_JSON_STRING);
            // card_id and residual_amt from this member are used later by payToServer, for the
            // request and for the balance check after a network error.
            mMemberInfo = new Gson().fromJson(memberInfoJsonString, MemberInfo.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_member_recharge_pay, container, false);

        theBackImageButton = (ImageButton)view.findViewById(R.id.theBackImageButton);
        thePaymentListView = (ListView) view.findViewById(R.id.thePaymentListView);

        setupControl();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here, after onCreateView, because the query callback calls notifyDataSetChanged on
        // the adapter that setupControl creates.
        queryPaymentInfos();
    }

    private void setupControl() {
        theBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseFragmentListener.remove(MemberRechargePayFragment.this);
            }
        });

        mPaymentListViewAdapter = new MemberManagePaymentListViewAdapter(mActivity,mPaymentInfos);
        thePaymentListView.setAdapter(mPaymentListViewAdapter);
        thePaymentListView.setOnItemClickListener((parent, view, position, id) -> attachPaymentFragment(position));

        // A pay amount of exactly 0 needs no payment method, so the recharge is posted 100 ms
        // later as cash, with an empty payment number and the current Unix time in seconds.
        if (mPayAmount == 0) {
            theBackImageButton.postDelayed(() -> payToServer("RMB", "", ""+(System.currentTimeMillis()/1000)),100);
        }
    }

    private void attachPaymentFragment(int position) {
        // Row taps are ignored when nothing is owed, which covers the automatic zero-amount path
        // and any negative amount.
        if (mPayAmount <= 0) return;

        PaymentInfo paymentInfo = mPaymentInfos.get(position);
        // Rows are matched on pay_way, ignoring case; each branch builds a payment screen, gives
        // it the base activity as listener, and pushes it onto the fragment stack.
        if (paymentInfo.pay_way.equalsIgnoreCase("RMB")) {
            CashPayFragment cashPayFragment = CashPayFragment.newInstance("A", mPayAmount, false, paymentInfo.pay_name);
            cashPayFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            // The cash entered, the change and the remark are not forwarded; only the row's pay
            // way and a seconds timestamp reach the server.
            cashPayFragment.setCompleteBlock((payWay, cashAmount, changeAmount, cashRemark) -> {
                payToServer(paymentInfo.pay_way,"",""+(System.currentTimeMillis()/1000));
            });
            mBaseFragmentListener.add(cashPayFragment);
        } else if (paymentInfo.pay_way.equalsIgnoreCase("ZFB")) {
            // The newer Alipay screen is used when ZFB2 parameters are stored, the older one only
            // when just ZFB parameters exist, and an alert is shown when neither exists.
            if (DbDao.getMobilePaymentParam(getActivity(), "ZFB2") != null) {
                AlipayFragmentV2 fragment = AlipayFragmentV2.newInstance(ExtFunc.getSimpleDate(),mPayAmount, 0,mPayAmount, "",new AlipayFragmentV2.CompleteBlock() {
                    @Override
                    public void didPayFinish(double paymentAmount, String billNo, String authCode, String extra) {
                        payToServer(paymentInfo.pay_way, billNo, authCode);
                    }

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
            } else if (DbDao.getMobilePaymentParam(getActivity(), "ZFB") != null) {
                AlipayFragmentV1 fragment = AlipayFragmentV1.newInstance(ExtFunc.getSimpleDate(),mPayAmount, new AlipayFragmentV1.CompleteBlock() {
                    @Override
                    public void didPayFinish(double paymentAmount, String billNo, String authCode, String extra) {
                        payToServer(paymentInfo.pay_way, billNo, authCode);
                    }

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
            } else {
                alertShow("后台未启用支付宝付款功能");
            }
        } else if (paymentInfo.pay_way.equalsIgnoreCase("WXZ")) {
            // WXZ rows need stored WXZF parameters; without them only an alert is shown.
            if (DbDao.getMobilePaymentParam(getActivity(), "WXZF") != null) {
                WxPayFragment fragment = WxPayFragment.newInstance(ExtFunc.getSimpleDate(),mPayAmount,"", new WxPayFragment.CompleteBlock() {
                    @Override
                    public void didPayFinish(double paymentAmount, String billNo, String authCode, String extra) {
                        payToServer(paymentInfo.pay_way, billNo, authCode);
                    }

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
            } else {
                alertShow("后台未启用微信付款功能");
            }
        } else if (paymentInfo.pay_way.equalsIgnoreCase("CRD")) {
            // Card rows go to the external terminal app on the two device types checked here, and
            // to the in-app card screen on any other device.
            SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
            if (deviceType == SystemSettingUtils.DeviceType.LAKALA
                    || deviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {
                onLaKaLaPay();
            } else {
                onCreditCardPay(paymentInfo);
            }
        } else if (paymentInfo.pay_way.equalsIgnoreCase("SXP")) {
            // The SXP row is the merged entry that queryPaymentInfos puts first in the list, and
            // it uses the current bill number as its order reference.
            BaseFragment fragment = SiSSPayFragment.newInstance(BillNoUtil.getCurrentBillNo(), mPayAmount,"", new SiSSPayFragment.CompleteBlock() {
                @Override
                public void didPayFinish(String payWay, double paymentAmount, String outTradeNo, String authCode, String tradeTime) {
                    PaymentInfo siss_paymentInfo = null;
                    // The channel reported by the payment screen picks the stored payment row: ALI
                    // maps to SZF, UNIONPAY to SUP, and any other value to SWX.
                    if (payWay.equalsIgnoreCase("ALI")) {
                        siss_paymentInfo = DbDao.queryPaymentInfos("SZF");
                    } else if (payWay.equalsIgnoreCase("UNIONPAY")) {
                        siss_paymentInfo = DbDao.queryPaymentInfos("SUP");
                    } else {
                        siss_paymentInfo = DbDao.queryPaymentInfos("SWX");
                    }
                    // The payment number is empty here, and the channel's out trade number goes
                    // into the payTime argument.
                    payToServer(siss_paymentInfo.pay_way, "", outTradeNo);
                }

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

    }

    private void onCreditCardPay(PaymentInfo paymentInfo) {
        CreditCardPayFragment creditCardPayFragment = CreditCardPayFragment.newInstance(mPayAmount, false);
        creditCardPayFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        creditCardPayFragment.setCompleteBlock((paymentNo, amount, cardno) -> {
            payToServer(paymentInfo.pay_way,paymentNo, ""+(System.currentTimeMillis()/1000));
        });
        mBaseFragmentListener.add(creditCardPayFragment);
    }

    public void onLaKaLaPay() {
        // Builds a bill number from the current bill number plus the last five digits of the
        // seconds timestamp; for 1234567890, start is 5 and 67890 is appended.
        String currentDate = String.valueOf(System.currentTimeMillis()/1000);
        int start = currentDate.length() - 5;
        String afterSubStrDate = currentDate.substring(start);
        String billNo = BillNoUtil.getCurrentBillNo()+afterSubStrDate;
        //这里是Android的activity直接的跳转，接下来我们传入参数，和open activity 的类名
        Intent intent = new Intent();
        //拉卡拉扫码的包名
        ComponentName comp = new ComponentName("com.lkl.cloudpos.payment","com.lkl.cloudpos.payment.activity.MainMenuActivity");
        //交易参数
        Bundle bundle = new Bundle();
        bundle.putString("proc_tp", "00");
        bundle.putString("pay_tp","0");
        bundle.putString("amt",ExtFunc.formatDoubleValueEx(mPayAmount));
        bundle.putString("msg_tp", "0200");
        bundle.putString("proc_cd","000000");
        bundle.putString("order_no",billNo);
        bundle.putString("batchbillno",billNo);
        bundle.putString("appid", mActivity.getPackageName());//AppId 使用本应用的包名
        bundle.putString("time_stamp", ExtFunc.formatDateTime(new Date()));
        bundle.putString("order_info", "移动POS支付");

        intent.setComponent(comp);
        intent.putExtras(bundle);
        // Masking with 0xFF keeps the request code between 0 and 255; a class hash of 0x12345
        // gives 0x45, which is 69, and onActivityResult recomputes the same value to match the
        // reply.
        startActivityForResult(intent, getClass().hashCode()&0xFF);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Replies carrying any other request code are passed to super and otherwise ignored.
        if (requestCode == (getClass().hashCode()&0xFF))
        {
            // -2 is handled below as a failed transaction carrying a "reason" extra.
            if (resultCode == Activity.RESULT_CANCELED)
            {
                String reason = (intent != null && intent.getExtras() != null) ? intent.getExtras().getString("reason") : null;
                toastMessage("交易已取消");
            }
            if (resultCode == Activity.RESULT_OK)
            {
                // Takes the first CRD row so that the server receives its pay way; the terminal's
                // refernumber becomes the payment number and the current seconds timestamp becomes
                // the time value.
                PaymentInfo paymentInfo = null;
                for (PaymentInfo temp : mPaymentInfos) {
                    if (temp.pay_way.equalsIgnoreCase("CRD")) {
                        paymentInfo = temp;
                        break;
                    }
                }
                String refernumber = intent.getExtras().getString("refernumber");
                String billNo = ""+(System.currentTimeMillis()/1000);
                payToServer(paymentInfo.pay_way,refernumber,billNo);
            }
            if (resultCode == -2)
            {
                String reason = intent.getExtras().getString("reason");
                String showInfo = "[交易失败]" + reason + "\n请重新付款或尝试其它付款方式";
                AlertDialogUtils.show(mActivity, "温馨提示", showInfo);
            }
        }

    }

    //region - Request
    private void payToServer(final String payWay, final String paymentNo, final String payTime) {
        // Each call builds a fresh request, so a retry with the same arguments resends identical
        // payment details.
        MemberRechargeRequest request = new MemberRechargeRequest();
        request.as_vipNo = mMemberInfo.card_id;
        request.branch_no = DbDao.getSysParms("BranchNo");
        request.amount = mRechargeAmount;
        request.real_amount = mPayAmount;
        // The flow number is read from the current bill number, which advances only after success,
        // so a retry after a failure posts the same flow number again.
        request.flow_no = BillNoUtil.getCurrentBillNo();
        request.oper_id = ApplicationContext.getApplicationContext(mActivity).getLoginOperId();
        request.paymentFlow = new MemberRechargePaymentFlow(payWay, paymentNo, payTime);
        // The balance before this recharge is captured now so that the network-error path can tell
        // whether the server already applied it.
        final double residual_amt = mMemberInfo.residual_amt;

        ProgressFragmentUtils.show(mActivity,"请稍后...");
        String url = ApplicationContext.getLongWebApi("call/VipInfo/VipRechargeNew");
        // The body is sent through the encrypted post, and the new Handler delivers the result on
        // the thread that called payToServer.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getContext(), new Handler(), (code, resJsonString, error) -> {
            ProgressFragmentUtils.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                if (code == URLSessionResultCode.NETWORK_EXCEPTION) {
                    // The request may have reached the server: compare the balance to detect a completed recharge
                    GeneralQuery.memberQuery(mActivity, new Handler(), mMemberInfo.card_id, true,
                            (success,result) -> {
                                // When the balance cannot be read, no retry is offered, so that
                                // the same payment is not posted twice.
                                if (!success) {
                                    alertShow("未能确认是否充值成功，为避免重复充值，请到后台确认。");
                                } else {
                                    ArrayList<MemberInfo> list = (ArrayList<MemberInfo>) result;
                                    // The recharge counts as applied only if the fresh balance is
                                    // higher than the saved one; a balance of 100 before and 150
                                    // now means success, while 100 both times, or no member
                                    // returned, shows the failure with a retry button.
                                    if (list == null || list.size() <= 0 || list.get(0).residual_amt <= residual_amt) {
                                        AlertDialogUtils.show(mActivity, "温馨提示", "[充值失败]" + error, "重试", (dialog, which) -> {
                                            payToServer(payWay, paymentNo, payTime);
                                        });
                                    } else {
                                        mCompleteBlock.didPaymentFinish();
                                        mBaseFragmentListener.remove(this);

                                        updateBillNo();
                                    }
                                }
                            });
                } else {
                    // Failures other than a network exception offer a retry with the same
                    // arguments or a cancel.
                    AlertDialogUtils.show(mActivity, "温馨提示", "[充值失败]" + error, "重试", (dialog, which) -> {
                        payToServer(payWay, paymentNo, payTime);
                    }, "取消",null);
                }
            } else {
                // The caller is notified before this fragment is removed, and the bill number
                // advances only after that, so a later recharge gets a new flow number.
                mCompleteBlock.didPaymentFinish();
                mBaseFragmentListener.remove(MemberRechargePayFragment.this);

                updateBillNo();
            }
        });
    }

    private void updateBillNo() {
        BillNoUtil.generateNewBillNoFromCurrentBillNo();
    }

    private void queryPaymentInfos() {
        ProgressFragmentUtils.show(mActivity,"正在获取付款方式...");
        // The list is cleared before the query so that repeated calls do not duplicate rows; if
        // the query fails, the list stays empty.
        mPaymentInfos.clear();
        GeneralQuery.memberPaymentQuery(mActivity, new Handler(), (success,result) -> {
            ProgressFragmentUtils.dismiss();
            if (!success) {
                alertShow((String) result);
            } else {
                ArrayList<PaymentInfo> allPayments = (ArrayList<PaymentInfo>) result;
                boolean isSxpExist = false;
                // SZF and SWX rows are not listed themselves; with configured SXPF parameters and
                // a shop number, they collapse into one SXP row at the top. For example, RMB, SZF,
                // SWX, ZFB becomes SXP, RMB, ZFB, and without that configuration both rows are
                // dropped.
                for (PaymentInfo temp : allPayments) {
                    if (temp.pay_way.equalsIgnoreCase("SZF") || temp.pay_way.equalsIgnoreCase("SWX")) {
                        RawMobilePaymentParam paymentParam = DbDao.getMobilePaymentParam(getActivity(), "SXPF");
                        if (paymentParam != null && !TextUtils.isEmpty(paymentParam.mapToSissPayParam().sisspay_shopno)) {
                            if (!isSxpExist) {
                                PaymentInfo sxpInfo = new PaymentInfo();
                                sxpInfo.pay_way = "SXP";
                                sxpInfo.pay_name = "思迅PAY";
                                mPaymentInfos.add(0,sxpInfo);

                                isSxpExist = true;
                            }
                        }
                    } else {
                        mPaymentInfos.add(temp);
                    }
                }
            }

            // Runs on failure too, so the list view reflects the emptied list.
            mPaymentListViewAdapter.notifyDataSetChanged();
        });
    }
    //endregion

    /**
     * Called when the recharge has been completed on the server.
     */
    public interface CompleteBlock {
        public void didPaymentFinish();
    }
}
