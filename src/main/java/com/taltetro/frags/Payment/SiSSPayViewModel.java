/*
 * Builds encrypted payment and refund requests for a barcode-payment gateway, sends them, and
 * turns each reply into a four-state ResultCode delivered through CompleteBlock.
 * makePayRequestParam and makeRefundRequestParam read device and merchant settings through DbDao
 * and create a fresh AES key, IV and pair of random strings for each request. They RSA-encrypt
 * that key material with the embedded public key, AES-encrypt the business payload, and pack
 * everything into one YLCParams. That same YLCParams must then go to createTrans and
 * queryTransState, or to refund and tradeRefundQuery, because each query resends the stored
 * payload and the pay query decrypts its reply with the key and IV kept inside it. checkTransState
 * stands apart and reports a phone-to-order-number mapping on the main looper.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.SiSSPayParam;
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
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GUid;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so apart from aes_key and aes_value every call works only on its
 * arguments and the settings it reads.
 */
public class SiSSPayViewModel {

    /**
     * Returns a YLCParams whose httpParams carries the RSA-wrapped key, the AES-wrapped payload
     * and some plaintext display fields, along with the plain objects for logging and later
     * decryption. An authcode containing "核销" switches to a write-off request: the bill number is
     * sent unpadded as a trade number and no auth code is sent.
     */
    public static YLCParams makePayRequestParam(Activity activity,  String billNo, double billAmount, String payType, String goodsDetail, String authcode){
        YLCParams ylcParams;
        String softdogId;
        String softdogSerialNo;
        SiSSPayParam sissPayParam;


        // Each missing settings row falls back to a default: SoftDogId to "00000000",
        // SoftDogSerial to "", and SXPF to an empty SiSSPayParam.
        RawMobilePaymentParam mobilePaymentParam =  DbDao.getMobilePaymentParam(activity,"SoftDogId");
        if(mobilePaymentParam != null) {
            softdogId = mobilePaymentParam.mapToSoftDogId();
        }else {
            softdogId  = "00000000";
        }

        mobilePaymentParam =  DbDao.getMobilePaymentParam(activity,"SoftDogSerial");
        if(mobilePaymentParam != null){
            softdogSerialNo = mobilePaymentParam.mapToSoftDogSerial();
        }else {
            softdogSerialNo = "";
        }

        mobilePaymentParam =  DbDao.getMobilePaymentParam(activity,"SXPF");
        if(mobilePaymentParam != null){
            sissPayParam = mobilePaymentParam.mapToSissPayParam();
        }else {
            sissPayParam = new SiSSPayParam();
        }

        String outTradeNo = "";
        // Only ordinary barcode payments get a padded, partly random trade number, so a retried
        // bill still gets a fresh out_trade_no.
        if(!authcode.contains("核销")){
            // For example, a 22-character billNo gives fillLen 8 and eight random digits are
            // appended, making 30 characters; a billNo of 30 or more characters gives fillLen zero
            // or less, so the loop does not run and billNo is used unchanged and untruncated.
            int fillLen = 30 - billNo.length();
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < fillLen; i++) {
                builder.append(String.valueOf(new Random().nextInt(10)));
            }

            outTradeNo = billNo + builder.toString(); //用随机数字补足30位
        }else{
            outTradeNo = billNo;
        }

        ylcParams = new YLCParams();
        YLCPayRequestParam payRequestParam = new YLCPayRequestParam();

        payRequestParam.server_ip = sissPayParam.sisspay_sisspayapi;
        payRequestParam.auth_code = authcode;
        payRequestParam.softdog_id = softdogId;
        payRequestParam.lock_serial_no = softdogSerialNo;
        // The branch number and, further down, the branch name are chosen by the same
        // ProductFunction switch, so the two always come from the same pair of settings.
        if(ProductFunction.isPrintBranchName()){
            payRequestParam.branch_no = DbDao.getSysParms("PrintBranchNo", "");
        } else {
            payRequestParam.branch_no = DbDao.getSysParms("BranchNo", "");
        }
        payRequestParam.app_ver = "2.6.8";
        payRequestParam.payc_ver = "2.6.8";

