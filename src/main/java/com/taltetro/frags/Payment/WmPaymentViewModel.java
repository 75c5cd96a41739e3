/*
 * Keeps the payment state of the current bill in one shared instance. init sets up the payment
 * methods on offer and the amount due. addPayFlow and removePayFlow change an in-memory list of
 * payment flows, recompute the amount still owed, and tell the ActionBlock listener about each
 * change and about completion. sendPayDataToServer posts the sheet and keeps the sheet numbers the
 * server returns, and getPrintModel later copies them onto the receipt model. startNewBill and
 * cancelBill clear the current bill's sale flows, member and stored pay flows. init must run
 * first, because it creates the lists, handler and listener the other methods use.
 */
package com.taltetro.frags.Payment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.SheetPrintWmPayData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import java.util.ArrayList;

import org.json.JSONObject;

public class WmPaymentViewModel {

    /**
     * Both sheet numbers start empty and are set only by a successful sendPayDataToServer
     * response; getPrintModel copies whatever they hold at that moment onto the master.
     */
    public String sheet_charge_no = "";
    public String sheet_recpay_no = "";

    private String mPayNo;
    private double mCostAmount  = 0.0;
    private ArrayList<PayFlow> mPayFlows;
    private ArrayList<PaymentInfo> mPaymentInfos;//可用的支付方式列表
    private JSONObject mPrintData; //打印的数据
    private ActionBlock mActionBlock;
    /**
     * mShouldPayAmount is the amount due, taken from init. mRetainAmount is the amount due minus
     * all flow amounts, rounded to two decimals, and init starts it equal to the amount due.
     */
    private double mShouldPayAmount = 0.0;
    private double mRetainAmount = 0;
    private double mTotalAmount;
    private Context mContext;
    private Handler mHandler;
    /**
     * volatile lets the double-checked locking in shareInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WmPaymentViewModel sInstance;
    private MemberInfo mMemberInfo;

    private String mWxVipNo = "";
    private String mWxOrderman = "";
    private String mWxOrdertel = "";
    private String mWxAddress = "";

    public void setMemberInfo(MemberInfo memberInfo) {
        this.mMemberInfo = memberInfo;
    }

    public String getmPayNo() {
        return mPayNo;
    }

    public static WmPaymentViewModel shareInstance() {
        if (sInstance == null) {
            synchronized (WmPaymentViewModel.class) {
                if (sInstance == null) {
                    sInstance = new WmPaymentViewModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops the context reference and the instance. The next shareInstance call returns a fresh
     * object with null lists, so init has to run again before payments are taken.
     */
    public static void freeStaticFieldMemory() {
        if (sInstance != null) {
            sInstance.mContext = null;
            sInstance = null;
        }
    }

    public void init(Context context, double amount, ActionBlock ab) {
        mContext = context;
        mHandler = new Handler();
        mActionBlock = ab;
        mPaymentInfos = new ArrayList<>();
        mPayFlows = new ArrayList<>();
        // Each add(0, ...) puts the method at the front. The final order is SAV (only when product
        // 9 is enabled and the row exists), then RMB if found, then the fixed SXP entry.
        PaymentInfo sp = new PaymentInfo();
        sp.pay_way = "SXP";
        sp.pay_name = "示例支付";
        sp.iconID = R.mipmap.ic_sisspay;
        mPaymentInfos.add(0, sp);
        PaymentInfo rmb = DbDao.queryPaymentInfos("RMB");
        if (rmb != null) {
            rmb.iconID = R.mipmap.ic_cash;
            mPaymentInfos.add(0, rmb);
        }
        if (ProductFunction.isProduct("9")) {
            PaymentInfo savc = DbDao.queryPaymentInfos("SAV");
            if (savc != null) {
                savc.iconID = R.mipmap.ic_card;
                mPaymentInfos.add(0, savc);
            }
        }
        mPrintData = null;
        mWxOrderman = "";
        mWxOrdertel = "";
        mWxAddress = "";
        mCostAmount = 0.0;
        mShouldPayAmount = amount;
        // No flows exist yet, so the remaining amount equals the amount due. For example, init(…,
        // 88.5, …) sets both values to 88.5.
        mRetainAmount = amount;
        mTotalAmount = 0.0;
        // The pay number is the login operator id followed by the current time in the given
        // pattern.
        mPayNo = DbDao.getSysParms("loginOperId", "") + DateUtil.getTodayTime("yymmddhhmmss");
        mActionBlock.didPayFlowChanged();
    }

