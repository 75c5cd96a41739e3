/*
 * Builds encrypted barcode-payment, status-query and refund requests, sends them to a remote pay
 * service, and turns the JSON replies into a ResultCode for a CompleteBlock callback. Callers
 * first build a YLCParams with makePayRequestParam or makeRefundRequestParam. These read merchant,
 * store, device and operator values through DbDao and generate a fresh AES key, IV and two random
 * strings. The key material is RSA-encrypted with the fixed public key and the request payload is
 * AES-encrypted with that key. createTrans and queryTransState post the httpParams of a pay
 * YLCParams, and queryTransState also reads its ylcRsa to decrypt the reply, so it needs the
 * object makePayRequestParam returned. refund posts the refoundParams of a refund YLCParams, and
 * every outcome is posted to the main looper.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltetro.commom.Log;
import com.taltetro.dao.DbDao;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.YLCAes;
import com.taltetro.data.YLCHttpParams;
import com.taltetro.data.YLCParams;
import com.taltetro.data.YLCPayRequestParam;
import com.taltetro.data.YLCPayResponse;
import com.taltetro.data.YLCQueryDecodeInfo;
import com.taltetro.data.YLCRefoundAes;
import com.taltetro.data.YLCRefoundParams;
import com.taltetro.data.YLCRefoundResponse;
import com.taltetro.data.YLCRsa;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.AESUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GUid;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import java.util.Date;
import java.util.Random;

/**
 * All members are static, so the class is used without an instance and the two AES fields below
 * are shared by every caller.
 */
public class YLCPayViewModel {

    /**
     * Host used by all three request methods, each of which prefixes it with https and appends its
     * own /sisspay path.
     */
    private static String server_ip = "pay.example";

    /**
     * Key and IV of the most recently built request, overwritten by every make*RequestParam call;
     * queryTransState decrypts with the key carried in its YLCParams rather than these fields.
     */
    private static String aes_key = "";
    private static String aes_value = "";

    // 支付响应结果
    public class ResponseCode {
        /**
         * Values of the top-level code field in a reply, always compared case-insensitively; only
         * FAIL is tested explicitly.
         */
        public static final String SUCCESS = "SUCCESS";
        public static final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
        public static final String FAIL = "FAIL";
    }

    // 交易状态
    public class TradeStatus {
        // 交易成功
        public static final String TRADE_SUCCESS = "TRADE_SUCCESS";
        // 等待用户付款
        public static final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
        // 交易关闭
        public static final String TRADE_CLOSED = "TRADE_CLOSED";
        // 交易失败
        public static final String TRADE_FAIL = "TRADE_FAIL";
        // 用户未付款
        public static final String NOTPAY = "NOTPAY";
        // 退款
        public static final String REFUND = "REFUND";
    }

    /**
     * The single outcome each request method reports; EXCEPTION marks transport or parsing
     * failures and comes with a null response.
     */
    public enum ResultCode {
        // 交易成功
        SUCCESS,
        // 支付中
        PROGRESS,
        // 支付失败
        FAILED,
        // 程序错误
        EXCEPTION
    }

    /**
     * Receives the mapped result, the parsed reply (null for EXCEPTION and for refund transport
     * failures) and an optional message, which is null on most success paths.
     */
    public static interface CompleteBlock {

        public void onComplete(ResultCode rc, YLCPayResponse response, String desc);

    }

