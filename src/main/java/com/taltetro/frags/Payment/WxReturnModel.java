/*
 * Builds a refund request for a recorded payment flow, posts it to a payment server and reports
 * the outcome through an OnWxReturnListener. sendToWxReturn loads the payment parameters from the
 * local database and has getWxPayInfo assemble the request. It then posts the request's JSON to
 * the server's refund endpoint. When that post itself fails, the outcome is unknown, so
 * checkWxRefundResult polls the order-query endpoint every three seconds, sharing one counter
 * across retries, until it gets an answer or gives up. Successful responses are parsed with Gson
 * into WxPayReturnInfo and turned into a success flag and a message.
 */
package com.taltetro.frags.Payment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltetro.dao.DbDao;
import com.taltetro.data.PayFlow;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.WxPayInfo;
import com.taltetro.data.WxPayParam;
import com.taltetro.data.WxPayReturnInfo;
import com.taltetro.interfaces.OnWxReturnListener;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LibUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;

import java.util.Random;

import org.json.JSONObject;

public class WxReturnModel {
    /**
     * Tag passed to Loger for this class's log lines.
     */
    private static String TAG="WxReturnModel";
    private Context mContext;

    public static WxPayParam getWxPayParam(final Context mContext){
        // Yields null when no "WXZF" parameter row is stored, which sendToWxReturn reports to the
        // listener as a parameter error.
        RawMobilePaymentParam rmp=DbDao.getMobilePaymentParam(mContext,"WXZF");
        return rmp==null?null:rmp.mapToWxPayParam();
    }

    /**
     * Fills a WxPayInfo for a full refund of payFlow, filling unused fields with empty strings,
     * and encrypts the key identifiers into request_data.
     */
    public static WxPayInfo getWxPayInfo(final Context mContext, final WxPayParam wxpp, PayFlow payFlow){
        String softDogId="00000000";

        // The soft dog id and serial keep their fallback values when no matching parameter row
        // exists.
        RawMobilePaymentParam rmp=DbDao.getMobilePaymentParam(mContext,"SoftDogId");
        if(rmp!=null){
            softDogId=rmp.mapToSoftDogId();
        }

        String softDogSerial="";
        rmp=DbDao.getMobilePaymentParam(mContext,"SoftDogSerial");
        if(rmp!=null){
            softDogSerial=rmp.mapToSoftDogSerial();
        }

        // A stored flow number is trimmed and used as the refund number's prefix, otherwise the
        // current bill number is used.
        String billNo = "";
        if (!TextUtils.isEmpty(payFlow.flow_no)) {
            billNo = payFlow.flow_no.trim();
        } else {
            billNo = BillNoUtil.getCurrentBillNo();
        }
        // Pads the refund number to 30 characters with random digits: a 5-character "BN123" gets
        // 25 digits. A prefix of 30 or more characters makes leftlen zero or negative, so nothing
        // is appended.
        int leftlen=30-billNo.length();
        String others="";
        StringBuilder sb=new StringBuilder();
        for(int x=0;x<leftlen;x++){
            sb.append(String.valueOf(new Random().nextInt(10)));
        }
        others=sb.toString();
        String outRefundNo = billNo+others;

        final WxPayInfo wxPayInfo=new WxPayInfo();
        wxPayInfo.appid=wxpp.appid;
        wxPayInfo.sub_appid ="";
        wxPayInfo.mch_id=wxpp.mchId;
        wxPayInfo.sub_mch_id=wxpp.mchSubId;
        wxPayInfo.device_info ="";
        wxPayInfo.sign ="";

        String bName= DbDao.getSysParms("BranchName","");
        if(!TextUtils.isEmpty(bName)){
            wxPayInfo.body="退款-"+bName;
        }else{
            wxPayInfo.body="退款";
        }

        wxPayInfo.detail ="";
        wxPayInfo.attach ="";
        wxPayInfo.transaction_id ="";
        // The original order is identified by the memo of the payment flow, not by its flow
        // number.
        wxPayInfo.out_trade_no =payFlow.memo;
        wxPayInfo.nonce_str = ExtFunc.randomStr();
        // Amounts go out as whole hundredths; rounding matters because 19.99*100 is
        // 1998.9999999999998 in double arithmetic, which a plain cast would cut to 1998 but
        // Math.round turns into 1999.
        wxPayInfo.total_fee =(int)Math.round(payFlow.pay_amount*100);
        wxPayInfo.fee_type ="";
        wxPayInfo.spbill_create_ip ="";
        wxPayInfo.time_start ="";
        wxPayInfo.time_expire ="";
        wxPayInfo.goods_tag ="";
        wxPayInfo.auth_code ="";
        wxPayInfo.key = wxpp.transKey;
        // Truncation keeps out_refund_no at most 30 characters even when the prefix alone is
        // longer.
        wxPayInfo.out_refund_no =outRefundNo.length()>30?outRefundNo.substring(0,30):outRefundNo;
        // refund_fee equals total_fee, so the whole paid amount is refunded.
        wxPayInfo.refund_fee=(int)Math.round(payFlow.pay_amount*100);
        wxPayInfo.app_name ="示例微POS";
        wxPayInfo.softdog_id =softDogId;
        wxPayInfo.lock_serial_no =softDogSerial;
        wxPayInfo.notify_url ="www.retail.example";
        wxPayInfo.sell_way ="A";
        wxPayInfo.branch_no ="";
        wxPayInfo.wxpay_serverip ="";
        wxPayInfo.cus_name ="";
        wxPayInfo.flow_no ="";

        // Newline-separated identifiers, key, original order number and fee; this field order is
        // the plaintext layout that LibUtil encrypts into request_data.
        String reqData=wxPayInfo.appid+"\n"+
                wxPayInfo.mch_id+"\n"+
                wxPayInfo.sub_mch_id+"\n"+
                wxPayInfo.key+"\n"+
                payFlow.memo+"\n"+
                String.valueOf(wxPayInfo.total_fee);

        Loger.e(TAG, "payFlow.memo = " + payFlow.memo);

        LibUtil libUtil=new LibUtil(mContext);

        wxPayInfo.request_data=libUtil.RsaAlipayEncrypt(reqData);

        return wxPayInfo;
    }