        payRequestParam.siss_pay_id = sissPayParam.sisspay_shopno;
        // The whole bill is sent as both total and discountable, with nothing undiscountable or
        // refunded.
        payRequestParam.total_amount = ExtFunc.formatDoubleValueEx(billAmount);
        payRequestParam.discountable_amount = ExtFunc.formatDoubleValueEx(billAmount);
        payRequestParam.undiscountable_amount = "0";
        payRequestParam.refund_amount = "0";
        // This time string is built with a fixed pattern, while the copy placed in the AES payload
        // uses ExtFunc.formatDateTime, so the two may differ in format and by a moment in time.
        payRequestParam.OrgTradeTime = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
        // In write-off mode an authcode that also contains "out_trade_no" puts the bill number in
        // out_trade_no; otherwise it goes to trade_no, and the unused field is sent as "".
        if(authcode.contains("核销")){
            if (authcode.contains("out_trade_no")) {
                payRequestParam.out_trade_no = outTradeNo;
                payRequestParam.trade_no = "";
            } else{
                payRequestParam.trade_no = outTradeNo;
                payRequestParam.out_trade_no = "";
            }
            // This has to run before the AES payload copies auth_code, so that a write-off sends
            // an empty auth code in the encrypted data too.
            payRequestParam.auth_code = "";
        }else{
            payRequestParam.out_trade_no = outTradeNo;
            payRequestParam.trade_no = "";
        }
        payRequestParam.pay_way = payType;
        payRequestParam.siss_posid = DbDao.getSysParms("PosId","");
        payRequestParam.siss_oper_id = ApplicationContext.getApplicationContext(activity).getLoginOperId();
        // goods_detail2 is Base64 of the UTF-8 bytes; if encoding throws, the field keeps its
        // default and the request still goes out.
        if(!TextUtils.isEmpty(goodsDetail)) {
            try {
                payRequestParam.goods_detail2 = com.taltetro.util.Base64Utils.encode(goodsDetail.getBytes("UTF8"));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // Four new GUIDs are made on every call, so no two requests share an AES key or IV.
        payRequestParam.random_str_a = GUid.getGUID();
        payRequestParam.random_str_b = GUid.getGUID();
        payRequestParam.aesKey = GUid.getGUID();
        payRequestParam.aesIV = GUid.getGUID();

        ylcParams.ylcGeneralParams = payRequestParam;

        // These statics always hold the key and IV of the most recently built request, pay or
        // refund; each request's own key and IV stay in its YLCRsa.
        aes_key = payRequestParam.aesKey;
        aes_value = payRequestParam.aesIV;

        //3、组织RSA加密数据
        YLCRsa ylcRsa = new YLCRsa();
        // The RSA block carries the AES key (k), IV (v) and random_str_a; queryTransState later
        // reads k and v from this object to decrypt the gateway's reply.
        ylcRsa.k = payRequestParam.aesKey;
        ylcRsa.v = payRequestParam.aesIV;
        ylcRsa.r = payRequestParam.random_str_a;

        DbLog.writeLog("星联pay交易YLCRsa:","",ylcRsa.toString());
        Log.i(ylcRsa.toString());
        String rsaParamStr = ylcRsa.toJson().toString();
        // The JSON of k, v and r is encrypted with getRsaPub(), and the index from getRsaIndex()
        // is sent next to the result.
        ylcParams.ylcRsa = ylcRsa;

        //4、RSA加密
        String rsaEncryptedValue = RsaUtils.encryptedDataOnJava(rsaParamStr, getRsaPub() );

        //5、组织AES加密数据
        YLCAes ylcAes = new YLCAes();
        // The AES payload repeats the device, merchant, branch, POS and operator identifiers plus
        // the amount and trade number, all encrypted under the key that the RSA block carries.
        ylcAes.random_str_b = payRequestParam.random_str_b;
        ylcAes.timestamp = ExtFunc.formatDateTime(new Date());
        ylcAes.siss_pay_id = sissPayParam.sisspay_shopno;
        ylcAes.softdog_id = payRequestParam.softdog_id;
        ylcAes.lock_serial_no = payRequestParam.lock_serial_no;
        ylcAes.branch_no = payRequestParam.branch_no;
        ylcAes.siss_posid = payRequestParam.siss_posid ;
        ylcAes.siss_oper_id = payRequestParam.siss_oper_id;
        if(authcode.contains("核销")){
            if (authcode.contains("out_trade_no")) {
                ylcAes.out_trade_no = outTradeNo;
            } else{
                ylcAes.trade_no = outTradeNo;
            }
        }else{
            ylcAes.out_trade_no = outTradeNo;
        }
        ylcAes.total_amount = payRequestParam.total_amount;
        ylcAes.pay_way = payRequestParam.pay_way;
        // Copied from payRequestParam after the write-off branch above, so it is empty in
        // write-off mode.
        ylcAes.auth_code = payRequestParam.auth_code;
        ylcAes.app_ver = payRequestParam.app_ver;
        ylcAes.payc_ver = payRequestParam.payc_ver;
        ylcAes.OrgTradeTime = ExtFunc.formatDateTime(new Date());

        ylcAes.goods_detail2 = payRequestParam.goods_detail2;

        DbLog.writeLog("星联pay交易YLCAes:","",ylcAes.toString());
        Log.i(ylcAes.toString());
        ylcParams.ylcAes = ylcAes;
        //6、AES加密
        String aesEncryptedValue = AESUtil.encrypt(ylcAes.toJson().toString(), payRequestParam.aesKey, payRequestParam.aesIV);

        //7、组织传输参数
        YLCHttpParams ylcHttpParams = new YLCHttpParams();
        // Only these three encrypted fields and the display fields below travel in httpParams; the
        // plain request objects stay on the client.
        ylcHttpParams.req_rsa_index = getRsaIndex();
        ylcHttpParams.req_rsa_data = rsaEncryptedValue;
        ylcHttpParams.req_aes_data = aesEncryptedValue;
        if(ProductFunction.isPrintBranchName()){
            ylcHttpParams.branch_name =  DbDao.getSysParms("PrintBranchName","");
        }else{
            ylcHttpParams.branch_name = DbDao.getSysParms("BranchName","");
        }
        // siss_oper_name is filled with the login operator id, not a separate name.
        ylcHttpParams.siss_oper_name = ApplicationContext.getApplicationContext(activity).getLoginOperId();
        ylcHttpParams.order_title = "条码支付-" + ylcHttpParams.branch_name;
        ylcHttpParams.app_name = "零售移动POS";

        ylcParams.httpParams = ylcHttpParams;
        // server_ip is the host part of every endpoint URL that the send methods build.
        ylcParams.server_ip = sissPayParam.sisspay_sisspayapi;

        DbLog.writeLog("星联pay交易httpParams:","",ylcParams.toString());
        Log.i(ylcHttpParams.toString());
        return ylcParams;
    }

    /**
     * Builds a refund request in the same two-layer way as a payment, but the AES payload holds
     * only random_str_b and a timestamp, while the trade number, refund number, amounts and
     * identifiers travel as plaintext fields of YLCRefoundParams. refundKey must be the
     * out_trade_no of the original payment, and tradeTime is passed through unchanged as
     * OrgTradeTime.
     */
    public static YLCParams makeRefundRequestParam(Activity activity, String refundNo, double refundAmount,double totalAmount, String payType, String refundKey, String tradeTime){
        YLCParams ylcParams;
        String softdogId;
        String softdogSerialNo;
        SiSSPayParam sissPayParam;

        RawMobilePaymentParam mobilePaymentParam =  DbDao.getMobilePaymentParam(activity, "SoftDogId");
        if(mobilePaymentParam != null) {
            softdogId = mobilePaymentParam.mapToSoftDogId();
        }else {
            softdogId  = "00000000";
        }

        mobilePaymentParam =  DbDao.getMobilePaymentParam(activity, "SoftDogSerial");
        if(mobilePaymentParam != null){
            softdogSerialNo = mobilePaymentParam.mapToSoftDogSerial();
        }else {
            softdogSerialNo = "";
        }

        // app_ver is the installed package's versionName, or "unknown" when the package lookup
        // throws NameNotFoundException.
        String apk_version = "unknown";
        PackageManager manager = activity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
            apk_version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mobilePaymentParam =  DbDao.getMobilePaymentParam(activity, "SXPF");
        if(mobilePaymentParam != null){
            sissPayParam = mobilePaymentParam.mapToSissPayParam();
        }else {
            sissPayParam = new SiSSPayParam();
        }

        // As with payments, refundNo is padded with random digits up to 30 characters to form
        // out_request_no, so each refund attempt gets its own request number.
        int fillLen = 30 - refundNo.length();
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < fillLen; i++) {
            builder.append(String.valueOf(new Random().nextInt(10)));
        }

        String out_request_no = refundNo + builder.toString(); //退款标识号

        //2、组织请求的参数
        YLCPayRequestParam payRequestParam = new YLCPayRequestParam();

        payRequestParam.server_ip = sissPayParam.sisspay_sisspayapi;
        payRequestParam.auth_code = "";//条码号
        payRequestParam.softdog_id = softdogId;
        payRequestParam.lock_serial_no = softdogSerialNo;

        if(ProductFunction.isPrintBranchName()){
            payRequestParam.branch_no = DbDao.getSysParms("PrintBranchNo","");
        }else{
            payRequestParam.branch_no = DbDao.getSysParms("BranchNo","");
        }
        // Only app_ver is set here; payc_ver keeps whatever payRequestParam holds by default, and
        // that value is copied into the refund parameters below.
        payRequestParam.app_ver = apk_version;
        payRequestParam.siss_pay_id = sissPayParam.sisspay_shopno;
        // total_amount is the refund amount, while discountable_amount carries the original trade
        // total; refund_amount repeats the refund amount.
        payRequestParam.total_amount = ExtFunc.formatDoubleValueEx(refundAmount);
        payRequestParam.discountable_amount = ExtFunc.formatDoubleValueEx(totalAmount);
        payRequestParam.undiscountable_amount = "0";
        payRequestParam.refund_amount = ExtFunc.formatDoubleValueEx(refundAmount);
        payRequestParam.OrgTradeTime = tradeTime;
        payRequestParam.out_trade_no = refundKey;
        payRequestParam.pay_way = payType;

        payRequestParam.siss_posid = DbDao.getSysParms("PosId","");
        payRequestParam.siss_oper_id = ApplicationContext.getApplicationContext(activity).getLoginOperId();
        // Padding never makes the value longer than 30, so the cut matters only when refundNo
        // itself is longer: a 32-character refundNo gets no padding and is cut to its first 30
        // characters.
        payRequestParam.out_request_no = (out_request_no.length() > 30) ? out_request_no.substring(0, 30) : out_request_no;

        ylcParams = new YLCParams();
        payRequestParam.random_str_a = GUid.getGUID();
        payRequestParam.random_str_b = GUid.getGUID();
        payRequestParam.aesKey = GUid.getGUID();
        payRequestParam.aesIV = GUid.getGUID();

        ylcParams.ylcGeneralParams = payRequestParam;

        aes_key = payRequestParam.aesKey;
        aes_value = payRequestParam.aesIV;

        //3、组织RSA加密数据
        YLCRsa ylcRsa = new YLCRsa();
        ylcRsa.k = payRequestParam.aesKey;
        ylcRsa.v = payRequestParam.aesIV;
        ylcRsa.r = payRequestParam.random_str_a;

        DbLog.writeLog("星联pay退款","","YLCRsa:" + ylcRsa.toString());
        Log.i(ylcRsa.toString());
        String rsaParamStr = ylcRsa.toJson().toString();
        ylcParams.ylcRsa = ylcRsa;

        //4、RSA加密
        String rsaEncryptedValue = RsaUtils.encryptedDataOnJava(rsaParamStr, getRsaPub() );

        //5、组织AES加密数据
        YLCRefoundAes ylcAes = new YLCRefoundAes();
        // Nothing from the trade goes into the encrypted part of a refund; it carries only the
        // random string and the time.
        ylcAes.random_str_b = payRequestParam.random_str_b;
        ylcAes.timestamp = ExtFunc.formatDateTime(new Date());
        DbLog.writeLog("星联pay退款","","YLCRefoundAes:" + ylcAes.toString());
        Log.i(ylcAes.toString());
        ylcParams.ylcRefoundAes = ylcAes;
        //6、AES加密
        String aesEncryptedValue = AESUtil.encrypt(ylcAes.toJson().toString(), payRequestParam.aesKey, payRequestParam.aesIV);

        //7、组织传输参数
        YLCRefoundParams ylcHttpParams = new YLCRefoundParams();
        ylcHttpParams.req_rsa_index = getRsaIndex(); //RSA的公钥索引
        ylcHttpParams.req_rsa_data = rsaEncryptedValue; //RSA加密的数据
        ylcHttpParams.req_aes_data = aesEncryptedValue; //AES加密的数据

        // These plaintext copies are the fields both refund and tradeRefundQuery post, because
        // both send refoundParams.
        ylcHttpParams.siss_pay_id = sissPayParam.sisspay_shopno;
        ylcHttpParams.softdog_id = payRequestParam.softdog_id;
        ylcHttpParams.lock_serial_no = payRequestParam.lock_serial_no;
        ylcHttpParams.branch_no = payRequestParam.branch_no;
        if(ProductFunction.isPrintBranchName()){
            ylcHttpParams.branch_name = DbDao.getSysParms("PrintBranchName","");
        }else{
            ylcHttpParams.branch_name = DbDao.getSysParms("BranchName","");
        }

        ylcHttpParams.siss_posid = payRequestParam.siss_posid;
        ylcHttpParams.siss_oper_id = payRequestParam.siss_oper_id;
        // As with payments, the operator id doubles as the operator name.
        ylcHttpParams.siss_oper_name = ylcHttpParams.siss_oper_id;

        ylcHttpParams.out_trade_no = payRequestParam.out_trade_no;
        ylcHttpParams.out_request_no = payRequestParam.out_request_no;
        ylcHttpParams.total_amount = payRequestParam.total_amount;
        ylcHttpParams.refund_amount = payRequestParam.refund_amount;
        ylcHttpParams.pay_way = payRequestParam.pay_way;

        ylcHttpParams.order_title = "条码支付-" + ylcHttpParams.branch_name; //订单名称
        ylcHttpParams.app_name = "零售移动POS";
        ylcHttpParams.app_ver = payRequestParam.app_ver;
        ylcHttpParams.payc_ver = payRequestParam.payc_ver;
        ylcHttpParams.OrgTradeTime = payRequestParam.OrgTradeTime;

        ylcParams.refoundParams = ylcHttpParams;
        ylcParams.server_ip = sissPayParam.sisspay_sisspayapi;

        DbLog.writeLog("星联pay退款", "","refoundParams:" + ylcHttpParams.toString());
        Log.i(ylcHttpParams.toString());
        return ylcParams;
    }