    /**
     * Sends a pay request built by makePayRequestParam; FAIL maps to FAILED unless the message
     * says the order is already paid, and any other code, WAIT_BUYER_PAY included, is reported as
     * SUCCESS.
     */
    public static void createTrans(YLCHttpParams httpParams, final CompleteBlock block) {

        // Every callback is posted through this main-looper handler, so CompleteBlock code can
        // touch the UI directly.
        final Handler handler = new Handler(Looper.getMainLooper());

        String URLStr = "https://" + server_ip + "/sisspay/V3TradePay";

        // The same handler is passed to URLSession, and the lambda re-posts each result so
        // delivery stays on the main looper.
        URLSession.shareInstance().startPostTask(URLStr, httpParams.toJson(), handler, (resultCode, response, desc) -> {

            if (resultCode != URLSessionResultCode.SUCCESS) {
                handler.post(() -> block.onComplete(ResultCode.EXCEPTION, null, desc));
                return;
            }

            try {

                // The whole reply body is parsed as YLCPayResponse, and a parse error goes to the
                // catch block, which reports EXCEPTION.
                YLCPayResponse srp = new Gson().fromJson(response.toString(), YLCPayResponse.class);

                if (srp != null) {
                    DbLog.writeLog("银联云交易结果", "", srp.toString());
                } else {
                    DbLog.writeLog("银联云交易结果", "", "response == null");
                }

                // A reply whose code is FAIL but whose message contains the already-paid text in
                // Chinese or English becomes PROGRESS, so the caller treats it as still pending
                // rather than failed.
                if(srp.code.equalsIgnoreCase(ResponseCode.FAIL)) {

                    // 订单已支付时按支付中处理
                    if (srp.msg.contains("订单已支付") || srp.msg.contains("Order paid")) {
                        handler.post(() -> block.onComplete(ResultCode.PROGRESS, srp, null));
                        return;
                    }
                    handler.post(() -> block.onComplete(ResultCode.FAILED, srp, srp.msg));
                    return;
                }

                // Reached for every code other than FAIL, with no message.
                handler.post(() -> block.onComplete(ResultCode.SUCCESS, srp, null));

            } catch (Exception e) {

                e.printStackTrace();

                // Any exception while parsing or mapping is reported as EXCEPTION with its
                // localized message and no response.
                handler.post(() -> block.onComplete(ResultCode.EXCEPTION, null, e.getLocalizedMessage()));
            }
        });
    }