    ArrayList<PaymentInfo> getPaymentInfos() {
        return mPaymentInfos;
    }

    public ArrayList<PayFlow> getPayFlows() {
        return mPayFlows;
    }

    double getShouldPayAmount() {
        return mShouldPayAmount;
    }

    double getRetainAmount() {
        return mRetainAmount;
    }

    private double getCostAmount() {
        return mCostAmount;
    }

    /**
     * Removes the flow whose flow_id matches. After removing a cash (RMB) flow, it also removes
     * the first change flow, the one with sell_way "D". The remaining amount is recomputed after
     * each removal.
     */
    void removePayFlow(int flow_id) {
        PayFlow payFlow = null;
        for (int i = 0; i < mPayFlows.size(); i++) {
            payFlow = mPayFlows.get(i);
            if (payFlow.flow_id == flow_id) {
                mPayFlows.remove(i);
                calculatedRetainAmount();
                break;
            }
        }

        // payFlow stays null only when the list is empty. In that case the listener is still
        // notified so the view refreshes.
        if (null == payFlow) {
            mActionBlock.didPayFlowChanged();
            return;
        }

        // 删除现金付款时，一并删除找零流水
        if (payFlow.pay_way.equalsIgnoreCase("RMB")) {
            for (int i = 0; i < mPayFlows.size(); i++) {
                if (mPayFlows.get(i).sell_way.equalsIgnoreCase("D")) {
                    mPayFlows.remove(i);
                    calculatedRetainAmount();
                    break;
                }
            }
        }
        mActionBlock.didPayFlowChanged();
    }

    SheetPrintWmPayData getPrintModel(t_pm_sheet_master masterModel){
        try {
            // The flows are copied into a new list, so later edits to mPayFlows don't change the
            // printed details.
            ArrayList tempArray = new ArrayList();
            tempArray.addAll(mPayFlows);
            SheetPrintWmPayData payData = new SheetPrintWmPayData();
            // The caller's master object is changed in place.
            masterModel.sheet_charge_no = sheet_charge_no;
            masterModel.sheet_recpay_no = sheet_recpay_no;
            payData.master = masterModel;
            payData.details = new ArrayList<>();
            payData.details.addAll(tempArray);
            DbLog.writeLog("打印小票",BillNoUtil.getCurrentBillNo(),"生成打印模型成功");
            return payData;
        }catch (Exception ex){
            ex.printStackTrace();
            DbLog.writeLog("打印小票",BillNoUtil.getCurrentBillNo(),"生成打印模型失败");
            return null;
        }
    }

    /**
     * memo is stored as the flow's card_no and vocherNo as its memo.
     */
    void addPayFlow(PaymentInfo info, String memo, double amount, double change, String vocherNo, boolean isDWay, String tradeTime) {
        // The remaining amount is computed before the change flow is added, so the finish check
        // below uses only the paid amount. For example, amount due 50 and cash 50 with change 10
        // gives a remaining amount of 0, and payment finishes.
        insertPayFlow(info, memo, amount, vocherNo, isDWay, tradeTime);
        calculatedRetainAmount();

        if (change > 0.0) {
            PaymentInfo changeInfo = new PaymentInfo();
            changeInfo.pay_way = "RMB";
            changeInfo.pay_name = "找零";
            // A change flow is always recorded with sell_way "D". That is how removePayFlow finds
            // it when the cash flow is removed.
            insertPayFlow(info, "", change, vocherNo, true, tradeTime);
        }

        mActionBlock.didPayFlowChanged();

        // Treats any remaining amount within ±0.0001 as zero, so leftovers from floating-point
        // sums still complete the payment. For example, 100 − (30 + 70) = 0 fires didPayFinished.
        if ((Double.compare(mRetainAmount, 0) == 0) || (mRetainAmount > -0.0001 && mRetainAmount < 0.0001)) {
            DbLog.writeLog("结账",BillNoUtil.getCurrentBillNo(),"付款已完成");
            mActionBlock.didPayFinished();
        }
    }