    /**
     * Only a null listener skips every callback; a retry loop is started only when a listener
     * exists, because checkWxRefundResult calls it without null checks.
     */
    public static void sendToWxReturn(final Context mContext, PayFlow pf, final OnWxReturnListener orl){
        WxPayParam wxpp=getWxPayParam(mContext);
        if(wxpp==null){
            if(orl!=null) {
                orl.onReturnComplete(false, "微信支付参数错误！");
            }
            return;
        }

        final WxPayInfo wpi=getWxPayInfo(mContext,wxpp,pf);

        String url="http://"+wxpp.serverip+"/wxpay/refund";

        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one.
        URLSession.shareInstance().startPostTask(url, wpi.toJson(), new Handler(), new URLSessionCompleteBlock() {
            @Override
            public void onComplete(URLSessionResultCode resultCode, JSONObject response, String Tag) {
                if (resultCode != URLSessionResultCode.SUCCESS) {
                    // 发送电子支付退款结果不确定，需要发送查询
                    if (orl != null) {
                        // A one-element array acts as a mutable counter that the anonymous
                        // callbacks of every retry can share and increment.
                        int counts[] = { 0 };
                        // The query resends the same request JSON, so the server can locate the
                        // order by the same fields.
                        checkWxRefundResult(counts, wxpp, wpi.toJson(), new Handler(), orl);
                    }
                    return;
                }
                WxPayReturnInfo rInfo = new Gson().fromJson(response.toString(), WxPayReturnInfo.class);
                // return_code is checked before result_code, giving a communication-level failure
                // its own message.
                if (!rInfo.return_code.equalsIgnoreCase("SUCCESS")) {
                    if (orl != null) {
                        orl.onReturnComplete(false, "退款失败\n" +rInfo.return_msg);
                    }
                    return;
                }
                if (!rInfo.result_code.equalsIgnoreCase("SUCCESS")) {
                    String err_code_des = rInfo.err_code_des==null?"":rInfo.err_code_des;
                    if (orl != null) {
                        orl.onReturnComplete(false, "退款失败！\n" + err_code_des);
                    }
                    return;
                }
                if (orl != null) {
                    orl.onReturnComplete(true, "退款成功");
                }
            }
        });
    }

    /**
     * 通过查询订单信息再确认一次退款是否成功
     */
    private static void checkWxRefundResult(final int counts[], final WxPayParam wxpp, final JSONObject wpi, final Handler h,
                                      final OnWxReturnListener orl) {
        // Each call schedules exactly one query 3000 ms later on h; retries recurse through this
        // method.
        final String url = "http://" + wxpp.serverip + "/wxpay/orderquery";

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                URLSession.shareInstance().startPostTask(url, wpi, h, new URLSessionCompleteBlock() {
                    @Override
                    public void onComplete(URLSessionResultCode resultCode, JSONObject response, String Tag) {
                        // Counts every response, though only failures consult it: the sixth failed
                        // query makes the count 6, which exceeds 5, so there are at most six
                        // attempts about 18 seconds apart in total.
                        counts[0]++;
                        if (resultCode != URLSessionResultCode.SUCCESS) {
                            if (counts[0] > 5) { // 查询失败超过5次，退出检查，返回电子支付退款失败
                                // The give-up message is posted to h instead of being delivered
                                // inside the network callback.
                                h.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        orl.onReturnComplete(false, "由于网络原因，无法确认退款结果，请与客户核对后确认");
                                    }
                                });
                            } else {
                                checkWxRefundResult(counts, wxpp, wpi, h, orl);
                            }
                            return;
                        }
                        WxPayReturnInfo rInfo = new Gson().fromJson(response.toString(), WxPayReturnInfo.class);
                        // Only when both codes are SUCCESS does trade_state decide: SUCCESS means
                        // the order still stands as paid and is reported as not refunded, REFUND
                        // is reported as success, and any other state is reported as failure with
                        // the state text.
                        if (rInfo.return_code.equalsIgnoreCase("SUCCESS")
                                && rInfo.result_code.equals("SUCCESS")) {
                            // 退款失败
                            if (rInfo.trade_state.equalsIgnoreCase("SUCCESS")) {
                                orl.onReturnComplete(false, "退款未成功");
                                return;
                            }
                            // 退款成功
                            if (rInfo.trade_state.equals("REFUND")) {
                                orl.onReturnComplete(true, "退款成功");
                            } else {
                                orl.onReturnComplete(false, "退款失败\n"
                                            + rInfo.trade_state);
                            }
                            return;
                        }
                        // For other responses, return_msg is appended in brackets unless it is
                        // null or "OK".
                        String err_code_des = rInfo.err_code_des==null?"":rInfo.err_code_des;
                        String errMsg = "";
                        if (rInfo.return_msg != null && !rInfo.return_msg.equalsIgnoreCase("OK")) {
                            errMsg = err_code_des + "[" + rInfo.return_msg + "]";
                        }else{
                            errMsg=err_code_des;
                        }
                        orl.onReturnComplete(false, "退款失败\n" + errMsg);
                    }
                });
            }
        }, 3000);
    }

    /**
     * 获取随机数字
     * @param length 多少位数字
     */
    private static String randomStr(int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int i1 = (int) (Math.random()*10);
            sb.append(i1);
        }
        return sb.toString();
    }

}
