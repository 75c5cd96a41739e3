/*
 * Builds a signed Alipay V2 refund request from a pay flow and posts it to the pay server, then
 * turns the reply into a success flag and a message for the listener. getAlipayInfo reads the
 * dongle id and serial plus the branch and operator, fills the request and encrypts a joined sign
 * string. sendToAliReturn loads the ZFB2 parameters, calls getAlipayInfo and parses
 * alipay_trade_refund_response.
 */
package com.taltetro.frags.Payment;

import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AlipayInfoV2;
import com.taltetro.data.AlipayParamV2;
import com.taltetro.data.AlipayTradePayResponse;
import com.taltetro.data.PayFlow;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.interfaces.OnWxReturnListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LibUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import org.json.JSONObject;

/**
 * 支付宝退款 through the pay server of the ZFB2 (Alipay V2) parameters. The pay flow's memo holds
 * the Alipay trade_no of the sale and pay_amount the amount to refund.
 */
public class AliReturnModel {
    private static String TAG = "AliReturnModel";
    private static final String SUCCESS = "10000";

    public static AlipayInfoV2 getAlipayInfo(final FragmentActivity mContext, final AlipayParamV2 param, PayFlow payFlow) {
        RawMobilePaymentParam rmp = DbDao.getMobilePaymentParam(mContext, "SoftDogId");
        // Without a stored SoftDogId, the fixed fallback "00000000" is sent; a missing serial
        // becomes an empty string.
        String softDogId = rmp != null ? rmp.mapToSoftDogId() : "00000000";
        rmp = DbDao.getMobilePaymentParam(mContext, "SoftDogSerial");
        String softDogSerial = rmp != null ? rmp.mapToSoftDogSerial() : "";

        // A blank flow number falls back to the current bill number, which also becomes flow_no
        // below.
        String billNo = !TextUtils.isEmpty(payFlow.flow_no) ? payFlow.flow_no.trim() : BillNoUtil.getCurrentBillNo();
        // Seconds since the epoch as text; with bill "A001" and seconds ending in 12345,
        // out_request_no below is "A00112345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        AlipayInfoV2 info = new AlipayInfoV2();
        info.trade_no = payFlow.memo == null ? "" : payFlow.memo.trim();
        info.app_id = param.appid;
        info.store_id = param.storeId;
        info.privite_key_str = param.privite_key_str;
        info.privite_key_str_p2 = param.privite_key_str_p2;
        info.alipay_publick_key_str = param.alipay_publick_key_str;
        info.alipay_publick_key_str_p2 = param.alipay_publick_key_str_p2;
        info.refund_amount = ExtFunc.formatDoubleValue(payFlow.pay_amount);
        // 退款单号: the bill plus the last five digits of the time, so a retry is a new request.
        info.out_request_no = billNo + timestamp.substring(timestamp.length() - 5);
        info.branch_no = DbDao.getSysParms("BranchNo");
        info.app_name = "零售移动POS";
        info.softdog_id = softDogId;
        info.lock_serial_no = softDogSerial;
        info.sell_way = "A";
        info.flow_no = billNo;
        info.operator_id = ApplicationContext.getApplicationContext(mContext).getLoginOperId();

        // Six fields joined with the literal "[sp]", using the same formatted refund_amount that
        // is sent, so the encrypted value matches the request; the _p2 key parts are not included.
        String signString = info.app_id + "[sp]" +
                info.store_id + "[sp]" +
                info.refund_amount + "[sp]" +
                info.trade_no + "[sp]" +
                info.privite_key_str + "[sp]" +
                info.alipay_publick_key_str;
        LibUtil libUtil = new LibUtil(mContext);
        // The encrypted string is sent as request_data; this method does no network work.
        info.request_data = libUtil.RsaAlipayEncrypt(signString);
        return info;
    }

    public static void sendToAliReturn(final FragmentActivity mContext, PayFlow pf, final OnWxReturnListener orl) {
        RawMobilePaymentParam rmp = DbDao.getMobilePaymentParam(mContext, "ZFB2");
        // With no ZFB2 row the listener is told at once and nothing is sent.
        if (rmp == null) {
            orl.onReturnComplete(false, "支付宝支付参数错误！");
            return;
        }
        AlipayParamV2 param = rmp.mapToAlipayParamV2();
        AlipayInfoV2 info = getAlipayInfo(mContext, param, pf);
        Loger.e(TAG, "payFlow.memo = " + pf.memo);

        String url = "http://" + param.serverip + "/PayServer/AlipayV2refund";
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, normally the main thread; the callback runs there.
        URLSession.shareInstance().startPostTask(url, info.toJson(), new Handler(), (URLSessionResultCode resultCode, JSONObject response, String message) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                orl.onReturnComplete(false, "退款失败\n" + message);
                return;
            }
            try {
                // A missing alipay_trade_refund_response key, or a null response, throws and is
                // reported through the catch below.
                JSONObject object = response.getJSONObject("alipay_trade_refund_response");
                AlipayTradePayResponse rInfo = new Gson().fromJson(object.toString(), AlipayTradePayResponse.class);
                // Only code "10000", compared ignoring case, counts as a refund; e.g. msg
                // "Business Failed" with sub_msg "X" gives "退款失败\nBusiness Failed[X]".
                if (SUCCESS.equalsIgnoreCase(rInfo.code)) {
                    orl.onReturnComplete(true, "退款成功");
                } else {
                    String errMsg = rInfo.msg == null ? "" : rInfo.msg;
                    if (rInfo.sub_msg != null) {
                        errMsg = errMsg + "[" + rInfo.sub_msg + "]";
                    }
                    orl.onReturnComplete(false, "退款失败\n" + errMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                orl.onReturnComplete(false, "退款失败\n" + e.getLocalizedMessage());
            }
        });
    }
}