    private void insertPayFlow(PaymentInfo info, String cardNo, double payAmount, String vochNo, boolean isDWay, String tradeTime) {
        PayFlow payFlow = new PayFlow();
        payFlow.isDiyPayWay = info.isDiyPayWay;
        payFlow.com_no = 0;
        // The flow id is one more than the highest id DatabaseManager reports for the current bill
        // number. The flow number is the current bill number.
        payFlow.flow_id = DatabaseManager.getMaxFlowIdInPayFlows(BillNoUtil.getCurrentBillNo()) + 1;
        payFlow.flow_no = BillNoUtil.getCurrentBillNo();
        // sale_amount is taken from mTotalAmount, which init and startNewBill reset to 0.0.
        payFlow.sale_amount = mTotalAmount;
        payFlow.branch_no = DbDao.getSysParms("BranchNo");
        payFlow.pay_way = info.pay_way;
        if (isDWay) {
            payFlow.sell_way = "D";
        } else {
            payFlow.sell_way = "E";
        }
        payFlow.card_no = cardNo;
        // vip_no is left empty when no member has been set for this bill.
        payFlow.vip_no = mMemberInfo == null ? "" : mMemberInfo.card_id;
        payFlow.coin_no = "RMB";
        // The currency defaults to RMB unless the payment method has its own non-empty coin_no.
        if (!TextUtils.isEmpty(info.coin_no)) {
            payFlow.coin_no = info.coin_no;
        }
        payFlow.coin_rate = info.rate;
        payFlow.pay_amount = payAmount;

        payFlow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        payFlow.oper_id = DbDao.getSysParms("loginOperId");
        payFlow.counter_no = "9999";
        payFlow.sale_man = DbDao.getSysParms("SaleMan", "9999");

        payFlow.memo = vochNo;
        payFlow.voucher_no = "";
        payFlow.shift_no = "";
        payFlow.posid = DbDao.getSysParms("PosId");
        payFlow.TradeTime = tradeTime;
        payFlow.pay_name = info.pay_name;
        log("addPayFlow");
        mPayFlows.add(payFlow);
        DbLog.writeLog("结账",BillNoUtil.getCurrentBillNo(),"写付款流水 PayWay:"+info.pay_way+" SellWay:"+payFlow.sell_way+" 金额："+String.format("%.2f",payFlow.pay_amount));
    }

    /**
     * Shorthand for a normal ("E") flow with no trade time.
     */
    void addPayFlow(PaymentInfo info, String memo, double amount, double change, String vocherNo) {
        addPayFlow(info, memo, amount, change, vocherNo, false, "");
    }

    /**
     * Shorthand for a normal flow with no change.
     */
    void addPayFlow(PaymentInfo info, String memo, double amount, String vocherNo, String tradeTime) {
        addPayFlow(info, memo, amount, 0, vocherNo, false, tradeTime);
    }

    /**
     * Adds up pay_amount across every flow, change flows included, subtracts the sum from the
     * amount due, and rounds to two decimals. For example, due 100 with flows 40 and 35.456 gives
     * 24.544, stored as 24.54.
     */
    private void calculatedRetainAmount() {
        double payedAmt = 0;
        Loger.e(getClass().getSimpleName(), "mShouldPayAmount =" + mShouldPayAmount);
        for (PayFlow pf : mPayFlows) {
            payedAmt += pf.pay_amount;
        }
        Loger.e(getClass().getSimpleName(), "payedAmt =" + payedAmt);
        mRetainAmount = mShouldPayAmount - payedAmt;
        Loger.e(getClass().getSimpleName(), "mRetainAmount =" + mRetainAmount);
        mRetainAmount = ExtFunc.round(mRetainAmount, 2);
        log("calculatedRetainAmount: " + ExtFunc.formatDoubleValueEx(mRetainAmount));
    }

