/*
 * Holds the checkout state of one bill in a process-wide singleton: the sale lines copied from
 * SaleViewModel, the payment methods offered on this device, and the payment flows stored under
 * the current bill number. init loads and filters these lists, works out the cost, due, remaining
 * and discount amounts, and reports through the ActionBlock callbacks. It has to run first,
 * because it creates the lists, the Handler and the callback reference. Each addPayFlow or
 * removePayFlow writes the change to the database, recomputes the remaining amount and fires
 * didPayFlowChanged, and didPayFinished follows once nothing remains. sendPayDataToServer(boolean)
 * then checks the bill on the server through querySettleBill and submits it if it is missing,
 * leaving the server's reply in mPrintData for getPrintModel; startNewBill and cancelBill clear
 * the state afterwards.
 */
package com.taltetro.frags.Payment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AccountQueryResponse;
import com.taltetro.data.CardPaylist;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayCheckSpecSavResponse;
import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.SettleAccountRequest;
import com.taltetro.db.DbLog;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;
import com.taltetro.util.widget.AlertDialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentViewModel {
    /**
     * Callbacks from this model to the checkout screen. init, the addPayFlow overloads and
     * removePayFlow call them synchronously on the calling thread, and the server methods call
     * them from their response handlers.
     */
    interface ActionBlock {
        void didPayFlowChanged();
        void didPayFinished();
        void didBillCanceled();
        /**
         * succ is true when the bill is known to be on the server. tryagain asks the screen to
         * offer a retry. resultHint carries the server or local message and is null on success.
         */
        void didSendDataFinished(boolean succ,boolean tryagain,String resultHint);
    }
    /**
     * Returns the first flow whose pay_way matches, ignoring case. Returns null when the list is
     * empty, has not yet been created by init, or holds no match.
     */
    public PayFlow getPayFlow(String pay_way){
        if(mPayFlows!=null&&mPayFlows.size()>0){
            for (int i=0;i<mPayFlows.size();i++) {
                if(pay_way.equalsIgnoreCase(mPayFlows.get(i).pay_way)){
                    return mPayFlows.get(i);
                }
            }
        }
        return null;
    }
    /**
     * Compares against flow_id. flow_id holds the database id until sendPayDataToServer renumbers
     * the flows 1..n in memory.
     */
    public PayFlow getPayFlow( int pay_id){
        if(mPayFlows!=null&&mPayFlows.size()>0){
            for (int i=0;i<mPayFlows.size();i++) {
                if(pay_id==mPayFlows.get(i).flow_id){
                    return mPayFlows.get(i);
                }
            }
        }
        return null;
    }
    public void setMemberInfo(MemberInfo mMemberInfo) {
        this.mMemberInfo = mMemberInfo;
    }
    public MemberInfo getmMemberInfo() {
        return mMemberInfo;
    }
    public void setmTotalAmount(double m_totalAmount) {
        mTotalAmount = m_totalAmount;
    }
    /**
     * shareInstance creates this lazily with double-checked locking, and volatile makes the fully
     * built instance visible to other threads.
     */
    private static volatile PaymentViewModel sInstance;

    private Context mContext;
    private Handler mHandler;
    private ArrayList<PaymentInfo> mPaymentInfos;
    private ArrayList<SaleFlow> mSaleFlows;
    private ArrayList<PayFlow> mPayFlows;
    private MemberInfo mMemberInfo;
    /**
     * These amounts are in currency units, rounded to two decimals by the calculate methods.
     * mCostAmount is the database total of the bill's source sale lines, mShouldPayAmount is the
     * due amount after end-digit rounding, mRetainAmount is what is still unpaid, and
     * mDiscountAmount is cost minus due minus the CHG total.
     */
    private double mCostAmount = 0;
    private double mShouldPayAmount = 0;
    /**
     * Sum of sale_money over sale lines with sell_way C. It is kept out of the due amount and
     * written later as a single GIF flow.
     */
    private double giveAmt =0;
    private double mRetainAmount = 0;
    private double mDiscountAmount = 0;

    /**
     * Line total before end-digit rounding. It is stamped as sale_amount on most new flows and
     * compared with the server's sale_amount in sendPayDataToServer(boolean).
     */
    private double mTotalAmount;

    /**
     * The Data object from the last successful querySettleBill, or null. getPrintModel and the
     * duplicate check both read it, and init, querySettleBill and cancelBill clear it.
     */
    private JSONObject mPrintData;

    private ActionBlock mActionBlock;

    /**
     * setWxOrderNo sets these fields. A non-empty mWxOrderNo makes the submitted VipNo come from
     * mWxVipNo instead of the member card, and init resets every one of these fields except
     * mWxVipNo.
     */
    private String mWxOrderNo = "";
    private String mWxVipNo = "";
    private String mWxOrderman = "";
    private String mWxOrdertel = "";
    private String mWxAddress = "";
    private String mWxMemo = "";
    /**
     * Sent as GZ_flow_no in both the settle request and the print model; init resets it to an
     * empty string.
     */
    private String mHkFlowNo;

    public static PaymentViewModel shareInstance() {
        if (sInstance == null) {
            synchronized (PaymentViewModel.class) {
                if (sInstance == null) {
                    sInstance = new PaymentViewModel();
                }
            }
        }

        return sInstance;
    }

    /**
     * Drops the instance and its Context, so the next shareInstance call builds a fresh model that
     * needs init again.
     */
    public static void freeStaticFieldMemory() {
        if(sInstance!=null){
            sInstance.mContext = null;
            sInstance = null;
        }
    }

    /**
     * Rebuilds every list from the database and SaleViewModel, so calling it again (as
     * moveBillToCurrentBillNo does) drops flows held only in memory, such as CHG flows, and
     * derives them again from the current amounts. It ends by firing didPayFinished or
     * didPayFlowChanged, so the ActionBlock must already accept callbacks at this point.
     */
    public void init(Context context,ActionBlock actionBlock) {
        mContext = context;
        // new Handler() binds to the looper of the calling thread. init must therefore run on a
        // thread with a looper, and querySettleBill results are posted back to that thread.
        mHandler = new Handler();
        mActionBlock = actionBlock;

        mPaymentInfos = new ArrayList<PaymentInfo>();
        mSaleFlows = new ArrayList<SaleFlow>();
        mPayFlows = new ArrayList<PayFlow>();

        // Base list of payment methods; the steps below edit this list and its entries for this
        // screen.
        mPaymentInfos.addAll(DbDao.queryPaymentInfos());

        // The extra SXP entry goes to index 0 only when all of these hold: the SXPF mobile payment
        // parameter exists, both the SZF and SWX entries exist, and the mapped parameter has a
        // non-empty sisspay_shopno.
        RawMobilePaymentParam sisspayParam = DbDao.getMobilePaymentParam(context, "SXPF");
        if(sisspayParam != null && DbDao.queryPaymentInfos("SZF") != null
                && DbDao.queryPaymentInfos("SWX") != null
                && !TextUtils.isEmpty(sisspayParam.mapToSissPayParam().sisspay_shopno)){
            //加入思迅PAY的按钮，放在第一个位置
            PaymentInfo info = new PaymentInfo();
            info.pay_way = "SXP";
            info.pay_name = "思迅PAY";
            info.iconID = R.mipmap.ic_sisspay;
            mPaymentInfos.add(0, info);
        }

        //该机型移除 ZFB、WXZ，CRD 显示为云卓支付
        if(ApplicationContext.isUxbI9100()){
            // Removing at i shifts the next entry into i, so i-- makes the loop examine it on the
            // next pass.
            for(int i=0; i<mPaymentInfos.size(); i++){
                PaymentInfo info = mPaymentInfos.get(i);
                if(info.pay_way.equalsIgnoreCase("ZFB")
                        ||info.pay_way.equalsIgnoreCase("WXZ")){
                    mPaymentInfos.remove(i);
                    i--;
                }else {
                    if (info.pay_way.equalsIgnoreCase("CRD"))
                        info.pay_name = "云卓支付";
                }
            }
        }

        /*定制机型自定义收款列表*/
        if( ApplicationContext.isJianHangAisino() || ApplicationContext.isICBCAisino()){

             // 移除其它不用的支付，MBC/MBW/MBZ 移到最前
            for(int i=0;i<mPaymentInfos.size();i++){
                PaymentInfo info = mPaymentInfos.get(i);
                // A removed entry never has an MBC, MBW or MBZ code, so the check below cannot act
                // on it after the removal.
                if(info.pay_way.equalsIgnoreCase("SWX") || info.pay_way.equalsIgnoreCase("SZF") || info.pay_way.equalsIgnoreCase("SUP") || info.pay_way.equalsIgnoreCase("CRD")
                 || info.pay_way.equalsIgnoreCase("ZFB") ||info.pay_way.equalsIgnoreCase("WXZ")||info.pay_way.equalsIgnoreCase("SXP")){
                    mPaymentInfos.remove(i);
                    i--;
                }
                // When isICBCAisino() is true, MBW and MBZ take the cash icon. Each matching entry
                // moves to index 0, so the order is reversed: [X, MBC, MBW, MBZ] becomes [MBZ,
                // MBW, MBC, X].
                if (info.pay_way.equalsIgnoreCase("MBC")||info.pay_way.equalsIgnoreCase("MBW")||info.pay_way.equalsIgnoreCase("MBZ")){
                    if ((info.pay_way.equalsIgnoreCase("MBW") ||info.pay_way.equalsIgnoreCase("MBZ"))&& ApplicationContext.isICBCAisino()){
                        info.iconID=R.mipmap.ic_cash;
                    }
                    //已在首位的无需移动，否则会反复处理同一项
                    if (i > 0) {
                        mPaymentInfos.remove(i);
                        //插入首位后前面各项后移一位，i 无需回退
                        mPaymentInfos.add(0,info);
                    }
                }
            }

        }else{//移除 MBC/MBW/MBZ 收款
            // On every other device MBC, MBW and MBZ are dropped, with the same i-- step after
            // each removal.
            for(int i=0;i<mPaymentInfos.size();i++){
                PaymentInfo info = mPaymentInfos.get(i);
                if (info.pay_way.equalsIgnoreCase("MBC")||info.pay_way.equalsIgnoreCase("MBW")||info.pay_way.equalsIgnoreCase("MBZ")){
                    mPaymentInfos.remove(i);
                    i--;
                }

            }
        }

        // Copies the element references into the list init just created, so the SaleFlow objects
        // are shared with SaleViewModel but the list is not.
        mSaleFlows.addAll(SaleViewModel.shareInstance().getSaleFlows());
        // Loads the flows already stored for the current bill number, so payments taken before
        // this screen was reopened count again.
        mPayFlows.addAll(DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()));

        mMemberInfo = DbDao.getCurrentUseMember();

        //每次进来结算界面应该清空当前的，数据请求的结果数据data
        mPrintData = null;
        mHkFlowNo = "";
        mWxOrderNo = "";
        mWxOrderman = "";
        mWxOrdertel = "";
        mWxAddress = "";
        mWxMemo = "";

        mCostAmount = 0;
        mShouldPayAmount = 0;
        mRetainAmount = 0;
        mDiscountAmount = 0;
        mTotalAmount = 0;
        // The order matters. The due amount stands alone. The remaining amount needs the due
        // amount and the flows, including any CHG flow the due step just added. The discount needs
        // cost, due and that CHG flow.
        calculateCostAmount();
        calculatedShouldPayAmount();
        calculatedRetainAmount();
        calculatedDiscountAmount();

        //取第一条非赠送流水的销售方式
        String currentSaleWay = "A";
        // Takes the sell_way of the first sale line that is not C. If every line is C, the value
        // ends as C from the last line; with no lines it stays A.
        if (mSaleFlows.size()>0) {
            for (SaleFlow sfMark : mSaleFlows) {
                currentSaleWay = sfMark.sell_way;
                if (!currentSaleWay.equalsIgnoreCase("C")) {//当不是赠送的时候，全部作为默认的销售点
                    break;
                }
            }
        }


        //销售方式为 B 时只保留 RMB 付款方式
        if ( currentSaleWay.equalsIgnoreCase("B")){
            // When the sale way is B, only RMB can remain. The list is cleared and, if RMB
            // survived the device filters above, RMB is reloaded from the database rather than
            // kept from the filtered list.
            boolean isFayou = false;
            for (int i = 0; i < mPaymentInfos.size(); i++) {
                PaymentInfo info  = mPaymentInfos.get(i);
                if (info.pay_way.equalsIgnoreCase("RMB")){
                    isFayou = true;
                    break;
                }
            }
            mPaymentInfos.clear();
            if (isFayou) {
                mPaymentInfos.add(DbDao.queryPaymentInfos("RMB"));
            }
        }


        // A bill made only of C lines has a due amount of exactly 0 and a positive giveAmt. The
        // GIF flow is then written at once and payment counts as finished with no other flow;
        // unlike addPayFlowFoot, this path does not consult ProductFunction.isAddGiftPayFlow.
        if(Double.compare(mShouldPayAmount, 0) == 0 && giveAmt>0){
            insertGivePayFlow(giveAmt);
            mActionBlock.didPayFinished();
        } else
            mActionBlock.didPayFlowChanged();
    }

    public ArrayList<SaleFlow> getGoodItemInfos() {
        return mSaleFlows;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller alter the methods
     * offered.
     */
    ArrayList<PaymentInfo> getPaymentInfos() {
        return mPaymentInfos;
    }

    public ArrayList<PayFlow> getPayFlows() {
        return mPayFlows;
    }

    /*只返回 pay_id 为 0 的付款流水*/
    public ArrayList<PayFlow> getPayFlowsWithoutSpecSav() {
        // Works on a copy so mPayFlows is untouched. Walking from the end lets remove(i) run
        // without skipping the element that shifts down.
        ArrayList<PayFlow> payFlowss = new ArrayList<>();
        payFlowss.addAll(mPayFlows) ;
        for (int i=payFlowss.size()-1;i>=0;i--){
            if (payFlowss.get(i).pay_id!=0){
                payFlowss.remove(i);
            }
        }
        return payFlowss;
    }
    double getShouldPayAmount() {
        return mShouldPayAmount;
    }
    /**
     * These setters override computed amounts. The next calculatedRetainAmount (run by every add
     * path) derives the remaining amount from mShouldPayAmount, so an overridden due amount
     * carries into it, while a value set with setmRetainAmount is replaced.
     */
    public void setmShouldPayAmount(double m_totalAmount) {
        mShouldPayAmount = m_totalAmount;
    }
    public void setmRetainAmount(double m_retainAmount) {
        mRetainAmount = m_retainAmount;
    }
    double getRetainAmount() {
        return mRetainAmount;
    }

    private double getDiscountAmount() {
        return mDiscountAmount;
    }

    private double getCostAmount() { return mCostAmount; }

    void setHkFlowNo(String flowNo){
        mHkFlowNo = flowNo;
    }

    void setWxOrderNo(String orderNo, String vipNo, String orderMan, String orderTel, String address, String memo) {
        mWxOrderNo = orderNo;
        mWxVipNo = vipNo;
        mWxOrderman = orderMan;
        mWxOrdertel = orderTel;
        mWxAddress = address;
        mWxMemo = memo;
    }

    /**
     * Cost is the database total for the current bill's source sale lines, independent of the
     * in-memory sale list.
     */
    private void calculateCostAmount() {
        double totalMoneyCha =  DatabaseManager.querySrcSaleFlowAmount(BillNoUtil.getCurrentBillNo());
        mCostAmount = totalMoneyCha;
        mCostAmount = ExtFunc.round(mCostAmount,2);
    }

    /**
     * Splits the line total. C lines go to giveAmt and all other lines go to the due amount, which
     * is rounded to two decimals and copied to mTotalAmount before any end-digit rounding.
     */
    private void calculatedShouldPayAmount() {
        mShouldPayAmount = 0;
        giveAmt = 0;
        for (SaleFlow sf : mSaleFlows) {
            if (sf.sell_way.equalsIgnoreCase("C")){//赠送不参与应付的计算
                giveAmt = giveAmt+sf.sale_money;
            }else
                mShouldPayAmount += sf.sale_money;
        }

        mShouldPayAmount = ExtFunc.round(mShouldPayAmount, 2);
        mTotalAmount = mShouldPayAmount;

        // End-digit rounding runs only when no CHG flow is present yet. An existing CHG flow
        // leaves the due amount unrounded and prevents a second CHG flow.
        boolean found = false;
        for (PayFlow flow : mPayFlows) {
            if (flow.pay_way.equalsIgnoreCase("CHG")) {
                found = true;
                break;
            }
        }

        if(found == false){
            double realPay = mShouldPayAmount;
            // PosAmtEndDec selects the rounding, and 0 or any value outside 1–4 leaves the amount
            // as it is. For 12.37, setting 1 truncates to one decimal, giving 12.3. Setting 2
            // truncates to whole units, giving 12.0, since *100/100 cancels out. Settings 3 and 4
            // use ExtFunc.round to 0 and 1 decimals. The int casts truncate toward zero, so
            // setting 1 turns -12.37 into -12.3.
            int posPrecesion = ExtFunc.parseInt(DbDao.getSysParms("PosAmtEndDec", "0"));
            if(posPrecesion == 1)
                realPay = (double)((int)(mShouldPayAmount * 10)) / 10;
            else if(posPrecesion == 2)
                realPay = (double)((int)(mShouldPayAmount)) * 100 / 100;
            else if(posPrecesion == 3)
                realPay = ExtFunc.round(mShouldPayAmount, 0);
            else if(posPrecesion == 4)
                realPay = ExtFunc.round(mShouldPayAmount, 1);

            // The original amount is kept so the rounding difference can be recorded. With setting
            // 1, 12.37 gives a CHG amount of 0.07, which counts toward the discount but not toward
            // payment; a setting above 4 yields 0 and no flow.
            double srcPay = mShouldPayAmount;
            mShouldPayAmount = realPay;

            if(posPrecesion != 0) { //抹零产生的差额记为 CHG 流水
                double chg = ExtFunc.round(srcPay - realPay, 2);
                if (Double.compare(chg, 0) != 0) {
                    PaymentInfo payInfo = new PaymentInfo();
                    payInfo.pay_way = "CHG";
                    // This overload goes through insertPayFlow and addPayFlowFoot. The CHG flow
                    // therefore stays only in memory, and a remaining-amount check plus
                    // didPayFlowChanged (and possibly didPayFinished) already run here, inside
                    // init.
                    addPayFlow(payInfo, null, chg, null);
                }
            }
        }

        log("calculatedShouldPayAmount: " + ExtFunc.formatDoubleValueEx(mShouldPayAmount));
    }

    /**
     * Computes the paid amount: CHG flows are skipped, flows with sell_way D or isDiyPayWay
     * subtract, C flows are ignored, and everything else adds. Example: due 100 with an RMB flow
     * of 120 and a D flow of 20 gives paid 100 and remaining 0; a negative remaining means more
     * was paid than due.
     */
    private void calculatedRetainAmount() {
        double payedAmt = 0;

        for (PayFlow flow : mPayFlows) {
            if (flow.pay_way.equalsIgnoreCase("CHG")) //找零
                continue;
            if(flow.sell_way.equalsIgnoreCase("D") || flow.isDiyPayWay){ //退款
                payedAmt -= flow.pay_amount;
                continue;
            }
            if (!flow.sell_way.equalsIgnoreCase("C")) {//非赠送：赠送不参与计算
                payedAmt += flow.pay_amount;

            }
        }
        Loger.e(this.getClass().getSimpleName(),"mShouldPayAmount ="+mShouldPayAmount);
        Loger.e(this.getClass().getSimpleName(),"payedAmt ="+payedAmt);
        mRetainAmount = mShouldPayAmount - payedAmt;
        Loger.e(this.getClass().getSimpleName(),"mRetainAmount ="+mRetainAmount);
        // Rounding to two decimals removes most floating error; addPayFlowFoot still allows a
        // 0.0001 tolerance around zero.
        mRetainAmount = ExtFunc.round(mRetainAmount, 2);

        log("calculatedRetainAmount: " + ExtFunc.formatDoubleValueEx(mRetainAmount));
    }

    //优惠金额
    private void calculatedDiscountAmount() {
        double chgAmt = 0;
        // Discount is cost minus due minus the CHG total. Example: cost 105.00 and line total
        // 100.37 with setting 2 give due 100 and CHG 0.37, so the discount is 105 − 100 − 0.37 =
        // 4.63.
        for (PayFlow flow : mPayFlows) {
            if (flow.pay_way.equalsIgnoreCase("CHG"))
                chgAmt += flow.pay_amount;
        }
        //优惠 = 原价 - 应收 - 找零
        mDiscountAmount = ExtFunc.round(mCostAmount - mShouldPayAmount - chgAmt, 2);
    }

    /*根据查询结果生成打印模型*/
    AccountQueryResponse getPrintModel() {
        // Returns null when no server data is held, or when Items, Paies or Savs is missing or
        // malformed, because the JSONException is thrown before lastResponse is assigned. Point
        // may be absent or JSON null.
        AccountQueryResponse lastResponse = null;
        try {
            if(mPrintData == null)
                return lastResponse;

            JSONArray itemsArray = mPrintData.getJSONArray("Items");
            JSONArray paiesArray = mPrintData.getJSONArray("Paies");
            JSONObject pointObject = null;
            if(mPrintData.isNull("Point") == false)
                pointObject = mPrintData.getJSONObject("Point");
            JSONArray savsArray = mPrintData.getJSONArray("Savs");

            ArrayList<SaleFlow> saleFlows = new ArrayList<SaleFlow>();
            ArrayList<PayFlow> payFlows = new ArrayList<PayFlow>();
            ArrayList<CardPaylist> savs = new ArrayList<CardPaylist>();
            CardPaylist point = null;

            for(int i = 0; i < itemsArray.length(); i++){
                JSONObject obj = itemsArray.getJSONObject(i);
                SaleFlow info = new Gson().fromJson(obj.toString(), SaleFlow.class);
                saleFlows.add(info);
            }

            // person records whether the server's flows already include an RMB flow with sell_way
            // D.
            boolean person = false;
            //单据支付中，有没有 人民币直接打款
            for(int i = 0; i < paiesArray.length(); i++){
                JSONObject obj = paiesArray.getJSONObject(i);
                PayFlow info = new Gson().fromJson(obj.toString(), PayFlow.class);
                payFlows.add(info);

                if(info.pay_way.equalsIgnoreCase("RMB") && info.sell_way.equalsIgnoreCase("D"))
                    person = true;
            }
            // Otherwise the first local RMB/D flow is merged in. Its amount is added to the first
            // server RMB flow, and the flow itself is also appended, so its amount appears both
            // inside that total and as its own entry.
            if (!person){//如果这里没有包含直接打款，那么需要查找出
                for (PayFlow flow :mPayFlows){
                    if (flow.pay_way.equalsIgnoreCase("RMB") && flow.sell_way.equalsIgnoreCase("D")){
                        //找出payFlows中第一条人民币，并且加入对应的flow的金额
                        for (PayFlow flow1 : payFlows){
                            if (flow1.pay_way.equalsIgnoreCase("RMB")){
                                flow1.pay_amount = flow1.pay_amount+flow.pay_amount;
                                break;
                            }
                        }
                        payFlows.add(flow);
                        break;
                    }
                }
            }


            if(pointObject != null){
                point = new Gson().fromJson(pointObject.toString(), CardPaylist.class);
            }

            for(int i = 0; i < savsArray.length(); i++){
                JSONObject obj = savsArray.getJSONObject(i);
                CardPaylist info = new Gson().fromJson(obj.toString(), CardPaylist.class);
                savs.add(info);
            }

            lastResponse = new AccountQueryResponse();
            lastResponse.mSaleFlows = saleFlows;
            lastResponse.mPayFlows = payFlows;
            lastResponse.mPoint = point;
            lastResponse.mSavs = savs;
            lastResponse.mSaleMan = DbDao.getSysParms("loginOperId");
            lastResponse.mCostAmt = getCostAmount();
            lastResponse.mPayAmt = getShouldPayAmount();
            /*销售方式为 B 时金额取负*/
            if (saleFlows.size()>0&&saleFlows.get(0).sell_way.equalsIgnoreCase("B")&&lastResponse.mPayAmt>0){
                lastResponse.mPayAmt = -1 * lastResponse.mPayAmt;
            }
            if (saleFlows.size()>0&&saleFlows.get(0).sell_way.equalsIgnoreCase("B")&&lastResponse.mCostAmt>0){
                lastResponse.mCostAmt = -1 * lastResponse.mCostAmt;
            }
            // The discount, bill number, order fields and member name come from local state, not
            // from the server reply.
            lastResponse.mDiscountAmt = getDiscountAmount();
            lastResponse.mPayNo = BillNoUtil.getCurrentBillNo();
            lastResponse.mWxOrderNo = mWxOrderNo;
            lastResponse.GZ_flow_no = mHkFlowNo;
            lastResponse.mWxOrderman = mWxOrderman;
            lastResponse.mWxOrdertel = mWxOrdertel;
            lastResponse.mWxAddress = mWxAddress;
            lastResponse.mWxMemo = mWxMemo;
            lastResponse.mWxVipNo = mWxVipNo;
            if (getmMemberInfo()!=null){
                lastResponse.mVip_name = getmMemberInfo().vip_name;
            }else
                lastResponse.mVip_name = "";
            DbLog.writeLog("打印小票", BillNoUtil.getCurrentBillNo(), "生成打印模型成功");
        } catch (JSONException e) {
            e.printStackTrace();
            DbLog.writeLog("打印小票", BillNoUtil.getCurrentBillNo(), "生成打印模型失败");
        }

        return lastResponse;
    }

   /**
    * Looks up the payment method by code and falls back to PaymentInfo.createPayWayInfo. pay_name
    * is filled from the argument only when the method has none, and voucher_no is passed on as an
    * empty string.
    */
   public void addPayFlow(String pay_way, String pay_name, String card_no,
                          double pay_amount, String memo, boolean isDirectReturn, String tradeTime, String saleman, String vouch_no) {
       PaymentInfo paymentInfo = DbDao.queryPaymentInfos(pay_way);
       if (paymentInfo == null)
           paymentInfo = PaymentInfo.createPayWayInfo(pay_way);
       if (TextUtils.isEmpty(paymentInfo.pay_name))
           paymentInfo.pay_name = pay_name;
       addPayFlow(paymentInfo, card_no, pay_amount, memo, isDirectReturn, tradeTime, "", saleman, vouch_no);
    }

    /**
     * Builds a flow much like insertPayFlow, but takes saleman and voucher_no from the caller. It
     * does not copy isDiyPayWay, vip_no, cust_no or custinfo; vip_no is set on every flow when the
     * bill is submitted.
     */
    public void addPayFlow(PaymentInfo paymentInfo,String card_no,double pay_amount, String memo, boolean isDirectReturn, String tradeTime,String voucher_no, String saleman, String vouch_no) {
        PayFlow flow = new PayFlow();
        // The stored maximum plus one is a provisional id. For flows that are saved, it is
        // replaced by the id that DatabaseManager.addPayFlow returns.
        flow.flow_id = DatabaseManager.getMaxFlowIdInPayFlows(BillNoUtil.getCurrentBillNo()) + 1;
        flow.flow_no = BillNoUtil.getCurrentBillNo();
        flow.sale_amount = mTotalAmount;
        flow.branch_no = DbDao.getSysParms("BranchNo");
        flow.pay_way = paymentInfo.pay_way;
        flow.pay_name = paymentInfo.pay_name;
        // GIF flows are always C. Otherwise a direct return gives D, and anything else takes the
        // current sale way.
        flow.sell_way = paymentInfo.pay_way.equalsIgnoreCase("GIF") ? "C" : (isDirectReturn ? "D" : SaleViewModel.shareInstance().getSaleWay());
        flow.card_no = card_no;
        flow.coin_no = "RMB";
        if(!TextUtils.isEmpty(paymentInfo.coin_no))
            flow.coin_no = paymentInfo.coin_no;
        flow.coin_rate = paymentInfo.rate;
        flow.pay_amount = pay_amount;
        flow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        flow.oper_id = DbDao.getSysParms("loginOperId");
        flow.counter_no = "9999";
        // An empty saleman falls back to the SaleMan system parameter, then to 9999.
        flow.sale_man = TextUtils.isEmpty(saleman)?DbDao.getSysParms("SaleMan","9999"):saleman;
        flow.memo = memo;
        flow.voucher_no = voucher_no;
        flow.shift_no = "";
        flow.posid = DbDao.getSysParms("PosId");
        flow.TradeTime = tradeTime;


        // The flow joins memory before it is saved. This class never stores CHG flows, so a CHG
        // flow lasts only until the next init or clear.
        mPayFlows.add(flow);
        if(!flow.pay_way.equalsIgnoreCase("CHG")) { //找零的不保存
            flow.flow_id = DatabaseManager.addPayFlow(flow);
        }

        DbLog.writeLog("结账", BillNoUtil.getCurrentBillNo(), "写微订单付款流水  PayWay:" + paymentInfo.pay_way + " SellWay:" + flow.sell_way + " 金额：" + flow.pay_amount);
        addPayFlowFoot();
    }

    /**
     * Shared tail of the add paths: recompute the remaining amount, then notify the change.
     * didPayFlowChanged always fires before any didPayFinished.
     */
    private void addPayFlowFoot(){
         calculatedRetainAmount();
        mActionBlock.didPayFlowChanged();

        // Zero to within 0.0001 counts as paid, so a leftover such as 0.00001 finishes the
        // payment. A remaining amount below -0.0001 does not reach this branch.
        if(Double.compare(mRetainAmount, 0) == 0 || (mRetainAmount > - 0.0001 && mRetainAmount < 0.0001)){
            //赠送的流水，只有在付款完成时才最后添加
            if(ProductFunction.isAddGiftPayFlow() && giveAmt > 0) {
                DbLog.writeLog("结账", BillNoUtil.getCurrentBillNo(), "写赠送流水");
                insertGivePayFlow(giveAmt);
            }
            log("didPayFinished");
            DbLog.writeLog("结账", BillNoUtil.getCurrentBillNo(), "付款已完成");

            mActionBlock.didPayFinished();
        }
    }

    /**
     * The three overloads below differ only in the extra fields the flow gets (original_pay, or
     * recharge and rebate amounts). Each inserts one flow and runs addPayFlowFoot once.
     */
    void addPayFlow(PaymentInfo paymentInfo, String card_no,
                    double pay_amount, String memo,boolean isDirectReturn,String trade_time) {
        insertPayFlow(paymentInfo,card_no,pay_amount,memo,isDirectReturn,trade_time);
        addPayFlowFoot();
    }

    void addPayFlow(PaymentInfo paymentInfo,String original_pay, String card_no,
                    double pay_amount, String memo,boolean isDirectReturn,String trade_time) {
        insertPayFlow(paymentInfo,original_pay,card_no,pay_amount,memo,isDirectReturn,trade_time);
        addPayFlowFoot();
    }

    void addPayFlow(PaymentInfo paymentInfo, String card_no,
                    double pay_amount, String memo,boolean isDirectReturn,
                    String trade_time,double rechargeAmount,double rebateAmount) {
        insertPayFlow(paymentInfo,card_no,pay_amount,memo,isDirectReturn,trade_time,rechargeAmount,rebateAmount);
        addPayFlowFoot();
    }



    /**
     * Replaces every flow with a nonzero pay_id by one flow per entry of payflows, taking that
     * entry's pay_amt as the amount and its specsav_id as pay_id. removePayFlow fires
     * didPayFlowChanged itself, so the screen is notified once per removed flow and once more at
     * the end.
     */
    void addPayFlow(PaymentInfo paymentInfo, String card_no,
                    String memo,boolean isDirectReturn,
                    String trade_time, ArrayList<PayCheckSpecSavResponse> payflows) {


        //删除已有的专项储值扣款流水
        for(int i = 0; i < mPayFlows.size(); i++) {
            // removePayFlow deletes index i from mPayFlows and from the database, so i--
            // re-examines the entry that moved into that slot.
            if(mPayFlows.get(i).pay_id != 0) {
                Log.e("删除专项储值扣款流水","pay_id："+mPayFlows.get(i).pay_id);
                removePayFlow(mPayFlows.get(i).flow_id);
                i--;
            }
        }
        // An empty payflows list only clears the earlier flows and re-checks the remaining amount.
        for (int i=0;i<payflows.size();i++){
            insertPayFlow(paymentInfo,card_no,payflows.get(i).pay_amt,memo,isDirectReturn,trade_time,Long.valueOf(payflows.get(i).specsav_id));
        }
        addPayFlowFoot();
    }


    /**
     * These convenience overloads default isDirectReturn to false; the first one also passes an
     * empty trade time.
     */
    void addPayFlow(PaymentInfo paymentInfo, String card_no,
                    double pay_amount, String memo) {
        addPayFlow(paymentInfo, card_no, pay_amount, memo, false,"");
    }

    void addPayFlow(PaymentInfo paymentInfo, String card_no,
                    double pay_amount, String memo,String trade_time) {
        addPayFlow(paymentInfo, card_no, pay_amount, memo, false,trade_time);
    }

    void addPayFlow(PaymentInfo paymentInfo, String original_pay,String card_no,
                    double pay_amount, String memo,String trade_time) {
        addPayFlow(paymentInfo,original_pay, card_no, pay_amount, memo, false,trade_time);
    }

    /**
     * Builds one flow from the payment method and the current bill state, appends it to mPayFlows,
     * and stores it unless its code is CHG. It neither recomputes amounts nor notifies, so callers
     * run addPayFlowFoot afterwards. A null method is only logged and adds nothing.
     */
    private void insertPayFlow(PaymentInfo paymentInfo, String card_no,
                               double pay_amount, String memo,boolean isDirectReturn,String trade_time) {
        if(paymentInfo == null){
            DbLog.writeLog("结账", BillNoUtil.getCurrentBillNo(), "写付款流水失败，paymentInfo = null 金额："+String.format("%.2f", pay_amount));
            return;
        }

        PayFlow flow = new PayFlow();
        flow.isDiyPayWay = paymentInfo.isDiyPayWay;
        flow.com_no = 0;
        flow.flow_id = DatabaseManager.getMaxFlowIdInPayFlows(BillNoUtil.getCurrentBillNo()) + 1;
        flow.flow_no = BillNoUtil.getCurrentBillNo();
        flow.sale_amount = mTotalAmount;
        flow.branch_no = DbDao.getSysParms("BranchNo");
        flow.pay_way = paymentInfo.pay_way;
        flow.pay_name = paymentInfo.pay_name;
        // Gives D for a direct return, otherwise the sale way SaleViewModel reports now. A D flow
        // then reduces the paid amount in calculatedRetainAmount.
        flow.sell_way = getPayFlowSellWay(isDirectReturn);
        flow.card_no = card_no;
        // Takes the current member's card id, or empty when no member is attached.
        flow.vip_no = mMemberInfo == null ? "" : mMemberInfo.card_id;
        flow.coin_no = "RMB";
        if(!TextUtils.isEmpty(paymentInfo.coin_no))
            flow.coin_no = paymentInfo.coin_no;
        flow.coin_rate = paymentInfo.rate;
        flow.pay_amount = pay_amount;
        flow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        flow.oper_id = DbDao.getSysParms("loginOperId");
        flow.counter_no = "9999";
        flow.sale_man = DbDao.getSysParms("SaleMan", "9999");
        flow.memo = memo;
        flow.voucher_no = "";
        flow.shift_no = "";
        flow.posid = DbDao.getSysParms("PosId");
        flow.TradeTime = trade_time;
        flow.cust_no = paymentInfo.cust_no;
        flow.custinfo = paymentInfo.custinfo;

        log("addPayFlow");

        mPayFlows.add(flow);
        if(!flow.pay_way.equalsIgnoreCase("CHG")) { //找零的不保存
            flow.flow_id = DatabaseManager.addPayFlow(flow);
        }

        DbLog.writeLog("结账", BillNoUtil.getCurrentBillNo(), "写付款流水 PayWay:" + paymentInfo.pay_way + " SellWay:" + flow.sell_way + " 金额："+String.format("%.2f", flow.pay_amount));
    }

    /**
     * Builds the same flow as the variant above plus pay_id. A nonzero pay_id marks the flow for
     * removal by the specsav overload and excludes it from getPayFlowsWithoutSpecSav. paymentInfo
     * must be non-null here, as it is read directly.
     */
    private void insertPayFlow(PaymentInfo paymentInfo, String card_no,
                               double pay_amount, String memo,boolean isDirectReturn,String trade_time,long payId) {
        PayFlow flow = new PayFlow();
        flow.isDiyPayWay = paymentInfo.isDiyPayWay;
        flow.com_no = 0;
        flow.flow_id = DatabaseManager.getMaxFlowIdInPayFlows(BillNoUtil.getCurrentBillNo()) + 1;
        flow.flow_no = BillNoUtil.getCurrentBillNo();
        flow.sale_amount = mTotalAmount;
        flow.branch_no = DbDao.getSysParms("BranchNo");
        flow.pay_way = paymentInfo.pay_way;
        flow.pay_name = paymentInfo.pay_name;
        flow.sell_way = getPayFlowSellWay(isDirectReturn);
        flow.card_no = card_no;
        flow.vip_no = mMemberInfo == null ? "" : mMemberInfo.card_id;
        flow.coin_no = "RMB";
        if(!TextUtils.isEmpty(paymentInfo.coin_no))
            flow.coin_no = paymentInfo.coin_no;
        flow.coin_rate = paymentInfo.rate;
        flow.pay_amount = pay_amount;
        flow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        flow.oper_id = DbDao.getSysParms("loginOperId");
        flow.counter_no = "9999";
        flow.sale_man = DbDao.getSysParms("SaleMan", "9999");
        flow.memo = memo;
        flow.voucher_no = "";
        flow.shift_no = "";
        flow.posid = DbDao.getSysParms("PosId");
        flow.TradeTime = trade_time;
        flow.cust_no = paymentInfo.cust_no;
        flow.custinfo = paymentInfo.custinfo;
        flow.pay_id = payId;
        log("addPayFlow");

        mPayFlows.add(flow);
        if(!flow.pay_way.equalsIgnoreCase("CHG")) { //找零的不保存
            flow.flow_id = DatabaseManager.addPayFlow(flow);
        }

        DbLog.writeLog("结账", BillNoUtil.getCurrentBillNo(), "写付款流水 PayWay:" + paymentInfo.pay_way + " SellWay:" + flow.sell_way + " 金额："+String.format("%.2f", flow.pay_amount));
    }
    /**
     * Builds the same flow as the first variant, with original_pay copied onto it; paymentInfo
     * must be non-null.
     */
    private void insertPayFlow(PaymentInfo paymentInfo,String original_pay, String card_no,
                               double pay_amount, String memo,boolean isDirectReturn,String trade_time) {

        PayFlow flow = new PayFlow();
        flow.isDiyPayWay = paymentInfo.isDiyPayWay;
        flow.com_no = 0;
        flow.flow_id = DatabaseManager.getMaxFlowIdInPayFlows(BillNoUtil.getCurrentBillNo()) + 1;
        flow.flow_no = BillNoUtil.getCurrentBillNo();
        flow.sale_amount = mTotalAmount;
        flow.branch_no = DbDao.getSysParms("BranchNo");
        flow.pay_way = paymentInfo.pay_way;
        flow.pay_name = paymentInfo.pay_name;
        flow.sell_way = getPayFlowSellWay(isDirectReturn);
        flow.card_no = card_no;
        flow.vip_no = mMemberInfo == null ? "" : mMemberInfo.card_id;
        flow.coin_no = "RMB";
        if(!TextUtils.isEmpty(paymentInfo.coin_no))
            flow.coin_no = paymentInfo.coin_no;
        flow.coin_rate = paymentInfo.rate;
        flow.pay_amount = pay_amount;
        flow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        flow.oper_id = DbDao.getSysParms("loginOperId");
        flow.counter_no = "9999";
        flow.sale_man = DbDao.getSysParms("SaleMan", "9999");
        flow.memo = memo;
        flow.voucher_no = "";
        flow.shift_no = "";
        flow.posid = DbDao.getSysParms("PosId");
        flow.TradeTime = trade_time;
        flow.cust_no = paymentInfo.cust_no;
        flow.custinfo = paymentInfo.custinfo;
        flow.original_pay = original_pay;
        log("addPayFlow");

        mPayFlows.add(flow);
        if(!flow.pay_way.equalsIgnoreCase("CHG")) { //找零的不保存
            flow.flow_id = DatabaseManager.addPayFlow(flow);
        }

        DbLog.writeLog("结账", BillNoUtil.getCurrentBillNo(), "写付款流水 PayWay:" + paymentInfo.pay_way + " SellWay:" + flow.sell_way + " 金额："+String.format("%.2f", flow.pay_amount));
    }
    /**
     * Builds the same flow as the first variant, with the recharge and rebate amounts rounded to
     * two decimals; paymentInfo must be non-null.
     */
    private void insertPayFlow(PaymentInfo paymentInfo, String card_no,
                               double pay_amount, String memo,boolean isDirectReturn,String trade_time,double rechargeAmount,double rebateAmount) {

        PayFlow flow = new PayFlow();
        flow.isDiyPayWay = paymentInfo.isDiyPayWay;
        flow.com_no = 0;
        flow.flow_id = DatabaseManager.getMaxFlowIdInPayFlows(BillNoUtil.getCurrentBillNo()) + 1;
        flow.flow_no = BillNoUtil.getCurrentBillNo();
        flow.sale_amount = mTotalAmount;
        flow.branch_no = DbDao.getSysParms("BranchNo");
        flow.pay_way = paymentInfo.pay_way;
        flow.pay_name = paymentInfo.pay_name;
        flow.sell_way = getPayFlowSellWay(isDirectReturn);
        flow.card_no = card_no;
        flow.vip_no = mMemberInfo == null ? "" : mMemberInfo.card_id;
        flow.coin_no = "RMB";
        if(!TextUtils.isEmpty(paymentInfo.coin_no))
            flow.coin_no = paymentInfo.coin_no;
        flow.coin_rate = paymentInfo.rate;
        flow.pay_amount = pay_amount;
        flow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        flow.oper_id = DbDao.getSysParms("loginOperId");
        flow.counter_no = "9999";
        flow.sale_man = DbDao.getSysParms("SaleMan", "9999");
        flow.memo = memo;
        flow.voucher_no = "";
        flow.shift_no = "";
        flow.posid = DbDao.getSysParms("PosId");
        flow.TradeTime = trade_time;
        flow.cust_no = paymentInfo.cust_no;
        flow.custinfo = paymentInfo.custinfo;
        flow.rechargeAmount = ExtFunc.round(rechargeAmount,2);
        flow.rebateAmount = ExtFunc.round(rebateAmount,2);
        log("addPayFlow");

        mPayFlows.add(flow);
        if(!flow.pay_way.equalsIgnoreCase("CHG")) { //找零的不保存
            flow.flow_id = DatabaseManager.addPayFlow(flow);
        }

        DbLog.writeLog("结账", BillNoUtil.getCurrentBillNo(), "写付款流水 PayWay:" + paymentInfo.pay_way + " SellWay:" + flow.sell_way + " 金额："+String.format("%.2f", flow.pay_amount));
    }

    private void insertGivePayFlow(double amount) { //先删除已有的赠送流水，只保留一条
       // Reads the GIF flows from the database, not from memory. Each one is removed through
       // removePayFlow, which also drops it from mPayFlows and fires didPayFlowChanged.
       ArrayList<PayFlow> pfs =  DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo(),"GIF");
       for (PayFlow pf :pfs) {
           removePayFlow(pf.flow_id);
       }

        PayFlow flow = new PayFlow();
        flow.com_no = 0;
        // The provisional id is replaced by the database id at the end. Unlike other flows, this
        // one is always saved, and its sale_amount is the due amount rather than mTotalAmount.
        flow.flow_id = mPayFlows.size() + 1;
        flow.flow_no = BillNoUtil.getCurrentBillNo();

        flow.sale_amount = getShouldPayAmount();
        flow.branch_no = DbDao.getSysParms("BranchNo");
        flow.pay_way = "GIF";
        flow.pay_name = "赠送";

        flow.sell_way = "C";
        flow.card_no = "";
        flow.vip_no = mMemberInfo == null ? "" : mMemberInfo.card_id;
        flow.coin_no = "RMB";

        flow.coin_rate = 1;
        flow.pay_amount = amount;

        flow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        flow.oper_id = DbDao.getSysParms("loginOperId");
        flow.counter_no = "9999";
        flow.sale_man = DbDao.getSysParms("SaleMan", "9999");
        flow.memo = "";
        flow.voucher_no = "";
        flow.shift_no = "";
        flow.posid = DbDao.getSysParms("PosId");

        log("addPayFlow");

        mPayFlows.add(flow);
        flow.flow_id = DatabaseManager.addPayFlow(flow);
    }

    /**
     * Removes the first flow with this id from memory and the database, then recomputes the
     * remaining amount. pay ends as the matched flow, or as the last flow in the list when none
     * matched; if its code is RMB, the first flow with sell_way D is removed as well.
     */
    void removePayFlow(int flow_id) {
        PayFlow pay =null;

        for(int i = 0; i < mPayFlows.size(); i++) {
            pay = mPayFlows.get(i);
            if(pay.flow_id == flow_id) {

                mPayFlows.remove(i);
                DatabaseManager.removePayFlow(BillNoUtil.getCurrentBillNo(), flow_id);
                calculatedRetainAmount();
                break;
            }
        }
        if (pay!=null&&pay.pay_way.equalsIgnoreCase("RMB")){
            //删除人民币流水时，同时删除一条直接退款(D)的流水
            for (int i=0;i<mPayFlows.size();i++){
                PayFlow pf = mPayFlows.get(i);
                if (pf.sell_way.equalsIgnoreCase("D")){
                    mPayFlows.remove(i);
                    DatabaseManager.removePayFlow(BillNoUtil.getCurrentBillNo(), pf.flow_id);
                    calculatedRetainAmount();
                    break;
                }
            }
        }
        // Fires even when nothing was removed. Unlike the add paths, this method never fires
        // didPayFinished.
        mActionBlock.didPayFlowChanged();
    }

    /**
     * First asks the server whether the current bill number is already recorded. If it is, the
     * bill counts as submitted without being sent again. Passing ishibei as true skips the
     * comparison with local data.
     */
    void sendPayDataToServer(boolean ishibei) {
        log("sendPayDataToServer");

        DbLog.writeLog("查询结账结果", BillNoUtil.getCurrentBillNo(), "检查单号是否已经存在");
        querySettleBill((code, response, message) -> {
            if (code == URLSessionResultCode.SUCCESS) {
                // The duplicate check runs only when the server returned data and mPrintData was
                // parsed. A different number of sale lines, or a first server flow whose
                // sale_amount differs from mTotalAmount by more than 0.001, is treated as the
                // number being used by another bill: local 88.50 against server 90.00 differs by
                // 1.5 and opens the dialog.
                if(response != null && !ishibei && mPrintData != null){
                    String flow_no = BillNoUtil.getCurrentBillNo();
                    AccountQueryResponse result = ExtFunc.getPrintModel(mContext, flow_no, mPrintData);
                    double payamt_dif = (result.mPayFlows != null && result.mPayFlows.size() > 0) ? Math.abs(mTotalAmount - result.mPayFlows.get(0).sale_amount) : 0;

                    if((result.mSaleFlows != null && result.mSaleFlows.size() != mSaleFlows.size()) ||
                            (result.mPayFlows != null && result.mPayFlows.size() > 0 && payamt_dif > 0.001)){
                        DbLog.writeLog("结账", flow_no, "计算提交数据与本地数据结算金额差des：" + payamt_dif + "\n本地："+mTotalAmount+"服务端："+result.mPayFlows.get(0).sale_amount);
                        DbLog.writeLog("结账", flow_no, "当前单号：" + flow_no + " 和查询的单号" + result.mSaleFlows.get(0).flow_no + "重复了，开启新单号");
                        // Retry fetches a new bill number through GetMaxFlowNo, which moves the
                        // bill and calls this method again. Cancel does nothing further, so no
                        // didSendDataFinished is sent on that path.
                        AlertDialogUtils.show(mContext, "检测到单号（"+flow_no+"）流水已存在", "结算金额相差："+ExtFunc.round(payamt_dif, 2)+"\n本地金额：" + mTotalAmount + "服务端金额：" + result.mPayFlows.get(0).sale_amount + ",是否开启新单号重新提交数据", "重试", (dialog, which) -> {
                            GetMaxFlowNo(mContext, mHandler);
                        }, "取消", null);
                        return;
                    }
                }
                DbLog.writeLog("查询结账结果", BillNoUtil.getCurrentBillNo(), "检查到单号已经存在，直接返回成功");
                // GET_ACCOUNTSETTLE_NO holds the bill number while a submission is pending; it is
                // cleared here because the server already has the bill.
                DbDao.setSysParms("GET_ACCOUNTSETTLE_NO", "");
                mActionBlock.didSendDataFinished(true,false,null);
                //如果已经成功，直接返回成功即可
            } else if (code == URLSessionResultCode.NETWORK_EXCEPTION) {
                DbLog.writeLog("查询结账结果", BillNoUtil.getCurrentBillNo(), "检查单号时网络不通，提示重试");
                mActionBlock.didSendDataFinished(false,true,message);
                //网络异常，应该询问用户，是否需要重新检查单号
            } else if (message.equalsIgnoreCase("单据不存在")){
                // Only the exact server message 单据不存在, compared ignoring case, leads to an actual
                // submission. Every other failure falls to the last branch.
                DbLog.writeLog("查询结账结果", BillNoUtil.getCurrentBillNo(), "检查单号返回单据不存在，开始提交数据");
                sendPayDataToServer();
            } else {
                DbDao.setSysParms("GET_ACCOUNTSETTLE_NO", "");
                DbLog.writeLog("查询结账结果", BillNoUtil.getCurrentBillNo(), "检查单号时发现未知错误，提示到后台确认");
                mActionBlock.didSendDataFinished(false,true,message + "\n请到后台确认单据是否已提交成功后再重试。");
            }
        });
    }

    /**
     * Fetches the server's date and highest bill number and reconciles them with the stored
     * values. It then moves the unsent bill to the current bill number and restarts
     * sendPayDataToServer(false). Every failure ends in didSendDataFinished with tryagain true.
     */
    public void GetMaxFlowNo(Context context, Handler mHandler ){


        final String api = ApplicationContext.getLongWebApi("call/GetFlowNo/GetMaxFlowNo");
        URLSession.shareInstance().startPostTaskWithEncrypt(api,
                new JSONObject(), context,mHandler,false,(code,response,message) -> {
                    String localFlowNo = "0";
                    if (code!= URLSessionResultCode.SUCCESS){

                        mActionBlock.didSendDataFinished(false,true,"获取最大单号失败："+message);

                    }else {
                        try {
                            JSONObject errObj = response.getJSONObject("Data");
                            String servertoday = errObj.getString("today").trim();
                            String serverflowNo = errObj.getString("flowNo").trim();
                            // A six-character server date becomes eight characters, so it can be
                            // compared with the local date with its dashes removed.
                            if (servertoday.length()<8){
                                servertoday = "20"+servertoday;
                            }
                            String todayWithLine = DateUtil.getToday();
                            String today = todayWithLine.replace("-","");
                            // A date mismatch stops here with a hint, and nothing is stored or
                            // moved.
                            if (today.compareToIgnoreCase(servertoday) != 0) {
                                mActionBlock.didSendDataFinished(false,true,"本机日期与服务器日期["+servertoday+"]不一致，请同步日期后再重试！");
                            } else {
                                String oldFlowNo = BillNoUtil.getCurrentBillNo();

                                String last_MaxFlowNoDate = DbDao.getSysParms("MaxFlowNoDate");
                                String old_MaxFlowNo = DbDao.getSysParms("MaxFlowNoNumber","0");
                                // If the stored date differs, the stored number is ignored
                                // (localFlowNo stays 0) and the current bill number is cleared.
                                // Otherwise the stored number is used. Example with the same date
                                // and server 60: a stored 57 is at most 60, so the bill number is
                                // cleared and 60 is stored; a stored 65 keeps the current bill
                                // number and stores 65.
                                if (!last_MaxFlowNoDate.equalsIgnoreCase(servertoday)) {
                                    DbDao.setSysParms("CURRENT_BILL_NO_KEY", "");
                                    ApplicationContext.mCurrentBillNo = "";
                                }else {
                                    servertoday = last_MaxFlowNoDate;
                                    localFlowNo = old_MaxFlowNo;
                                }
                                // Integer.valueOf throws on a non-numeric value, and the catch
                                // below reports that as a parse failure.
                                if (Integer.valueOf(localFlowNo)<=Integer.valueOf(serverflowNo)){
                                    DbDao.setSysParms("CURRENT_BILL_NO_KEY", "");
                                    ApplicationContext.mCurrentBillNo = "";
                                }else {
                                    serverflowNo = localFlowNo;
                                }

                                // The larger of the two numbers is saved together with the server
                                // date, for the next call to compare against.
                                DbDao.setSysParms("MaxFlowNoDate",servertoday);
                                DbDao.setSysParms("MaxFlowNoNumber",serverflowNo);




                                // moveBillToCurrentBillNo reads BillNoUtil.getCurrentBillNo() as
                                // the target number, so the clearing above must happen first.
                                moveBillToCurrentBillNo(oldFlowNo);

                                sendPayDataToServer(false);//恢复正常流程

                             }
                        }catch (Exception ex)  {
                            mActionBlock.didSendDataFinished(false,true,"获取最大单号解析异常："+ex.getMessage());
                        }
                    }
                }
    );
}
    /**
     * Re-keys the backup sale lines, sale lines and stored payment flows from oldFlowNo to
     * whatever BillNoUtil.getCurrentBillNo now returns, then reloads SaleViewModel and this model.
     * Exceptions are only logged, so GetMaxFlowNo goes on to sendPayDataToServer(false) either
     * way.
     */
    public void moveBillToCurrentBillNo(String oldFlowNo) {

        String currentBillNo = BillNoUtil.getCurrentBillNo();
        try {


            DatabaseManager.updateBackSaleFlows(oldFlowNo, currentBillNo);//销售备份流水 更新备份单号变成重新的：
            DatabaseManager.updateFlowno(oldFlowNo,currentBillNo);//更新销售信息
            // The old pay flows are deleted only when updatePayFlow reports success.
            if (DatabaseManager.updatePayFlow(oldFlowNo, currentBillNo)){//更新支付流水
                DatabaseManager.removePayFlow(oldFlowNo);
            }

            // SaleViewModel is reloaded first, because init copies its sale lines. init then
            // reloads the flows under the new number and fires didPayFlowChanged or didPayFinished
            // again.
            SaleViewModel.shareInstance().init("A",false,false); //重新加载销售数据
            init(mContext,mActionBlock);//重新初始化

            DbLog.writeLog("结账", currentBillNo,"开始新的一单保留商品列表：" + mSaleFlows.size());
            DbLog.writeLog("结账", currentBillNo,"开始新的一单保留支付列表：" +mPayFlows.size());
        } catch (Exception e) {
            e.printStackTrace();
            DbLog.writeLog("结账", currentBillNo,"开始新的一单出现异常："+e.getMessage());
        }
        try {
            DbLog.writeLog("结账", currentBillNo,"开始新的一单");
        }catch (Exception ex){
        }
    }
    /**
     * Submits the whole bill: items, flows, operation flag A, the order number, GZ_flow_no and the
     * member or order VipNo.
     */
    private void sendPayDataToServer() {
        String api = ApplicationContext.getLongWebApi("call/Acount/SettleRequest");
        SettleAccountRequest request = new SettleAccountRequest();
        request.Items = mSaleFlows;
        request.Paies = mPayFlows;
        request.oper_flag = "A";
        request.wOrderNo = mWxOrderNo;
        request.GZ_flow_no = mHkFlowNo;
        if(TextUtils.isEmpty(request.wOrderNo))
            request.VipNo = mMemberInfo == null ? "" : mMemberInfo.card_id;
        else
            request.VipNo = mWxVipNo;

        // Renumbers the flow ids 1..n in memory and gives every flow the request's VipNo.
        // request.Paies is this same list and toJson runs afterwards, so the request carries the
        // new values.
        int i = 1;
        for (PayFlow pay : mPayFlows) {
            pay.flow_id = i++;
            pay.vip_no = request.VipNo;
        }

        JSONObject requestData = request.toJson();
        if(ApplicationContext.enableWriteLog)
            DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(), requestData.toString());

        // The bill number is saved before posting and cleared on success or on a definitive error.
        // It stays set after a network exception or a deadlock message.
        DbDao.setSysParms("GET_ACCOUNTSETTLE_NO", BillNoUtil.getCurrentBillNo());
        URLSession.shareInstance().startPostTaskWithEncrypt(api,requestData, mContext, mHandler, (code, response, message) -> {
            DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(), "已返回，回调PaymentFragment，进入结果处理");
            // On success each flow is also handed to GeneralQuery.uploadPayFlow before success is
            // reported.
            if(code == URLSessionResultCode.SUCCESS) {
                for(PayFlow flow : mPayFlows){
                    GeneralQuery.uploadPayFlow(mContext, flow);
                }
                DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(), "SUCCESS");
                DbDao.setSysParms("GET_ACCOUNTSETTLE_NO", "");
                mActionBlock.didSendDataFinished(true,false,null);
            } else if(code == URLSessionResultCode.NETWORK_EXCEPTION){
                DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(), "NETWORK_EXCEPTION:"+message);
                // After a network error the bill may still have reached the server, so it is
                // queried. If found, it counts as success; otherwise a retry is offered.
                querySettleBill((code1, response1, message1) -> {
                    if (code1 == URLSessionResultCode.SUCCESS) {
                        DbDao.setSysParms("GET_ACCOUNTSETTLE_NO", "");
                        DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(), "querySettleBill:SUCCESS");
                        mActionBlock.didSendDataFinished(true,false,null);
                    } else {
                        DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(), "querySettleBill:失败,允许用户手动重试:"+message1);
                        mActionBlock.didSendDataFinished(false,true,message1);
                    }
                });
            }else if(!TextUtils.isEmpty(message) && message.contains("死锁")) {
                //**存在死锁错误时，应该让用户手动重试
                DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(), "出现死锁情况下,允许用户手动重试:"+message);
                mActionBlock.didSendDataFinished(false, true, message);
            }else {
                // Any other failure is reported with tryagain false.
                DbDao.setSysParms("GET_ACCOUNTSETTLE_NO", "");
                DbLog.writeLog("提交数据", BillNoUtil.getCurrentBillNo(), "存在明确的错误或异常，不需要用户重试:"+message);
                mActionBlock.didSendDataFinished(false,false, message);
            }
        });
    }

    /**
     * Runs the query through GCD.dispatch_async_in_thread as a synchronous post and stores the
     * reply's Data object in mPrintData. completeBlock is then posted to mHandler, so it runs on
     * the thread that called init.
     */
    void querySettleBill(URLSessionCompleteBlock completeBlock) {
        GCD.dispatch_async_in_thread(() -> {
            String api = ApplicationContext.getLongWebApi("call/Acount/QueryRequest");
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("branch_no", DbDao.getSysParms("BranchNo"));
                requestData.put("flow_no", BillNoUtil.getCurrentBillNo());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cleared before the request, so a failed query never leaves an older reply for
            // getPrintModel or the duplicate check.
            mPrintData = null;

            final URLSessionSyncRequestResult result = URLSession.shareInstance().startSyncPostTask(api, requestData, mContext, true, true);
            if (result.resultCode == URLSessionResultCode.SUCCESS) {
                try {
                    // A SUCCESS reply without a Data object still reports SUCCESS, but with
                    // mPrintData null. sendPayDataToServer(boolean) then skips its duplicate
                    // check, and getPrintModel returns null.
                    mPrintData = result.responseData.getJSONObject("Data");
                } catch (JSONException e) {
                    mPrintData = null;
                    e.printStackTrace();
                }

                // The three branches differ only in the code passed on: success passes SUCCESS
                // itself, and the others pass result.resultCode through.
                mHandler.post(()->{
                    completeBlock.onComplete(URLSessionResultCode.SUCCESS, result.responseData, result.errMessage);
                });
            } else if (result.resultCode == URLSessionResultCode.FAILED) {
                mHandler.post(()->{
                    completeBlock.onComplete(result.resultCode, result.responseData, result.errMessage);
                });
            } else{
                mHandler.post(()->{
                    completeBlock.onComplete(result.resultCode, result.responseData, result.errMessage);
                });
            }
        });
    }

    /**
     * Clears the bill state after completion and advances to a new bill number. Unlike cancelBill,
     * it also resets mTotalAmount and possibly the salesman, but it leaves mPrintData and sends no
     * callback.
     */
    void startNewBill() {
        // The stored salesman is cleared unless wpos_uselastsaleman is set to a value other than
        // 0.
        if(DbDao.getSysParms("wpos_uselastsaleman","0").equalsIgnoreCase("0")){
            DbDao.setSysParms("SaleMan", "");
        }

        SaleViewModel.shareInstance().clearSaleFlows();
        SaleViewModel.shareInstance().clearSaleFlowsBakup();
        DbDao.delete("current_use_member");
        // The stored payment flows of this bill number are deleted before BillNoUtil moves to the
        // next number.
        DatabaseManager.removePayFlow(BillNoUtil.getCurrentBillNo());

        mSaleFlows.clear();
        mPayFlows.clear();
        mMemberInfo = null;
        mCostAmount = 0;
        mShouldPayAmount = 0;
        mRetainAmount = 0;
        mDiscountAmount = 0;
        mTotalAmount = 0;

        BillNoUtil.generateNewBillNoFromCurrentBillNo();
    }

    /**
     * Discards the bill under the same number: sale lines, member, stored flows and mPrintData are
     * cleared and didBillCanceled fires. No new bill number is generated, and mTotalAmount is left
     * as it was.
     */
    void cancelBill(){
        log("cancelBill");

        SaleViewModel.shareInstance().clearSaleFlows();
        SaleViewModel.shareInstance().clearSaleFlowsBakup();
        DbDao.delete("current_use_member");
        DatabaseManager.removePayFlow(BillNoUtil.getCurrentBillNo());

        mSaleFlows.clear();
        mPayFlows.clear();
        mMemberInfo = null;
        mCostAmount = 0;
        mShouldPayAmount = 0;
        mRetainAmount = 0;
        mDiscountAmount = 0;

        mPrintData = null;
        mActionBlock.didBillCanceled();
    }

    /**
     * Direct returns get D; otherwise the method reads the current sale way from SaleViewModel at
     * call time.
     */
    private String getPayFlowSellWay(boolean directReturn) {
        String currentSaleWay = SaleViewModel.shareInstance().getSaleWay();
        return directReturn ? "D" : currentSaleWay;
    }

    //调试日志，当前不输出
    private void log(String text) {
    }
}