    /**
     * Queries the state of a payment. Plain FAIL maps to FAILED; otherwise rsp_aes_data is
     * decrypted with the key and IV from params.ylcRsa and the inner trade_status decides the
     * result.
     */
    public static void queryTransState(YLCParams params, CompleteBlock block) {

        DbLog.writeLog("银联云状态查询结果", "", "银联云状态查询param:" + params.toString());

        final Handler handler = new Handler(Looper.getMainLooper());
        String URLStr = "https://" + server_ip + "/sisspay/V3TradeQuery";

        // The query reuses the exact request body built for the payment, so the same encrypted key
        // material and out_trade_no go out again.
        URLSession.shareInstance().startPostTask(URLStr, params.httpParams.toJson(), handler, (resultCode, response, desc) -> {

            // The raw response and error text are logged before the transport result is checked,
            // so failed calls are recorded too.
            DbLog.writeLog("银联云状态查询结果", "", "银联云状态response:" + response + "---errMessage:" + desc);

            if (resultCode != URLSessionResultCode.SUCCESS) {
                handler.post(() -> block.onComplete(ResultCode.EXCEPTION, null, desc));
                return;
            }

            try {

                YLCPayResponse srp = new Gson().fromJson(response.toString(), YLCPayResponse.class);

                if (srp != null) {
                    DbLog.writeLog("银联云状态查询结果", "", srp.toString());
                } else {
                    DbLog.writeLog("银联云状态查询结果", "", "response == null");
                }

                // The outer FAIL check runs before decryption, so a failed reply is never
                // decrypted.
                if(srp.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                    handler.post(() -> block.onComplete(ResultCode.FAILED, srp, srp.msg));

                } else {

                    // These locals hide the static fields of the same name; the key must be the
                    // one generated for this YLCParams, because the server encrypts its reply with
                    // the key sent in that request.
                    String aes_key = params.ylcRsa.k;
                    String aes_value = params.ylcRsa.v;

                    String aes = srp.rsp_aes_data;

                    // The decrypted text is JSON for YLCQueryDecodeInfo, whose own code can still
                    // be FAIL even when the outer code is not.
                    String decodeInfo = AESUtil.decrypt(aes, aes_key, aes_value);

                    YLCQueryDecodeInfo decode = new Gson().fromJson(decodeInfo,YLCQueryDecodeInfo.class);
                    DbLog.writeLog("银联云状态查询结果", "", "decodeInfo:" + decode.toString());
                    // An inner FAIL reports FAILED, with the outer reply's message.
                    if(decode.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                        handler.post(() -> block.onComplete(ResultCode.FAILED, srp, srp.msg));

                    } else if (decode.trade_status != null) {

                        // Case-insensitive mapping: TRADE_SUCCESS gives SUCCESS, WAIT_BUYER_PAY
                        // gives PROGRESS, TRADE_CLOSED and NOTPAY give FAILED with fixed Chinese
                        // texts, and any other status, such as TRADE_FAIL or REFUND, gives FAILED
                        // with srp.msg.
                        if (decode.trade_status.equalsIgnoreCase(TradeStatus.TRADE_SUCCESS)) {
                            handler.post(() -> block.onComplete(ResultCode.SUCCESS, srp, null));
                            return;
                        } else if (decode.trade_status.equalsIgnoreCase(TradeStatus.WAIT_BUYER_PAY)) {
                            handler.post(() -> block.onComplete(ResultCode.PROGRESS, srp, "用户付款中"));
                            return;
                        } else if (decode.trade_status.equalsIgnoreCase(TradeStatus.TRADE_CLOSED)) {
                            handler.post(() -> block.onComplete(ResultCode.FAILED, srp, "交易关闭"));
                            return;
                        } else if (decode.trade_status.equalsIgnoreCase(TradeStatus.NOTPAY)) {
                            handler.post(() -> block.onComplete(ResultCode.FAILED, srp, "用户未支付"));
                            return;
                        } else {
                            // 其它状态返回失败
                            handler.post(() -> block.onComplete(ResultCode.FAILED, srp, srp.msg));
                            return;
                        }

                    } else {
                        // A missing trade_status is treated as a failure, not as pending.
                        handler.post(() -> block.onComplete(ResultCode.FAILED, srp, srp.msg));
                        return;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Parse or decryption errors surface as EXCEPTION with no response.
                handler.post(() -> block.onComplete(ResultCode.EXCEPTION, null, e.getLocalizedMessage()));
            }
        });

    }

    //退款
    public static void refund(YLCParams params, CompleteBlock block) {


        final Handler handler = new Handler(Looper.getMainLooper());

        String URLStr = "https://" + server_ip + "/sisspay/V2TradeRefund";


        // Posts refoundParams, so params must come from makeRefundRequestParam; a pay YLCParams
        // leaves that field unset.
        URLSession.shareInstance().startPostTask(URLStr, params.refoundParams.toJson(), handler, (resultCode, response, errMessage) -> {

            if (resultCode != URLSessionResultCode.SUCCESS) {
                // Unlike the other two methods, a transport failure here reports FAILED, not
                // EXCEPTION, with a null response.
                handler.post(() -> block.onComplete(ResultCode.FAILED, null, errMessage));
                return;
            }

            try {

                // The refund reply is wrapped in a fresh YLCPayResponse, via refoundResponse, so
                // the shared CompleteBlock signature can carry it.
                YLCRefoundResponse refundResponse = new Gson().fromJson(response.toString(), YLCRefoundResponse.class);
                YLCPayResponse srp = new YLCPayResponse();
                srp.refoundResponse = refundResponse;

                if (refundResponse != null) {
                    DbLog.writeLog("银联云退款结果", "", refundResponse.toString());
                } else {
                    DbLog.writeLog("银联云退款结果", "", "response == null");
                }

                // Only a code equal to SUCCESS, ignoring case, counts as success; any other code,
                // and a null parse result, report FAILED.
                if(refundResponse != null && refundResponse.code.equalsIgnoreCase("SUCCESS")) {
                    handler.post(() -> block.onComplete(ResultCode.SUCCESS, srp, refundResponse.msg));
                    return;
                } else {
                    // The message is null when the body parsed to null.
                    handler.post(() -> block.onComplete(ResultCode.FAILED, srp, refundResponse != null ? refundResponse.msg : null));
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> block.onComplete(ResultCode.EXCEPTION, null, e.getLocalizedMessage()));
            }
        });

    }

    /**
     * Returns null when no merchant number is configured. Otherwise it fills a YLCPayRequestParam,
     * encrypts part of it into a YLCHttpParams, and keeps the RSA key material in ylcRsa for a
     * later queryTransState.
     */
    public static YLCParams makePayRequestParam(Activity activity , String orderCode, double guessTotal,String pay_way,String goodsDetail2,String authCode) {

        // When no SoftDogId parameter row exists, the fixed default ID is sent; a missing serial
        // becomes an empty string.
        RawMobilePaymentParam softDogId = DbDao.getMobilePaymentParam(activity, "SoftDogId");
        String finalSoftDogId = "00000000";
        if(softDogId != null) {
            finalSoftDogId = softDogId.mapToSoftDogId();
        }

        RawMobilePaymentParam softDogSerial = DbDao.getMobilePaymentParam(activity, "SoftDogSerial");
        String finalSoftDogSerial = "";
        if(softDogSerial != null) {
            finalSoftDogSerial = softDogSerial.mapToSoftDogSerial();
        }

        // If the package lookup fails, both version fields are sent as "unknown".
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo = null;
        String version = "unknown";
        try {
            packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //商户号
        String finalMchNo = DbDao.getSysParms("MchNo","");

        // The stored value may be the literal text "null", which is rejected like an empty one.
        if(TextUtils.isEmpty(finalMchNo) || "null".equalsIgnoreCase(finalMchNo)) {
            DbLog.writeLog("YLC参数创建", "", "商户号为空");
            return null;
        }

        // When authCode contains "verify", orderCode is an existing number and is sent unchanged;
        // otherwise it is padded. For example, the 6-character "ORD123" gets 24 random digits to
        // reach 30, and a code of 30 or more characters gets none.
        if(!authCode.contains("verify")) {

            // 订单号用随机数字补足30位
            StringBuilder sb = new StringBuilder();
            // A negative length skips the loop, so longer codes are never truncated.
            int length = 30 - orderCode.length();
            for (int i = 0; i < length; i++) {
                sb.append(String.valueOf(new Random().nextInt(10)));
            }

            orderCode = orderCode + sb.toString();
        }


        YLCParams ylcParams = new YLCParams();
        YLCPayRequestParam param = new YLCPayRequestParam();

        param.auth_code = authCode;
        param.softdog_id = finalSoftDogId;
        param.lock_serial_no = finalSoftDogSerial;
        param.branch_no = DbDao.getSysParms("BranchNo","");
        param.app_ver = version;
        param.payc_ver = version;
        param.siss_pay_id = finalMchNo;
        param.total_amount = ExtFunc.formatDoubleValueEx(guessTotal);
        param.discountable_amount = ExtFunc.formatDoubleValueEx(guessTotal);
        param.undiscountable_amount = "0";
        param.refund_amount = "0";
        param.OrgTradeTime = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");

        // For verify codes, orderCode becomes out_trade_no when authCode also contains
        // "out_trade_no" or one other marker, and becomes trade_no otherwise; the unused field is
        // set to an empty string.
        if(authCode.contains("verify")) {
            if(authCode.contains("out_trade_no")) {
                param.out_trade_no = orderCode;
                param.trade_no = "";
            }else if(authCode.contains("FUIOU")) {
                param.out_trade_no = orderCode;
                param.trade_no = "";
            }else {
                param.out_trade_no = "";
                param.trade_no = orderCode;
            }
        }else {
            param.out_trade_no = orderCode;
        }

        param.pay_way = pay_way;
        param.siss_posid = DbDao.getSysParms("PosId","");
        param.siss_oper_id = ApplicationContext.getApplicationContext(activity).getLoginOperId();

        // goods_detail2 is Base64 of the UTF-8 bytes; if encoding fails, it stays unset and the
        // request is still built.
        if (!TextUtils.isEmpty(goodsDetail2)) {
            try {
                String encode = com.taltetro.util.Base64Utils.encode(goodsDetail2.getBytes("UTF8"));
                param.goods_detail2 = encode; //商品详情
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Four new GUIDs per request: random_str_a goes in the RSA envelope, random_str_b in the
        // AES payload, and the last two become the AES key and IV.
        param.random_str_a = GUid.getGUID();
        param.random_str_b = GUid.getGUID();
        param.aesKey = GUid.getGUID();
        param.aesIV = GUid.getGUID();


        ylcParams.ylcGeneralParams = param;

        // The same key and IV also go into ylcRsa below, which is what queryTransState actually
        // reads.
        aes_key = param.aesKey;
        aes_value = param.aesIV;

        // The RSA envelope carries k, v and r as JSON, which lets the server recover the AES key
        // and IV for this request.
        YLCRsa rsa = new YLCRsa();
        rsa.k = param.aesKey;
        rsa.v = param.aesIV;
        rsa.r = param.random_str_a;

        //生成rsa密文
        String rsaInfo = rsa.toJson().toString();
        final String pub = getYlcRsaPub();
        // The envelope is encrypted with the public key from getYlcRsaPub, and getYlcRsaIndex is
        // sent with it.
        String rsaValue = RsaUtils.encryptedDataOnJava(rsaInfo, pub);
        ylcParams.ylcRsa = rsa;
        //生成aes密文
        YLCAes ylcAes = new YLCAes();
        // The AES payload repeats the order fields from param, but it takes its timestamp and
        // OrgTradeTime from new Date() calls separate from param.OrgTradeTime.
        ylcAes.random_str_b = param.random_str_b;
        ylcAes.timestamp = ExtFunc.formatDateTime(new Date());
        ylcAes.siss_pay_id = finalMchNo;
        ylcAes.softdog_id = param.softdog_id;
        ylcAes.lock_serial_no = param.lock_serial_no;
        ylcAes.branch_no = param.branch_no;
        ylcAes.siss_posid = param.siss_posid;
        ylcAes.siss_oper_id = param.siss_oper_id;
        ylcAes.out_trade_no = param.out_trade_no;
        ylcAes.total_amount = param.total_amount;
        ylcAes.pay_way = param.pay_way;
        ylcAes.auth_code = param.auth_code;
        ylcAes.app_ver = param.app_ver;
        ylcAes.payc_ver = param.payc_ver;
        ylcAes.OrgTradeTime = ExtFunc.formatDateTime(new Date());
        ylcAes.goods_detail2 = param.goods_detail2;

        DbLog.writeLog("银联云交易YLCAes:", "", ylcAes.toString());

        Log.i(ylcAes.toString());

        // The payload is encrypted with the same per-request key and IV sent in the RSA envelope.
        String aesValue = AESUtil.encrypt(ylcAes.toJson().toString(),param.aesKey, param.aesIV);

        //生成整体参数
        YLCHttpParams httpParams = new YLCHttpParams();
        // The outgoing body holds only the two ciphertexts, the key index and display fields;
        // order data travels inside req_aes_data.
        httpParams.req_rsa_index = getYlcRsaIndex();
        httpParams.req_rsa_data = rsaValue;
        httpParams.req_aes_data = aesValue;
        httpParams.branch_name = DbDao.getSysParms("BranchName","");
        // The operator name field is filled with the login operator ID, the same value as
        // siss_oper_id.
        httpParams.siss_oper_name = ApplicationContext.getApplicationContext(activity).getLoginOperId();

        String orderTitle = "条码支付-" + DbDao.getSysParms("BranchName","");
        httpParams.order_title = orderTitle;
        httpParams.app_name = "零售移动POS";

        ylcParams.httpParams = httpParams;

        DbLog.writeLog("银联云交易httpParams:", "", httpParams.toString());
        Log.i(httpParams.toString());

        return ylcParams;
    }

    /**
     * Builds a refund request and returns null without a merchant number. Unlike the pay request,
     * the order and amount fields are sent in plain YLCRefoundParams, and the AES payload carries
     * only random_str_b and a timestamp.
     */
    public static YLCParams makeRefundRequestParam(Activity activity,String orderCode, double refundAmount, double totalAmount,String pay_way,String out_trade_no,String orgTradeTime) {

        RawMobilePaymentParam softDogId = DbDao.getMobilePaymentParam(activity, "SoftDogId");
        String finalSoftDogId = "00000000";
        if(softDogId != null) {
            finalSoftDogId = softDogId.mapToSoftDogId();
        }

        RawMobilePaymentParam softDogSerial = DbDao.getMobilePaymentParam(activity, "SoftDogSerial");
        String finalSoftDogSerial = "";
        if(softDogSerial != null) {
            finalSoftDogSerial = softDogSerial.mapToSoftDogSerial();
        }

        //商户号
        String finalMchNo = DbDao.getSysParms("MchNo", "");

        if (TextUtils.isEmpty(finalMchNo) || "null".equalsIgnoreCase(finalMchNo)) {
            DbLog.writeLog("YLC参数创建", "", "商户号为空");
            return null;
        }

        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo = null;
        String version = "unknown";
        try {
            packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 退款请求号用随机数字补足30位
        String orderCode2 = "";
        // out_request_no is always padded to 30 characters with random digits; there is no verify
        // branch here, so each call yields a new refund request number.
        int length = 30 - orderCode.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.valueOf(new Random().nextInt(10)));
        }

        orderCode2 = orderCode + sb.toString();



        YLCParams ylcParams = new YLCParams();
        YLCPayRequestParam param = new YLCPayRequestParam();

        // The auth code is empty for refunds, and the caller supplies the original out_trade_no
        // and OrgTradeTime instead of values generated here.
        param.auth_code = "";
        param.softdog_id = finalSoftDogId;
        param.lock_serial_no = finalSoftDogSerial;
        param.branch_no = DbDao.getSysParms("BranchNo", "");
        param.app_ver = version;
        param.payc_ver = version;
        param.siss_pay_id = finalMchNo;
        param.total_amount = ExtFunc.formatDoubleValueEx(totalAmount);
        param.discountable_amount = ExtFunc.formatDoubleValueEx(totalAmount);
        param.undiscountable_amount = "0";
        param.refund_amount = ExtFunc.formatDoubleValueEx(refundAmount);
        // The original trade time is passed through unchanged, not reformatted.
        param.OrgTradeTime = orgTradeTime;

        param.out_trade_no = out_trade_no;

        param.pay_way = pay_way;
        param.siss_posid = DbDao.getSysParms("PosId", "");
        param.siss_oper_id = ApplicationContext.getApplicationContext(activity).getLoginOperId();
        // The padded refund request number is stored here and copied into httpParams below.
        param.out_request_no = orderCode2;
        param.random_str_a = GUid.getGUID();
        param.random_str_b = GUid.getGUID();
        param.aesKey = GUid.getGUID();
        param.aesIV = GUid.getGUID();


        ylcParams.ylcGeneralParams = param;

        aes_key = param.aesKey;
        aes_value = param.aesIV;

        YLCRsa rsa = new YLCRsa();
        rsa.k = param.aesKey;
        rsa.v = param.aesIV;
        rsa.r = param.random_str_a;

        //生成rsa密文
        String rsaInfo = rsa.toJson().toString();
        final String pub = getYlcRsaPub();
        String rsaValue = RsaUtils.encryptedDataOnJava(rsaInfo, pub);

        ylcParams.ylcRsa = rsa;

        //生成aes密文
        YLCRefoundAes ylcAes = new YLCRefoundAes();
        // The refund AES payload has only these two fields, so a server-side check of the refund
        // relies on the plain fields together with the RSA envelope.
        ylcAes.random_str_b = param.random_str_b;
        ylcAes.timestamp = ExtFunc.formatDateTime(new Date());

        DbLog.writeLog("银联云pay退款", "", "YLCRefoundAes:" +ylcAes.toString());

        Log.i(ylcAes.toString());
        String aesValue = AESUtil.encrypt(ylcAes.toJson().toString(), param.aesKey, param.aesIV);

       // Plain refund body: the ciphertexts plus merchant, device, store, operator, order, amount
       // and version fields copied from param or read again through DbDao.
       YLCRefoundParams httpParams = new YLCRefoundParams();
        httpParams.req_rsa_index = getYlcRsaIndex();
        httpParams.req_rsa_data = rsaValue;
        httpParams.req_aes_data = aesValue;
        httpParams.siss_pay_id = finalMchNo;
        httpParams.softdog_id = param.softdog_id;
        httpParams.lock_serial_no = param.lock_serial_no;
        httpParams.branch_no = param.branch_no;
        httpParams.branch_name = DbDao.getSysParms("BranchName", "");
        httpParams.siss_posid = DbDao.getSysParms("PosId", "");
        httpParams.siss_oper_id = ApplicationContext.getApplicationContext(activity).getLoginOperId();
        // As in the pay request, the operator name is the login operator ID.
        httpParams.siss_oper_name = ApplicationContext.getApplicationContext(activity).getLoginOperId();
        httpParams.out_trade_no = param.out_trade_no;
        httpParams.out_request_no = param.out_request_no;
        httpParams.total_amount = param.total_amount;
        httpParams.refund_amount = param.refund_amount;
        httpParams.pay_way = param.pay_way;

        String orderTitle = "条码支付-" + DbDao.getSysParms("BranchName","");
        httpParams.order_title = orderTitle;
        httpParams.app_name = "零售移动POS";
        httpParams.app_ver = param.app_ver;
        httpParams.payc_ver = param.payc_ver;
        httpParams.OrgTradeTime = param.OrgTradeTime;

        // refund reads this field; httpParams stays unset in a refund YLCParams.
        ylcParams.refoundParams = httpParams;

        DbLog.writeLog("银联云pay退款", "", "refoundParams:" +httpParams.toString());

        Log.i(httpParams.toString());

        return ylcParams;
    }

    /**
     * Index value sent as req_rsa_index with every pay and refund request built here.
     */
    public static String getYlcRsaIndex() {
        return "20220118";
    }

    /**
     * Base64 public key that makePayRequestParam and makeRefundRequestParam use to encrypt the RSA
     * envelope.
     */
    public static String getYlcRsaPub() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl5EoyxtupYVRDmvN5ejM0zMFSARx5BaI2+tUB0SMmYSooX7hoWL4JZkFlBD/1y6A3gevS91R+UPfCZeCzKuLgm4jslXHBCYtjaQ7DP3ed5Dl2n8U4T0KDFXskow0Nkg2MGjdFhXVNjpcsqGHJGKXXl8ctR2LJZrKCDe/9nWqtgQIDAQAB";
    }

}