    public void sendPayDataToServer(SheetSaveRequest saveModel) {
        String callUrl = ApplicationContext.getLongWebApi("call/PmSheet/SaveSoSheetPay");
        // The result is posted through mHandler, which init created, and the callback then reports
        // exactly one outcome to the listener.
        URLSession.shareInstance().startPostTaskWithEncrypt(callUrl, saveModel.toJson(), mContext, mHandler,
                (resultCode, result, errorMessage) -> {
                    if (resultCode == URLSessionResultCode.SUCCESS) {
                        DbLog.writeLog("WmPaymentViewModel", BillNoUtil.getCurrentBillNo(), "SUCCESS");
                        try {
                            // If reading Data.master fails, the exception is only printed, success
                            // is still reported, and the sheet numbers keep their old values.
                            JSONObject data = result.getJSONObject("Data");
                            if (data != null) {
                                JSONObject json = data.getJSONObject("master");
                                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
                                t_pm_sheet_master master = gson.fromJson(json.toString(), t_pm_sheet_master.class);
                                sheet_charge_no = master.sheet_charge_no;
                                sheet_recpay_no = master.sheet_recpay_no;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mActionBlock.didSendDataFinished(true, false, null);
                    } else if (resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                        DbLog.writeLog("WmPaymentViewModel", BillNoUtil.getCurrentBillNo(), "NETWORK_EXCEPTION:"+errorMessage);
                        // A network exception is reported with isTimeout true and no message, so
                        // the listener can offer a retry.
                        mActionBlock.didSendDataFinished(false, true, null);
                    } else {
                        DbLog.writeLog("WmPaymentViewModel", BillNoUtil.getCurrentBillNo(), "存在明确的错误或异常，不需要用户重试:"+errorMessage);
                        // Any other result code is reported as a final failure with the server's
                        // error message.
                        mActionBlock.didSendDataFinished(false, false, errorMessage);
                    }
                });
    }

    void startNewBill() {
        // The stored salesman is cleared only when wpos_uselastsaleman is "0" or not set. Any
        // other value keeps the last salesman for the next bill.
        if (DbDao.getSysParms("wpos_uselastsaleman", "0").equalsIgnoreCase("0")) {
            DbDao.setSysParms("SaleMan", "");
        }
        SaleViewModel.shareInstance().clearSaleFlows();
        SaleViewModel.shareInstance().clearSaleFlowsBakup();
        DbDao.delete("current_use_member");
        // Stored pay flows are deleted under the current bill number before a new bill number is
        // generated, so the finished bill's number is the one used.
        DatabaseManager.removePayFlow(BillNoUtil.getCurrentBillNo());
        mPayFlows.clear();
        mMemberInfo = null;

        mCostAmount = 0.0;
        mShouldPayAmount = 0.0;
        mRetainAmount = 0.0;
        mTotalAmount = 0.0;

        // Unlike cancelBill, this moves on to a new bill number and does not notify the listener.
        BillNoUtil.generateNewBillNoFromCurrentBillNo();
    }

    /**
     * Clears the same state as startNewBill but keeps the current bill number and salesman, resets
     * the print data, and then fires didBillCanceled.
     */
    void cancelBill() {
        log("cancelBill");
        SaleViewModel.shareInstance().clearSaleFlows();
        SaleViewModel.shareInstance().clearSaleFlowsBakup();
        DbDao.delete("current_use_member");
        DatabaseManager.removePayFlow(BillNoUtil.getCurrentBillNo());
        mPayFlows.clear();
        mMemberInfo = null;

        mCostAmount = 0.0;
        mShouldPayAmount = 0.0;
        mRetainAmount = 0.0;
        mPrintData = null;
        mActionBlock.didBillCanceled();
    }

    private void log(String info) {
    }

    /**
     * didPayFlowChanged fires after init and after every add or remove. didPayFinished fires when
     * the remaining amount reaches zero. didSendDataFinished reports success, whether a network
     * exception occurred, and any error message.
     */
    interface ActionBlock {
        void didSendDataFinished(boolean success, boolean isTimeout, String errorMessage);

        void didPayFinished();

        void didPayFlowChanged();

        void didBillCanceled();
    }
}
