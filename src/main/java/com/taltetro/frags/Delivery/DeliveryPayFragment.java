/*
 * Collects payment for a delivery bill. It builds a list of payment ways from locally stored
 * settings, opens the matching payment screen when one is tapped, and reports the result to the
 * server as a single pay flow. Every payment screen, and the external card app, calls back into
 * payToServer. That method either submits directly through doPayToServer or, on a retry, first
 * asks checkPayResult whether the server already holds that pay way for the bill. The amount
 * arrives through newInstance arguments, while the bill, goods and completion block come from
 * setters and must be set before the fragment is shown.
 */
package com.taltetro.frags.Delivery;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.MemberManagePaymentListViewAdapter;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DeliveryBill;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.SettleAccountRequest;
import com.taltetro.frags.Payment.AlipayFragmentV1;
import com.taltetro.frags.Payment.AlipayFragmentV2;
import com.taltetro.frags.Payment.CreditCardPayFragment;
import com.taltetro.frags.Payment.JollyPosPaymentFiled;
import com.taltetro.frags.Payment.SiSSPayFragment;
import com.taltetro.frags.Payment.WxPayFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryPayFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance, which writes the amount, and onCreate, which reads it
     * back.
     */
    private static final String ARG_PARAM_PAY_AMOUNT = "payAmount";

    /**
     * Amount handed to each payment screen and to the card app; stays 0 when no arguments were
     * set. The server submission itself uses deliveryBill.sale_amt instead.
     */
    private double mPayAmount;
    private DeliveryBill deliveryBill;
    private ArrayList<GoodItemInfo> goodItemInfos;
    /**
     * Called only after a submission succeeds or a recheck finds the payment on the server, so it
     * must be non-null by then.
     */
    private CompleteBlock mCompleteBlock;

    private Activity mActivity;
    /**
     * Shared by reference with the list adapter, so a tapped position indexes straight into this
     * list in the order built by onCreateView.
     */
    private ArrayList<PaymentInfo> mPaymentInfos = new ArrayList<>();

    private ImageButton theBackImageButton; //退出按钮
    private ListView thePaymentListView; //支付方式列表
    /**
     * Starts as CELLPHONE and is refreshed in onCreateView; onActivityResult reads it to decide
     * whether card-app results are handled at all.
     */
    private SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.DeviceType.CELLPHONE;

    /**
     * Lets the owner react once the delivery payment has been recorded on the server.
     */
    public interface CompleteBlock {
        void didPaymentFinish();
    }

    public void setDeliveryBill(DeliveryBill deliveryBill) {
        this.deliveryBill = deliveryBill;
    }

    public void setGoodItemInfos(ArrayList<GoodItemInfo> goodItemInfos) {
        this.goodItemInfos = goodItemInfos;
    }

    public void setCompleteBlock(CompleteBlock completeBlock) {
        this.mCompleteBlock = completeBlock;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param payAmount 支付的金额
     * @return A new instance of fragment DeliveryPayFragment.
     */
    public static DeliveryPayFragment newInstance(double payAmount) {
        DeliveryPayFragment fragment = new DeliveryPayFragment();
        Bundle args = new Bundle();
        // Only the amount travels in the arguments bundle; the bill, goods list and callback are
        // plain fields filled by the setters.
        args.putDouble(ARG_PARAM_PAY_AMOUNT, payAmount);
        fragment.setArguments(args);
        return fragment;
    }

    public DeliveryPayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            mPayAmount = getArguments().getDouble(ARG_PARAM_PAY_AMOUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_recharge_pay, container, false);
        this.theBackImageButton = v.findViewById(R.id.theBackImageButton);
        this.thePaymentListView = v.findViewById(R.id.thePaymentListView);
        TextView theTitleTextView = v.findViewById(R.id.theTitleTextView);
        theTitleTextView.setText("外送回款");

        // ZFB and WXZ are listed only when the local payment table returns a record for them; a
        // missing code is simply left out.
        PaymentInfo payment = DbDao.queryPaymentInfos("ZFB");
        if (payment != null) {
            this.mPaymentInfos.add(payment);
        }
        payment = DbDao.queryPaymentInfos("WXZ");
        if (payment != null) {
            this.mPaymentInfos.add(payment);
        }

        // The SXP entry is built here rather than read from the table. It needs the SXPF
        // parameters, stored SZF and SWX records, and a non-empty sisspay_shopno.
        RawMobilePaymentParam rawMobilePaymentParam = DbDao.getMobilePaymentParam(this.getActivity(), "SXPF");
        if (rawMobilePaymentParam != null) {
            PaymentInfo paymentInfo1 = DbDao.queryPaymentInfos("SZF");
            PaymentInfo paymentInfo2 = DbDao.queryPaymentInfos("SWX");
            if (paymentInfo1 != null && paymentInfo2 != null && !TextUtils.isEmpty(rawMobilePaymentParam.mapToSissPayParam().sisspay_shopno)) {
                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.pay_way = "SXP";
                paymentInfo.pay_name = "示例PAY";
                paymentInfo.iconID = R.mipmap.ic_sisspay;
                // Inserting at index 0 puts SXP first. With every option available, the order
                // becomes SXP, ZFB, WXZ, CRD.
                this.mPaymentInfos.add(0, paymentInfo);
            }
        }

        // CRD is offered only on the two LAKALA device types, and it goes at the end of the list.
        deviceType = SystemSettingUtils.getDeviceType();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA || deviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {
            PaymentInfo paymentInfo = DbDao.queryPaymentInfos("CRD");
            if (paymentInfo != null) {
                mPaymentInfos.add(paymentInfo);
            }
        }

        // Runs after the list is complete, because the adapter is built from mPaymentInfos inside
        // setupControl.
        setupControl();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setupControl() {
        //退出按钮
        this.theBackImageButton.setOnClickListener(v -> {
            // Leaves the screen without calling mCompleteBlock, so the owner is not told a payment
            // finished.
            mBaseFragmentListener.remove(this);
        });

        MemberManagePaymentListViewAdapter adapter = new MemberManagePaymentListViewAdapter(mActivity, mPaymentInfos);
        this.thePaymentListView.setAdapter(adapter);
        this.thePaymentListView.setOnItemClickListener((parent, view, position, id) -> {
            // The position maps directly to mPaymentInfos because the adapter wraps that same
            // list.
            attachPaymentFragment(position);
        });

        // 金额为0时直接以现金提交
        if (this.mPayAmount == 0) {
            // Deferred by 100 ms instead of running inside view creation, so the progress dialog
            // appears after onCreateView has returned. The current Unix seconds become
            // out_trade_no, which ends up in the memo.
            theBackImageButton.postDelayed(() -> {
                payToServer("RMB", "", System.currentTimeMillis() / 1000+"", false,"");
            }, 100);
        }
    }

    private void attachPaymentFragment(int position) {
        // Blocks every payment screen when there is nothing to collect; the zero case is already
        // submitted from setupControl.
        if (this.mPayAmount <= 0) return;
        PaymentInfo paymentInfo = mPaymentInfos.get(position);
        // ZFB tries the ZFB2 parameters first and opens AlipayFragmentV2 with a goods list.
        // Without them it falls back to the ZFB parameters and AlipayFragmentV1. If neither
        // exists, it shows an alert.
        if (paymentInfo.pay_way.equalsIgnoreCase("ZFB")) {
            RawMobilePaymentParam param = DbDao.getMobilePaymentParam(this.getActivity(), "ZFB2");
            if (param != null) {
                // When this setting is "1", goods_id is the trimmed item_subno, falling back to
                // item_no when that is empty. Any other value always uses item_no. Quantity and
                // price are sent as strings.
                String wpos_apppay_subno = DbDao.getSysParms("wpos_apppay_subno");
                JSONArray subnodes = new JSONArray();
                for (GoodItemInfo info : goodItemInfos) {
                    JSONObject node = new JSONObject();
                    try {
                        String goodNo = "";
                        if (wpos_apppay_subno.equalsIgnoreCase("1")) {
                            goodNo = info.item_subno.trim();
                            if (TextUtils.isEmpty(goodNo)) {
                                goodNo = info.item_no.trim();
                            }
                        } else {
                            goodNo = info.item_no.trim();
                        }
                        node.put("goods_id", goodNo);
                        node.put("goods_name", info.item_name);
                        node.put("quantity", String.valueOf(info.sale_qnty));
                        node.put("price", String.valueOf(info.sale_price));
                        subnodes.put(node);
                    } catch (JSONException e) {
                        // A JSONException drops only the current item; the remaining goods are
                        // still added.
                        e.printStackTrace();
                    }
                }
                AlipayFragmentV2 fragment = AlipayFragmentV2.newInstance(ExtFunc.getSimpleDate(), mPayAmount,
                        mPayAmount, 0, subnodes.toString(), new AlipayFragmentV2.CompleteBlock() {
                            @Override
                            public void didPayFinish(double payAmount, String paycode, String out_trade_no, String tradeTime) {
                                // Passes paycode as well as out_trade_no. doPayToServer stores
                                // paycode in the memo for any pay way starting with ZFB.
                                payToServer(paymentInfo.pay_way, paycode, out_trade_no,false,"");
                            }

                            // The callback type needs Parcelable methods. writeToParcel writes
                            // nothing, so the block carries no state into a parcel.
                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {
                            }
                        });

                // Wires the child screen to the same base activity before it is pushed onto the
                // fragment stack.
                fragment.setBaseFragmentListener(this.mBaseFragmentListener.getBaseActivity());
                this.mBaseFragmentListener.add(fragment);
                return;
            }

            // Fallback path: AlipayFragmentV1 receives only the date and amount, with no goods
            // list.
            param = DbDao.getMobilePaymentParam(this.getActivity(), "ZFB");
            if (param != null) {
                AlipayFragmentV1 fragment = AlipayFragmentV1.newInstance(ExtFunc.getSimpleDate(), mPayAmount, new AlipayFragmentV1.CompleteBlock() {
                    @Override
                    public void didPayFinish(double payAmount, String paycode, String out_trade_no, String tradeTime) {
                        payToServer(paymentInfo.pay_way, paycode, out_trade_no,false,"");
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });

                fragment.setBaseFragmentListener(this.mBaseFragmentListener.getBaseActivity());
                this.mBaseFragmentListener.add(fragment);
                return;
            }
            alertShow("后台未启用支付宝付款功能");
        } else if (paymentInfo.pay_way.equalsIgnoreCase("WXZ")) {
            // WXZ requires the WXZF parameters. Its result is recorded with out_trade_no in the
            // memo, because WXZ does not start with ZFB.
            RawMobilePaymentParam param = DbDao.getMobilePaymentParam(this.getActivity(), "WXZF");
            if (param != null) {
                String wpos_apppay_subno = DbDao.getSysParms("wpos_apppay_subno");
                JSONArray subnodes = new JSONArray();
                for (GoodItemInfo info : goodItemInfos) {
                    JSONObject node = new JSONObject();
                    try {
                        String goodNo = "";
                        if (wpos_apppay_subno.equalsIgnoreCase("1")) {
                            goodNo = info.item_subno.trim();
                            if (TextUtils.isEmpty(goodNo)) {
                                goodNo = info.item_no.trim();
                            }
                        } else {
                            goodNo = info.item_no.trim();
                        }
                        node.put("goods_id", goodNo);
                        node.put("goods_name", info.item_name);
                        node.put("quantity", String.valueOf(info.sale_qnty));
                        node.put("price", String.valueOf(info.sale_price));
                        subnodes.put(node);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                WxPayFragment fragment = WxPayFragment.newInstance(ExtFunc.getSimpleDate(), mPayAmount, subnodes.toString(), new WxPayFragment.CompleteBlock() {
                    @Override
                    public void didPayFinish(double payAmount, String paycode, String out_trade_no, String tradeTime) {
                        payToServer(paymentInfo.pay_way, paycode, out_trade_no,false,"");
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                });

                fragment.setBaseFragmentListener(this.mBaseFragmentListener.getBaseActivity());
                this.mBaseFragmentListener.add(fragment);
                return;
            }
            alertShow("后台未启用微信付款功能");
        } else if (paymentInfo.pay_way.equalsIgnoreCase("CRD")) {
            if (deviceType == SystemSettingUtils.DeviceType.LAKALA || deviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {
                onLaKaLaPay();
            } else {
                onCreditCardPay(paymentInfo);
            }
        } else if (paymentInfo.pay_way.equalsIgnoreCase("SXP")) {
            // No parameter check is made here, because the SXP entry exists only when onCreateView
            // has already found the SXPF parameters.
            String wpos_apppay_subno = DbDao.getSysParms("wpos_apppay_subno");
            JSONArray subnodes = new JSONArray();
            for (GoodItemInfo info : goodItemInfos) {
                try {
                    JSONObject node = new JSONObject();
                    String goodNo = "";
                    if (wpos_apppay_subno.equalsIgnoreCase("1")) {
                        goodNo = info.item_subno.trim();
                        if (TextUtils.isEmpty(goodNo)) {
                            goodNo = info.item_no.trim();
                        }
                    } else {
                        goodNo = info.item_no.trim();
                    }
                    node.put("goods_id", goodNo);
                    node.put("goods_name", info.item_name);
                    node.put("quantity", String.valueOf(info.sale_qnty));
                    node.put("price", String.valueOf(info.sale_price));
                    subnodes.put(node);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            BaseFragment fragment = SiSSPayFragment.newInstance(BillNoUtil.getCurrentBillNo(), mPayAmount, subnodes.toString(), new SiSSPayFragment.CompleteBlock() {
                @Override
                public void didPayFinish(String payType, double payAmount, String tradeNo, String authCode, String tradeTime) {
                    PaymentInfo payment;
                    // Maps the reported channel to a stored pay way: ALI gives SZF, UNIONPAY gives
                    // SUP, and anything else gives SWX. If the lookup returns null, the literal
                    // "SUP" is used.
                    if (payType.equalsIgnoreCase("ALI")) {
                        payment = DbDao.queryPaymentInfos("SZF");
                    } else if (payType.equalsIgnoreCase("UNIONPAY")) {
                        payment = DbDao.queryPaymentInfos("SUP");
                    } else {
                        payment = DbDao.queryPaymentInfos("SWX");
                    }
                    // This is the only path that forwards a tradeTime; every other caller passes
                    // an empty string.
                    payToServer(payment != null ? payment.pay_way : "SUP", "", tradeNo, false, tradeTime);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            });

            fragment.setBaseFragmentListener(this.mBaseFragmentListener.getBaseActivity());
            this.mBaseFragmentListener.add(fragment);
        }
    }

    //信用卡支付
    private void onCreditCardPay(PaymentInfo paymentInfo) {
        CreditCardPayFragment fragment = CreditCardPayFragment.newInstance(mPayAmount, false);
        fragment.setBaseFragmentListener(this.mBaseFragmentListener.getBaseActivity());
        fragment.setCompleteBlock((paycode, payAmount, out_trade_no) -> {
            // The out_trade_no from the card screen is replaced by the current Unix seconds, and
            // that value becomes the memo.
            payToServer(paymentInfo.pay_way, paycode, System.currentTimeMillis() / 1000 + "", false, "");
        });
        this.mBaseFragmentListener.add(fragment);
    }

    //银联刷卡支付
    public void onLaKaLaPay() {
        // Keeps the last five digits of the current Unix seconds; for example, 1234567890 gives
        // "67890". These are appended to the current bill number, and the result is used for both
        // order_no and batchbillno.
        String batchNo = System.currentTimeMillis() / 1000 + "";
        batchNo = batchNo.substring(batchNo.length() - 5);
        String theBillNo = BillNoUtil.getCurrentBillNo() + batchNo;

        // 创建一个intent对象
        Intent intent = new Intent();
        // 创建一个ComponentName并传入包名和类名
        ComponentName cn = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        // 把ComponentName添加到intent对象中
        Bundle bundle = new Bundle();
        bundle.putString("proc_tp", "00");//交易类型
        bundle.putString("pay_tp", "0");//支付方式
        bundle.putString("amt", ExtFunc.formatDoubleValueEx(mPayAmount));//支付金额
        bundle.putString("msg_tp", "0200");//消息类型
        bundle.putString("proc_cd", "000000");//交易代码
        bundle.putString("order_no", theBillNo);//订单号
        bundle.putString("batchbillno", theBillNo);//流水号
        bundle.putString("appid", mActivity.getPackageName());//返回包名
        bundle.putString("time_stamp", ExtFunc.formatDateTime(new Date()));//时间戳
        bundle.putString("order_info", "移动POS支付");//备注
        intent.setComponent(cn);
        intent.putExtras(bundle);
        // The request code is the class hash masked to 0–255; for example, a hash of 0x1234ABCD
        // gives 0xCD, which is 205. onActivityResult recomputes the same value to recognise the
        // reply.
        startActivityForResult(intent, getClass().hashCode() & 0xFF);
    }

    public void onJollyPay() {
        // Launches the intent built by JollyPosPaymentFiled with request code 1.
        Intent intent = JollyPosPaymentFiled.JollyBankCardPay(mPayAmount);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Card-app replies are examined only on the LAKALA device types and only when they carry
        // this fragment's request code.
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA || deviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {
            if (requestCode == (getClass().hashCode() & 0xFF)) {
                // -2 is treated as a failure that carries a reason.
                if (resultCode == Activity.RESULT_CANCELED) {
                    //交易已取消
                    String reason = (data != null && data.getExtras() != null) ? data.getExtras().getString("reason") : null;
                    // A cancel only shows a toast; nothing is submitted, so the user can pick
                    // another payment way.
                    Toast.makeText(mActivity, "交易已取消", Toast.LENGTH_SHORT).show();
                }

                if (resultCode == Activity.RESULT_OK) {
                    // The reference number becomes paycode, but CRD does not start with ZFB, so
                    // the memo stores the current-seconds out_trade_no instead.
                    String reason = data.getExtras().getString("refernumber");
                    payToServer("CRD", reason, System.currentTimeMillis() / 1000 + "", false, "");
                }

                if (resultCode == -2) {
                    String reason = data.getExtras().getString("reason");
                    AlertDialogUtils.show(mActivity, "温馨提示", "[交易失败]" + reason + "\n请重新付款或尝试其它付款方式");
                }
            }
        }
    }

    /**
     * With isRecheck false, the payment is submitted straight away. With isRecheck true, the
     * server is asked first whether this pay way is already on the bill. A match shows success
     * without resubmitting; otherwise the same data is posted again.
     */
    private void payToServer(String payWay, String paycode, String out_trade_no, boolean isRecheck, String tradeTime) {
        if (!isRecheck) {
            doPayToServer(payWay, paycode, out_trade_no, tradeTime);
        } else {
            // The recheck is reached only from the retry button after a network exception, where
            // the first post may already have been stored.
            checkPayResult(payWay, (isSuccess, data, message) -> {
                if (isSuccess) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(DeliveryPayFragment.this.getActivity(), SweetAlertDialog.NORMAL_TYPE);
                    alertDialog.setTitleText("收款成功")
                            .setConfirmText("返回")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                mBaseFragmentListener.remove(this);
                                mCompleteBlock.didPaymentFinish();
                            }).show();
                } else {
                    doPayToServer(payWay, paycode, out_trade_no, tradeTime);
                }
            });
        }
    }

    private void doPayToServer(String pay_way, String paycode, String out_trade_no, String tradeTime) {
        // Builds exactly one pay flow for the whole bill, sent with fixed values: company 0, flow
        // id 1, sell way A, RMB at rate 1, and counter and salesman 9999.
        PayFlow payFlow = new PayFlow();
        payFlow.isDiyPayWay = false;
        payFlow.com_no = 0;
        payFlow.flow_id = 1;
        payFlow.flow_no = deliveryBill.flow_no;
        payFlow.sale_amount = deliveryBill.sale_amt;
        payFlow.branch_no = DbDao.getSysParms("BranchNo");
        payFlow.pay_way = pay_way;
        payFlow.sell_way = "A";
        payFlow.card_no = "";
        payFlow.vip_no = "";
        payFlow.coin_no = "RMB";
        payFlow.coin_rate = 1;
        // Both sale_amount and pay_amount are taken from the delivery bill, not from mPayAmount.
        payFlow.pay_amount = deliveryBill.sale_amt;
        payFlow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        payFlow.oper_id = ApplicationContext.getApplicationContext(getActivity()).getLoginOperId();
        payFlow.counter_no = "9999";
        payFlow.sale_man = "9999";
        // The memo holds paycode for pay ways starting with ZFB and out_trade_no for all others.
        // For example, WXZ stores the trade number, and RMB stores the seconds timestamp.
        if (pay_way.startsWith("ZFB")) {
            payFlow.memo = paycode;
        } else {
            payFlow.memo = out_trade_no;
        }
        payFlow.voucher_no = "";
        payFlow.shift_no = "";
        payFlow.posid = DbDao.getSysParms("PosId");
        payFlow.TradeTime = tradeTime;

        ArrayList<PayFlow> payFlows = new ArrayList<>();
        payFlows.add(payFlow);

        // Items is null and Paies holds the single flow, so only the payment is sent, with no
        // goods lines.
        String url = ApplicationContext.getLongWebApi("call/Acount/SaleSendPayInfo/AcountSettleRequest");

        SettleAccountRequest request = new SettleAccountRequest();
        request.Items = null;
        request.oper_flag = "A";
        request.Paies = payFlows;
        request.wOrderNo = "";
        request.VipNo = "";

        JSONObject paramData = request.toJson();
        SweetProgressDialog progressDialog = new SweetProgressDialog();
        SweetAlertDialog alertDialog = progressDialog.show(this.getActivity(), "请稍候");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, paramData, this.getActivity(), new Handler(), (code, result, message) -> {
            // The progress dialog is closed before any result dialog opens, whatever the outcome.
            alertDialog.dismiss();

            if (code == URLSessionResultCode.SUCCESS) {
                //上传成功
                SweetAlertDialog alertDialog1 = new SweetAlertDialog(DeliveryPayFragment.this.getActivity(), SweetAlertDialog.NORMAL_TYPE);
                alertDialog1.setTitleText("收款成功")
                        .setConfirmText("返回")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            // Removing the fragment before calling didPaymentFinish returns
                            // control to the owner with this screen already gone.
                            mBaseFragmentListener.remove(this);
                            mCompleteBlock.didPaymentFinish();
                        }).show();
            } else if (code == URLSessionResultCode.NETWORK_EXCEPTION) {
                SweetAlertDialog alertDialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                alertDialog1.setTitleText("数据提交失败")
                        .setContentText("收款已成功，但数据提交失败\n" + message + "\n请重试")
                        .setConfirmText("重试")
                        .setCancelText("取消")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            payToServer(pay_way, paycode, out_trade_no, true, tradeTime);
                        }).show();
            } else {
                // Any other server code shows the message and leaves the fragment open, so another
                // payment way can be tried.
                SweetAlertDialog alertDialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                alertDialog1.setTitleText("收款失败")
                        .setContentText(message)
                        .setConfirmText("确定").show();
            }
        });
    }

    //检查是否已收款成功
    private void checkPayResult(String payway, final AsyncCompleteBlock<String> callback) {
        // Runs the BillReturnQuery general query keyed by branch_no and the bill's flow_no.
        String geturl = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        GeneralQueryRequest request = new GeneralQueryRequest("BillReturnQuery");
        request.addParam(new GeneralQueryParam("branch_no", DbDao.getSysParms("BranchNo")));
        request.addParam(new GeneralQueryParam("flow_no", deliveryBill.flow_no));
        SweetProgressDialog progressDialog = new SweetProgressDialog();
        SweetAlertDialog alertDialog = progressDialog.show(this.getActivity(), "请稍候");
        URLSession.shareInstance().startPostTaskWithEncrypt(geturl, request.toJson(), mActivity, new Handler(), false,(code, result, message) -> {
            alertDialog.dismiss();

            if (code == URLSessionResultCode.SUCCESS) {
                try {
                    JSONObject data = result.getJSONObject("Data");
                    JSONArray paies = data.getJSONArray("Paies");
                    boolean isSuccess = false;
                    // Success means that at least one entry in Data.Paies has a pay_way equal to
                    // payway, ignoring case. An empty array gives false.
                    for (int i = 0; i < paies.length(); i++) {
                        if (paies.getJSONObject(i).getString("pay_way").equalsIgnoreCase(payway)) {
                            isSuccess = true;
                            break;
                        }
                    }

                    if (isSuccess) {
                        callback.onComplete(true, null, message);
                    } else {
                        callback.onComplete(false, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onComplete(false, null, e.getLocalizedMessage());
                }
            } else {
                // Any non-success code is also reported as not paid, with the server message
                // passed along.
                callback.onComplete(false, null, message);
            }
        });
    }

}