    /**
     * Posts httpParams to the pay endpoint and maps the reply onto ResultCode: a transport error
     * or a parse exception gives EXCEPTION, code FAIL gives FAILED or PROGRESS, and any other code
     * gives SUCCESS. Every callback is posted to handler.
     */
    public static void createTrans(Handler handler, YLCParams ylcParams, CompleteBlock callback){
        String url = "https://" + ylcParams.server_ip + "/sisspay/V3TradePay";

        // The reply is parsed as a plain YLCPayResponse; rsp_aes_data is not decrypted here, so
        // success is judged on the outer code alone.
        URLSession.shareInstance().startPostTask(url, ylcParams.httpParams.toJson(),handler, (errCode, responseObj, errMessage) -> {
            if (errCode != URLSessionResultCode.SUCCESS) {
                handler.post(()-> callback.onComplete(ResultCode.EXCEPTION,null,errMessage));
            } else {
                try {
                    Gson gson = new Gson();
                    YLCPayResponse response = gson.fromJson(responseObj.toString(), YLCPayResponse.class);
                    DbLog.writeLog("星联pay交易结果","", response != null ? response.toString() : "response == null");
                    if(response.code.equalsIgnoreCase(ResponseCode.FAIL)){
                        //订单已支付时视为处理中，其余视为失败
                        if(response.msg.contains("订单已支付") || response.msg.contains("Order paid")) {
                            // A FAIL whose msg says the order is already paid is reported as
                            // PROGRESS, not FAILED, so the caller can confirm the outcome with
                            // queryTransState instead of treating the payment as lost.
                            handler.post(() -> callback.onComplete(ResultCode.PROGRESS, response, null));
                            return;
                        }
                        handler.post(()-> callback.onComplete(ResultCode.FAILED,response,response.msg));
                    }
                    else handler.post(()-> callback.onComplete(ResultCode.SUCCESS,response,null));
                }catch (Exception e){
                    e.printStackTrace();
                    handler.post(()-> callback.onComplete(ResultCode.EXCEPTION,null,e.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Resends the same httpParams to the query endpoint, so ylcParams must be the object that
     * createTrans used for this trade. A non-FAIL reply is decrypted with that object's own k and
     * v, and the trade status inside decides the result.
     */
    public static void queryTransState(Handler handler, YLCParams ylcParams, CompleteBlock callback){
        String url = "https://" + ylcParams.server_ip + "/sisspay/V3TradeQuery";
        DbLog.writeLog("星联Pay-查询结果请求", BillNoUtil.getCurrentBillNo(), ylcParams.httpParams.toJson().toString());
        // Both the request and the raw response are logged under the current bill number before
        // any checks, so a failed query can still be traced in the log.
        URLSession.shareInstance().startPostTask(url, ylcParams.httpParams.toJson(),handler, (errCode, responseObj, errMessage) -> {
            DbLog.writeLog("星联Pay-查询结果Response", BillNoUtil.getCurrentBillNo(), responseObj + "");
            if (errCode != URLSessionResultCode.SUCCESS) {
                handler.post(()-> callback.onComplete(ResultCode.EXCEPTION,null,errMessage));
            } else {
                try {
                    //收款和数据解析
                    Gson gson = new Gson();
                    YLCPayResponse response = gson.fromJson(responseObj.toString(), YLCPayResponse.class);
                    // An outer FAIL is reported as FAILED straight away, without decrypting
                    // rsp_aes_data.
                    if(response.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                        DbLog.writeLog("星联pay状态查询结果", "",response != null ? response.toString() : "response == null");
                        handler.post(()-> callback.onComplete(ResultCode.FAILED,response,response.msg));
                    }else {
                        // The key and IV come from ylcRsa, not from the static aes_key and
                        // aes_value, so a query stays correct even after another request has been
                        // built.
                        String decodeText = AESUtil.decrypt(response.rsp_aes_data, ylcParams.ylcRsa.k, ylcParams.ylcRsa.v);

                        YLCQueryDecodeInfo decodeInfo = null;
                        decodeInfo = (new Gson()).fromJson(decodeText, YLCQueryDecodeInfo.class);
                        DbLog.writeLog("星联pay状态查询结果", "","decodeInfo:" + decodeInfo.toString());
                        //非明确支付成功不能被视为成功
                        if (decodeInfo.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                            // Only trade_status TRADE_SUCCESS gives SUCCESS and only
                            // WAIT_BUYER_PAY gives PROGRESS; a FAIL code inside, a missing status,
                            // TRADE_CLOSED, NOTPAY and any other status all give FAILED.
                            handler.post(() -> callback.onComplete(ResultCode.FAILED, response, response.msg));
                        } else if (decodeInfo.trade_status != null) {
                            if (decodeInfo.trade_status.equalsIgnoreCase(TradeStatus.TRADE_SUCCESS)) {
                                handler.post(() -> callback.onComplete(ResultCode.SUCCESS, response, null));
                            } else if (decodeInfo.trade_status.equalsIgnoreCase(TradeStatus.WAIT_BUYER_PAY)) {
                                handler.post(() -> callback.onComplete(ResultCode.PROGRESS, response, "用户付款中"));
                            } else if (decodeInfo.trade_status.equalsIgnoreCase(TradeStatus.TRADE_CLOSED)) {
                                handler.post(() -> callback.onComplete(ResultCode.FAILED, response, "交易关闭"));
                            } else if (decodeInfo.trade_status.equalsIgnoreCase(TradeStatus.NOTPAY)) {
                                handler.post(() -> callback.onComplete(ResultCode.FAILED, response, "用户未支付"));
                            } else {
                                handler.post(() -> callback.onComplete(ResultCode.FAILED, response, response.msg));
                            }
                        } else {
                            handler.post(() -> callback.onComplete(ResultCode.FAILED, response, response.msg));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    handler.post(()-> callback.onComplete(ResultCode.EXCEPTION,null,e.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Posts refoundParams to the refund endpoint and reports SUCCESS only when the parsed reply's
     * code equals SUCCESS. ylcParams must come from makeRefundRequestParam, because httpParams is
     * not used here.
     */
    public static void refund(Handler handler, YLCParams ylcParams, CompleteBlock callback){
        String url = "https://" + ylcParams.server_ip + "/sisspay/V2TradeRefund";
        DbLog.writeLog("星联Pay-退款请求", BillNoUtil.getCurrentBillNo(), ylcParams.refoundParams.toJson().toString());
        URLSession.shareInstance().startPostTask(url, ylcParams.refoundParams.toJson(),handler, (errCode, responseObj, errMessage) -> {
            if (errCode != URLSessionResultCode.SUCCESS) {
                // Transport errors are reported here as FAILED, whereas the other send methods
                // report them as EXCEPTION.
                handler.post(()-> callback.onComplete(ResultCode.FAILED,null,errMessage));
            } else {
                try {
                    Gson gson = new Gson();
                    YLCRefoundResponse refoundResponse = gson.fromJson(responseObj.toString(), YLCRefoundResponse.class);

                    // The refund reply is wrapped in a new YLCPayResponse so that it fits the
                    // shared CompleteBlock signature; callers read it back from refoundResponse.
                    YLCPayResponse response = new YLCPayResponse();
                    response.refoundResponse = refoundResponse;

                    DbLog.writeLog("星联pay退款结果","", refoundResponse != null ? refoundResponse.toString() : "response == null");
                    // A null parse result or any code other than SUCCESS takes the FAILED branch,
                    // with the gateway's msg as the message.
                    if(refoundResponse != null && refoundResponse.code.equalsIgnoreCase(ResponseCode.SUCCESS)){
                        handler.post(()-> callback.onComplete(ResultCode.SUCCESS,response,refoundResponse.msg));
                    }
                    else handler.post(()-> callback.onComplete(ResultCode.FAILED,response,refoundResponse.msg));
                }catch (Exception e){
                    e.printStackTrace();
                    handler.post(()-> callback.onComplete(ResultCode.EXCEPTION,null, e.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Runs tradeRefundQuery again every 3000 ms while it returns EXCEPTION, and hands the first
     * non-EXCEPTION result straight to callback. times is a one-element array so the nested
     * lambdas can share and update one counter across attempts.
     */
    private static void checkRefundResult(int times[], Handler handler, YLCParams ylcParams, CompleteBlock callback){
        handler.postDelayed(() -> tradeRefundQuery(handler, ylcParams, (code, response, message) -> {
            // Counting starts from whatever times[0] holds on entry; from {0}, the sixth EXCEPTION
            // in a row raises it to 6, which is past 5, so the method gives up with the "cannot
            // confirm refund" message instead of scheduling again.
            times[0] += 1;

            if(code == ResultCode.EXCEPTION) {
                if (times[0] > 5) {
                    handler.post(() -> callback.onComplete(ResultCode.EXCEPTION, null, "由于网络原因，无法确认退款结果，请与客户核对后确认"));
                    return;
                }
                checkRefundResult(times, handler, ylcParams, callback);
            }
            else callback.onComplete(code, response, message);
        }), 3000);
    }

    /**
     * Posts the same refoundParams to the refund-query endpoint and reads the reply directly as
     * JSON, without Gson or decryption. Every outcome passes a null response object, so callers
     * get only the code and the message.
     */
    public static void tradeRefundQuery(Handler handler, YLCParams ylcParams, CompleteBlock callback){
        DbLog.writeLog("退款查询交易状态","", "星联pay查询交易：" + ylcParams.refoundParams.toJson().toString());
        String url = "https://" + ylcParams.server_ip + "/sisspay/V2TradeRefundQuery";
        URLSession.shareInstance().startPostTask(url, ylcParams.refoundParams.toJson(),handler, (errCode, responseObj, errMessage) -> {
            if (errCode != URLSessionResultCode.SUCCESS) {
                handler.post(()-> callback.onComplete(ResultCode.EXCEPTION,null,errMessage));
            } else {
                try {
                    // optString returns "" for a missing key, so a reply without code or without
                    // refund_status falls through to FAILED with the gateway's msg.
                    if(responseObj.has("code") && responseObj.optString("code").equalsIgnoreCase(ResponseCode.SUCCESS)){
                        String refundStatus = "";

                        if(responseObj.has("refund_status")){
                            refundStatus = responseObj.optString("refund_status");
                        }

                        // Only refund_status SUCCESS gives SUCCESS; FAIL and PROCESSING are both
                        // reported as FAILED, told apart only by their message text.
                        if(TextUtils.equals(refundStatus,"SUCCESS")){
                            handler.post(()-> callback.onComplete(ResultCode.SUCCESS,null, null));
                        }
                        else if(TextUtils.equals(refundStatus,"FAIL")){
                            handler.post(()-> callback.onComplete(ResultCode.FAILED,null, "退款失败"));
                        }
                        else if(TextUtils.equals(refundStatus,"PROCESSING")){
                            handler.post(()-> callback.onComplete(ResultCode.FAILED,null, "退款处理中"));
                        }
                        else {
                            handler.post(()-> callback.onComplete(ResultCode.FAILED,null, responseObj.optString("msg")));
                        }
                    }
                    else {
                        handler.post(()-> callback.onComplete(ResultCode.FAILED,null, responseObj.optString("msg")));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    handler.post(()-> callback.onComplete(ResultCode.EXCEPTION,null, e.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Posts siss_pay_id, a request time and a 32-character random string to a fixed endpoint, and
     * reports true along with the phone_orderno_map string when that string is non-empty. handler
     * is passed only to URLSession; every result is posted to the main looper.
     */
    public static void checkTransState(Handler handler, String relsisspayid, AsyncCompleteBlock<String> callback){

        // A fresh Handler is created on the main looper, so callback always runs on the UI thread
        // whatever thread the caller is on.
        Handler guiHandler = new Handler(Looper.getMainLooper());

        JSONObject postData = new JSONObject();
        try {
            postData.put("siss_pay_id", relsisspayid);
            postData.put("request_time", ExtFunc.getSimpleDateTime());
            postData.put("nonce_str", ExtFunc.getRandomStr("", 32));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String vertifyurl = "https://apis.payment.example/sisspay/OrderNoMap";

        URLSession.shareInstance().startPostTask(vertifyurl, postData, handler, (errCode, responseObj, message) -> {
            if (errCode != URLSessionResultCode.SUCCESS) {
                guiHandler.post(() -> callback.onComplete(false,null,message));
            } else {
                try {
                    // getString throws when phone_orderno_map is absent; the catch below reports
                    // that case as false with the exception message.
                    String json2 = responseObj.getString("phone_orderno_map");
                    if (TextUtils.isEmpty(json2)) {
                        //验证失败
                        guiHandler.post(() -> callback.onComplete(false, null, message));
                    } else {
                        guiHandler.post(() -> callback.onComplete(true, json2,""));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    guiHandler.post(() -> callback.onComplete(false, null, e.getLocalizedMessage()));
                }
            }
        });
    }


    /**
     * Overwritten by each call to makePayRequestParam or makeRefundRequestParam; the shown methods
     * only write these two fields, never read them.
     */
    private static String aes_key = "";
    private static String aes_value = "";



    /**
     * Sent as req_rsa_index with every request and has to stay paired with the key that getRsaPub
     * returns.
     */
    public static String getRsaIndex(){
        return "20190428";
    }

    /**
     * Base64 DER public key used by RsaUtils to wrap the AES key, IV and random string of each
     * request.
     */
    public static String getRsaPub(){
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuv20GdI1p84Gs7xgKrwiXgozhGjipYYvGFguc8thz2CuAdAKMztWyX6p0hHLihetu0gjgKr+33wtlI2L/yKWnU9LNSJXG3MMpUPmQl3CbewKO2vMiWiZitGhk7x2IhugPCZXMo6pyJDKSGytt39pFzIpYE+8d0IMP/ZFgIhOdTQIDAQAB";
    }

    /**
     * Every send method in this class uses this callback; obj is null for transport errors, for
     * exceptions and for all refund-query outcomes.
     */
    public interface CompleteBlock{
        void onComplete(final ResultCode code, final YLCPayResponse obj, final String message);
    }

    /**
     * SUCCESS and FAILED are final outcomes, PROGRESS means payment is still pending and should be
     * queried again, and EXCEPTION means no answer could be obtained or parsed.
     */
    public enum ResultCode { SUCCESS, PROGRESS, FAILED, EXCEPTION }

    /**
     * Values of the gateway's top-level code field, compared ignoring case.
     */
    public class ResponseCode {
        public final static String FAIL = "FAIL";
        public final static String SUCCESS = "SUCCESS";
        public final static String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
    }

    /**
     * Values of trade_status in the decrypted query reply, compared ignoring case in
     * queryTransState.
     */
    public class TradeStatus{
        public final static String NOTPAY = "NOTPAY"; //用户未支付
        public final static String TRADE_FAIL = "TRADE_FAIL"; //交易失败
        public final static String WAIT_BUYER_PAY = "WAIT_BUYER_PAY"; //用户付款中
        public final static String TRADE_CLOSED = "TRADE_CLOSED"; //交易关闭
        public final static String TRADE_SUCCESS = "TRADE_SUCCESS"; //交易成功
        public final static String REFUND = "REFUND";
    }
}
