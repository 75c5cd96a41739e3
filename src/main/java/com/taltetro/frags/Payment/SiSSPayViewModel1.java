/*
 * Builds request objects for a barcode payment gateway, sends them over HTTP, and turns each JSON
 * reply into a ResultCode delivered to a CompleteBlock through the caller's Handler.
 * makePayRequestParam and makeRefundRequestParam read store, operator and gateway settings from
 * DbDao. They pad the bill number to a 30-character number and RSA-encrypt a "[sp]"-joined key
 * string into request_data. createTrans, queryTransState, createQrCode and refund each POST one
 * request. When a refund hits a network failure, checkRefundResult reissues queryTransState every
 * three seconds. Every method except createQrCode takes the server address from the server_ip
 * field that the builders fill.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.SiSSPayParam;
import com.taltetro.data.SiSSPayRequestParam;
import com.taltetro.data.SiSSPayResponse;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LibUtil;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class SiSSPayViewModel1 {

    /**
     * 请求完成回调
     */
    public interface CompleteBlock {
        /**
         * Every path delivers this through handler.post, except the non-exception branch of
         * checkRefundResult, which calls it directly inside a callback that queryTransState
         * already posted. resp is null on network and parse failures. desc carries the error text
         * or the server msg, and is null for most success and progress outcomes.
         */
        void onComplete(SiSSPayViewModel.ResultCode result, SiSSPayResponse resp, String desc);
    }

    /**
     * 账单状态
     */
    public class TradeStatus {
        /**
         * queryTransState compares these case-insensitively against response.trade_status. Only
         * TRADE_SUCCESS, REFUND and WAIT_BUYER_PAY pick a branch there; any other status falls
         * through to the auth_code check.
         */
        public static final String TRADE_SUCCESS = "TRADE_SUCCESS";
        public static final String TRADE_CLOSED = "TRADE_CLOSED";
        public static final String TRADE_FAIL = "TRADE_FAIL";
        public static final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
        public static final String REFUND = "REFUND";
        public static final String NOTPAY = "NOTPAY";
    }

    /**
     * 返回码
     */
    public class ResponseCode {
        /**
         * These are matched case-insensitively against response.code. createTrans and
         * queryTransState treat any code other than FAIL and WAIT_BUYER_PAY as a success path,
         * including codes not listed here. createQrCode and refund succeed only on SUCCESS.
         */
        public static final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
        public static final String SUCCESS = "SUCCESS";
        public static final String FAIL = "FAIL";
    }

    /**
     * 构造Pay请求参数
     */
    public static SiSSPayRequestParam makePayRequestParam(Activity activity, String billNo,
                                                          double pay_amount, String pay_way,
                                                          String discount_goods_detail, String barCode) {
        // These defaults stay in place when DbDao has no row for the matching payment parameter.
        String softdogId = "00000000";
        String lockSerialNo = "";
        RawMobilePaymentParam rawMobilePaymentParam = DbDao.getMobilePaymentParam(activity, "SoftDogId");
        if (null != rawMobilePaymentParam) {
            softdogId = rawMobilePaymentParam.mapToSoftDogId();
        }
        RawMobilePaymentParam rawMobilePaymentParam1 = DbDao.getMobilePaymentParam(activity, "SoftDogSerial");
        if (null != rawMobilePaymentParam1) {
            lockSerialNo = rawMobilePaymentParam1.mapToSoftDogSerial();
        }

        RawMobilePaymentParam rawMobilePaymentParamPay = null;
        // The gateway row supplies server_ip and siss_pay_id. If the row is missing, both fields
        // come from an empty-constructed SiSSPayParam instead.
        rawMobilePaymentParamPay = DbDao.getMobilePaymentParam(activity, "SXPF");
        SiSSPayParam sissPayParam = null;
        if (null != rawMobilePaymentParamPay) {
            sissPayParam = rawMobilePaymentParamPay.mapToSissPayParam();

        } else {
            sissPayParam = new SiSSPayParam();
        }

        String out_trade_no = billNo;
        // A barcode containing 核销 marks a verification lookup, which reuses billNo unchanged as
        // the trade number; every other payment gets a freshly padded number.
        if (!barCode.contains("核销")) {
            /**
             * 单号后补随机数字至30位
             */
            int randCount = 30 - billNo.length();
            // Example: a 12-character billNo gets 18 random digits, giving 30 characters. A billNo
            // of 30 characters or more gives a randCount of zero or less, so nothing is appended
            // and the number keeps its full length.
            StringBuilder randomString = new StringBuilder();
            for (int i = 0; i < randCount; i++) {
                Random random = new Random();
                //随机生成0-9的数字
                randomString.append(String.valueOf(random.nextInt(10)));
            }
            String alios_pay_out_trade_no = billNo + randomString.toString();;
            out_trade_no = alios_pay_out_trade_no;
        }

        SiSSPayRequestParam params = new SiSSPayRequestParam();
        //params
        params.server_ip = sissPayParam.sisspay_sisspayapi;
        params.version = "20160701";

        //私有基本信息
        params.auth_code = barCode;
        params.softdog_id = softdogId;
        params.lock_serial_no = lockSerialNo;

        //门店信息
        if (com.taltetro.commom.ProductFunction.isPrintBranchName()) {
            // The PrintBranchName setting chooses which stored branch number and name the gateway
            // receives. order_title below always uses BranchName either way.
            params.branch_no = DbDao.getSysParms("PrintBranchNo", "");
            params.branch_name = DbDao.getSysParms("PrintBranchName", "");
        } else {
            params.branch_no = DbDao.getSysParms("BranchNo", "");
            params.branch_name = DbDao.getSysParms("BranchName", "");
        }
        params.app_name = "零售移动POS";
        // The pay builder fixes these version strings, whereas makeRefundRequestParam reads
        // app_ver from the installed package.
        params.app_ver = "2.6.8";
        params.payc_ver = "2.6.8";

        //账单信息
        params.siss_pay_id = sissPayParam.sisspay_shopno;
        params.order_title = "条码支付-" + DbDao.getSysParms("BranchName", "");

        params.total_amount = ExtFunc.formatDoubleValueEx(pay_amount);
        params.discountable_amount = ExtFunc.formatDoubleValueEx(pay_amount);
        params.undiscountable_amount = "0";
        // refund_amount must stay the exact string "0" for payments, because queryTransState uses
        // it to tell a payment query from a refund query.
        params.refund_amount = "0";
        // The time is stamped when the request is built; the refund builder instead carries the
        // original payment time.
        params.OrgTradeTime = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");

        // For verification the barcode text picks the field: if it mentions out_trade_no the
        // number goes there, otherwise into trade_no. auth_code is then cleared, so the key string
        // carries no barcode and queryTransState takes its no-auth_code branch.
        if(barCode.contains("核销")){
            if(barCode.contains("out_trade_no" )) {
                params.out_trade_no = out_trade_no;
                params.trade_no = "";
            } else {
                params.out_trade_no = "";
                params.trade_no = out_trade_no;
            }
            params.auth_code = "";
        }
        else{
            params.out_trade_no = out_trade_no;
            params.trade_no = "";

        }
        params.pay_way = pay_way;

        params.siss_posid = DbDao.getSysParms("PosId", "");
        params.siss_oper_id = ApplicationContext.getApplicationContext(activity).getLoginOperId();
        // The operator id fills both the id and the name field.
        params.siss_oper_name = params.siss_oper_id;

        //request_data
        String keyValues = params.siss_pay_id + "[sp]" +
                params.auth_code + "[sp]" +
                params.out_trade_no + "[sp]" +
                params.trade_no + "[sp]" +
                params.total_amount + "[sp]" +
                params.refund_amount;
        // request_data is the encrypted join of six fields in a fixed order. An empty field still
        // keeps its "[sp]" separator, so positions never shift. Every field must be final before
        // this line, since later changes do not reach the ciphertext.
        params.request_data = (new LibUtil(activity)).RsaAlipayEncrypt(keyValues);

        // 商品明细
        if (!TextUtils.isEmpty(discount_goods_detail)) {
            try {
                // An unparsable goods detail string is only printed, leaving goods_detail unset
                // instead of failing the request.
                params.goods_detail = new JSONArray(discount_goods_detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return params;
    }

    /**
     * 构造Pay退款请求参数
     */
    public static SiSSPayRequestParam makeRefundRequestParam(Activity activity, String billNo,
                                                             double refundAmount,
                                                             double discountableAmount,
                                                             String payType,
                                                             String transId,
                                                             String payDate) {
        // These are the same defaults and lookups as the pay builder.
        String softdogId = "00000000";
        String lockSerialNo = "";
        RawMobilePaymentParam rawMobilePaymentParam = DbDao.getMobilePaymentParam(activity, "SoftDogId");
        if (null != rawMobilePaymentParam) {
            softdogId = rawMobilePaymentParam.mapToSoftDogId();
        }
        RawMobilePaymentParam rawMobilePaymentParam1 = DbDao.getMobilePaymentParam(activity, "SoftDogSerial");
        if (null != rawMobilePaymentParam1) {
            lockSerialNo = rawMobilePaymentParam1.mapToSoftDogSerial();
        }

        //AppInfo相关
        PackageManager pm = activity.getPackageManager();
        String appVer = "unknown";
        // appVer stays "unknown" if the package lookup throws.
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            appVer = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RawMobilePaymentParam rawMobilePaymentParamPay = null;
        rawMobilePaymentParamPay = DbDao.getMobilePaymentParam(activity, "SXPF");
        SiSSPayParam sissPayParam = null;
        if (null != rawMobilePaymentParamPay) {
            sissPayParam = rawMobilePaymentParamPay.mapToSissPayParam();
        } else {
            sissPayParam = new SiSSPayParam();
        }




        /**
         * 单号后补随机数字至30位
         */
        int randCount = 30 - billNo.length();
        // This is the same padding as for payments, but it is always applied. The result becomes
        // out_request_no and is cut to 30 characters when billNo is longer.
        StringBuilder randomString = new StringBuilder();
        for (int i = 0; i < randCount; i++) {
            Random random = new Random();
            //随机生成0-9的数字
            randomString.append(String.valueOf(random.nextInt(10)));
        }
        String alios_pay_out_trade_no = billNo + randomString.toString();


        //params
        SiSSPayRequestParam params = new SiSSPayRequestParam();
        params.server_ip = sissPayParam.sisspay_sisspayapi;
        params.version = "20160701";

        //私有基本信息
        params.auth_code = "";
        // auth_code is empty for refunds, which later makes queryTransState report unknown trade
        // statuses as PROGRESS instead of FAILED.
        params.softdog_id = softdogId;
        params.lock_serial_no = lockSerialNo;

        //门店信息
        if (com.taltetro.commom.ProductFunction.isPrintBranchName()) {
            params.branch_no = DbDao.getSysParms("PrintBranchNo", "");
            params.branch_name = DbDao.getSysParms("PrintBranchName", "");
        } else {
            params.branch_no = DbDao.getSysParms("BranchNo", "");
            params.branch_name = DbDao.getSysParms("BranchName", "");
        }
        params.app_name = "零售移动POS";
        params.app_ver = appVer;

        //账单信息
        params.siss_pay_id = sissPayParam.sisspay_shopno;
        params.order_title = "条码支付-" + DbDao.getSysParms("BranchName", "");
        // total_amount and refund_amount both hold the refund sum, which makes refund_amount
        // differ from "0" and steers queryTransState into its refund branch.
        params.total_amount = ExtFunc.formatDoubleValueEx(refundAmount);
        params.discountable_amount = ExtFunc.formatDoubleValueEx(discountableAmount);
        params.undiscountable_amount = "0";
        params.refund_amount = ExtFunc.formatDoubleValueEx(refundAmount);
        // This is the payDate passed in, not the current time.
        params.OrgTradeTime = payDate;

        // transId becomes out_trade_no. trade_no is never set in this method, which is why the key
        // string below leaves an empty slot between two separators.
        params.out_trade_no = transId;
        params.pay_way = payType;

        params.siss_posid = DbDao.getSysParms("PosId", "");
        params.siss_oper_id = ApplicationContext.getApplicationContext(activity).getLoginOperId();
        params.siss_oper_name = params.siss_oper_id;

        //退款请求外部退款号
        params.out_request_no = alios_pay_out_trade_no.length() > 30 ? alios_pay_out_trade_no.substring(0, 30) : alios_pay_out_trade_no;

        //request_data，trade_no位置留空
        String keyValues = params.siss_pay_id + "[sp]" +
                params.auth_code + "[sp]" +
                params.out_trade_no + "[sp][sp]" +
                params.total_amount + "[sp]" +
                params.refund_amount;
        // Example key layout: shop[sp][sp]transId[sp][sp]12.00[sp]12.00, where auth_code and
        // trade_no are both empty.
        params.request_data = (new LibUtil(activity)).RsaAlipayEncrypt(keyValues);

        return params;
    }

    /**
     * Pay创建交易
     */
    public static void createTrans(final Handler handler, final SiSSPayRequestParam payRequestParam,
                                   final CompleteBlock completeBlock) {
        String url = "http://" + payRequestParam.server_ip + "/sisspay/tradepay";
        // The callback runs once the POST finishes, and each outcome is re-posted to handler so
        // that CompleteBlock runs on that Handler's thread.
        URLSession.shareInstance().startPostTask(url, payRequestParam.toJson(), handler, (retCode, responseObject, errorInfo) -> {
            if (retCode != URLSessionResultCode.SUCCESS) {
                handler.post(() -> {
                    completeBlock.onComplete(SiSSPayViewModel.ResultCode.EXCEPTION, null, errorInfo);
                });
            } else
                try {
                    // A reply without a code field leaves response.code null. The resulting
                    // exception is caught below and reported as EXCEPTION with no response.
                    SiSSPayResponse response = new Gson().fromJson(responseObject.toString(), SiSSPayResponse.class);
                    if (response.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                        handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.FAILED, response, response.msg));
                        // Only failures are logged, and they are logged after the FAILED callback
                        // has been posted.
                        DbLog.writeLog("思迅Pay-创建交易请求", BillNoUtil.getCurrentBillNo(), payRequestParam.toJson().toString());
                        DbLog.writeLog("思迅Pay-返回错误", BillNoUtil.getCurrentBillNo(), responseObject.toString());
                    } else if (response.code.equalsIgnoreCase(ResponseCode.WAIT_BUYER_PAY)) {
                                    /*
                                        用户等待支付
                                     */
                        handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.PROGRESS, response, null));
                    } else {
                        handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.SUCCESS, response, null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.EXCEPTION, null,
                            e.getLocalizedMessage()));
                }
        });
    }


    /**
     * Pay查询交易
     */
    public static void queryTransState(final Handler handler, final SiSSPayRequestParam payRequestParam,
                                       final CompleteBlock completeBlock) {

        // This method serves both payment polling and refund confirmation; the request's
        // refund_amount and auth_code decide how a trade_status is read.
        String url = "http://" + payRequestParam.server_ip + "/sisspay/tradequery";
        // The request is logged on every call, so each retry from checkRefundResult adds an entry.
        DbLog.writeLog("思迅Pay-查询结果请求", BillNoUtil.getCurrentBillNo(), payRequestParam.toJson().toString());

        URLSession.shareInstance().startPostTask(url, payRequestParam.toJson(), handler, (retCode, responseObject, errorInfo) -> {
            // The reply is logged before the result code is checked, so a network failure logs the
            // text "null".
            DbLog.writeLog("思迅Pay-查询结果Response", BillNoUtil.getCurrentBillNo(), "" + responseObject);
            if (retCode != URLSessionResultCode.SUCCESS) {
                handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.EXCEPTION, null, errorInfo));
            } else

            try {
                SiSSPayResponse response = new Gson().fromJson(responseObject.toString(), SiSSPayResponse.class);
                if (response.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                    handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.FAILED, response, response.msg));
                } else if (response.code.equalsIgnoreCase(ResponseCode.WAIT_BUYER_PAY)) {
                                    /*
                                        用户等待支付
                                     */
                    handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.PROGRESS, response, null));
                } else {
                    // Example outcomes: TRADE_SUCCESS with refund_amount "0" gives SUCCESS.
                    // TRADE_SUCCESS on a refund query gives FAILED, because the trade was not
                    // refunded. REFUND gives SUCCESS for either kind. A null trade_status throws
                    // and ends as EXCEPTION.
                    if (response.trade_status.equalsIgnoreCase(TradeStatus.TRADE_SUCCESS)) {
                        if (payRequestParam.refund_amount.equalsIgnoreCase("0")) {
                            //非退款业务，成功
                            handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.SUCCESS, response, null));
                        } else {
                            //退款业务，交易仍为TRADE_SUCCESS，说明退款未成功
                            DbLog.writeLog("思迅Pay-退款返回错误", BillNoUtil.getCurrentBillNo(), responseObject.toString());
                            handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.FAILED, response, "退款未成功"));
                        }
                    } else if (response.trade_status.equalsIgnoreCase(TradeStatus.REFUND)) {
                        handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.SUCCESS, response, null));
                    } else {
                        // With a barcode auth_code, only WAIT_BUYER_PAY keeps polling and any
                        // other status fails. Without one, as in refunds and verification, every
                        // other status is reported as PROGRESS so the caller keeps waiting.
                        if (!TextUtils.isEmpty(payRequestParam.auth_code)) {
                            //继续等待
                            if (response.trade_status.equalsIgnoreCase(TradeStatus.WAIT_BUYER_PAY)) {
                                handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.PROGRESS, response, null));
                            } else {
                                //其他状态，按失败处理
                                DbLog.writeLog("思迅Pay-查询结果请求", BillNoUtil.getCurrentBillNo(), payRequestParam.toJson().toString());
                                DbLog.writeLog("思迅Pay-返回错误", BillNoUtil.getCurrentBillNo(), responseObject.toString());
                                handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.FAILED, response, response.msg));
                            }
                        } else {
                            //继续等待
                            handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.PROGRESS, response, null));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.EXCEPTION, null,
                        e.getLocalizedMessage()));
            }
        });
    }

    /**
     * This posts to a fixed gateway address instead of server_ip, and it reports a network failure
     * as FAILED rather than EXCEPTION. Only a SUCCESS code counts as success, and the server msg
     * is passed as desc in both cases.
     */
    public static void createQrCode(final Handler handler, final SiSSPayRequestParam payRequestParam,
                                    final CompleteBlock completeBlock) {
        String url = "http://sisspayapi.example:18111/sisspay/tradeprecreate";
        URLSession.shareInstance().startPostTask(url, payRequestParam.toJson(), handler, (retCode, responseObject, errorInfo) -> {
              if (retCode != URLSessionResultCode.SUCCESS) {
                  handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.FAILED, null, errorInfo));
            } else {
                try {
                    SiSSPayResponse response = new Gson().fromJson(responseObject.toString(), SiSSPayResponse.class);
                    if (response.code.equalsIgnoreCase(ResponseCode.SUCCESS)) {
                        handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.SUCCESS, response, response.msg));
                    } else {
                        handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.FAILED, response, response.msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.EXCEPTION, null,
                            e.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Pay退款交易
     */
    public static void refund(final Handler handler, final SiSSPayRequestParam tradePayRequestParam,
                              final CompleteBlock completeBlock) {

        String url = "http://" + tradePayRequestParam.server_ip + "/sisspay/traderefund";
        // The request is logged before sending, so it is recorded even when the network fails.
        DbLog.writeLog("思迅Pay-退款请求", BillNoUtil.getCurrentBillNo(), tradePayRequestParam.toJson().toString());
        URLSession.shareInstance().startPostTask(url, tradePayRequestParam.toJson(), handler, (retCode, responseObject, errorInfo) -> {
            if (retCode != URLSessionResultCode.SUCCESS) {
                //网络失败时轮询查询退款结果
                checkRefundResult(new int[]{0}, handler, tradePayRequestParam, completeBlock);
            } else{
                try {
                    SiSSPayResponse response = new Gson().fromJson(responseObject.toString(), SiSSPayResponse.class);
                    // Only SUCCESS counts; the failure log is written after the FAILED callback
                    // has been posted.
                    if (response.code.equalsIgnoreCase(ResponseCode.SUCCESS)) {
                        handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.SUCCESS, response, response.msg));
                    } else {
                        handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.FAILED, response, response.msg));
                        DbLog.writeLog("思迅Pay-退款返回错误", BillNoUtil.getCurrentBillNo(), responseObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.EXCEPTION, null,
                            e.getLocalizedMessage()));
                }
            }
        });

    }
    /**
     * Each attempt waits 3000 ms on handler and then queries. count is a one-element array so that
     * one tally is shared across the chained lambdas. An EXCEPTION retries until count exceeds 5,
     * so the query runs at most six times (about 18 s) before the final message tells staff to
     * confirm with the customer. Any other result is forwarded as it is.
     */
    private static void checkRefundResult(final int[] count, final Handler handler, final SiSSPayRequestParam payRequestParam, final CompleteBlock completeBlock){

        handler.postDelayed(() -> queryTransState(handler, payRequestParam, (result, response, desc) -> {
            count[0] += 1;
            if (result == SiSSPayViewModel.ResultCode.EXCEPTION) {
                if(count[0] > 5){
                    handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.EXCEPTION, null,
                            "由于网络原因，无法确认退款结果，请与客户核对后确认"));
                }
                else{
                    checkRefundResult(count, handler, payRequestParam, completeBlock);
                }
            } else {
                // This is called directly rather than posted, because queryTransState already
                // delivered this callback through handler.
                completeBlock.onComplete(result, response, desc);
            }
        }), 3*1000);
    }
}
