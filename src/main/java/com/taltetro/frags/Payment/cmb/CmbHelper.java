/*
 * Builds CMB polypay requests for sale, sale query, refund and refund query, each as a map of
 * business fields that post adds merchant ids to, then signs and sends. Settings are read from
 * sys-params on every call, so a change takes effect on the next request. toSale and toReturn
 * number their orders so that the matching query methods can rebuild the same orderId. Every
 * outcome, including missing settings and JSON errors, is posted to a main-looper Handler.
 */
package com.taltetro.frags.Payment.cmb;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltetro.dao.DbDao;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * CMB (招商银行) barcode payment: sale, sale query, refund and refund query. Server address and
 * merchant data are the sys-params that CmbSettingActivity saves. Every result reaches the
 * callback on the main thread.
 */
public class CmbHelper {
    public static final String KEY_URL = "cmb_url";
    public static final String KEY_APPID = "cmb_appid";
    public static final String KEY_SECRET = "cmb_secret";
    public static final String KEY_MER_ID = "cmb_mer_id";
    public static final String KEY_USER_ID = "cmb_user_id";

    private static CmbHelper instance = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static CmbHelper getInstance() {
        if (instance == null) {
            synchronized (CmbHelper.class) {
                if (instance == null) {
                    instance = new CmbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 付款码支付; orderId is the current bill number (see toQueryPay).
     */
    public void toSale(double amount, String authCode, URLSessionCompleteBlock1 block) {
        Map<String, String> biz = new HashMap<>();
        // The order id is whatever bill number is current when this runs, so the caller must pass
        // that same number to toQueryPay.
        biz.put("orderId", BillNoUtil.getCurrentBillNo());
        biz.put("authCode", authCode);
        biz.put("txnAmt", toCent(amount));
        biz.put("currencyCode", "156");
        post("/polypay/v1.0/mchorders/pay", biz, block);
    }

    /**
     * 支付查询, by the bill number and the cmbOrderId of the sale.
     */
    public void toQueryPay(String orderId, String cmbOrderId, URLSessionCompleteBlock1 block) {
        Map<String, String> biz = new HashMap<>();
        biz.put("orderId", orderId);
        biz.put("cmbOrderId", cmbOrderId);
        post("/polypay/v1.0/mchorders/orderquery", biz, block);
    }

    /**
     * 退款. flowNo is the pay flow of the sale, cmbOrderId its memo; the refund is numbered
     * flowNo + "R" so toQueryReturn can find it.
     */
    public void toReturn(String flowNo, String cmbOrderId, double payAmount, double refundAmount, URLSessionCompleteBlock1 block) {
        Map<String, String> biz = new HashMap<>();
        // e.g. flowNo "0012" gives orderId "0012R"; toQueryReturn appends the same suffix.
        biz.put("orderId", flowNo + "R");
        biz.put("origCmbOrderId", cmbOrderId);
        // Both amounts go in cents: txnAmt is what the sale paid and refundAmt what is returned
        // now, e.g. 30 and 12.5 give "3000" and "1250".
        biz.put("txnAmt", toCent(payAmount));
        biz.put("refundAmt", toCent(refundAmount));
        biz.put("currencyCode", "156");
        post("/polypay/v1.0/mchorders/refund", biz, block);
    }

    /**
     * 退款查询 of the refund that toReturn started for flowNo.
     */
    public void toQueryReturn(String flowNo, String cmbOrderId, URLSessionCompleteBlock1 block) {
        Map<String, String> biz = new HashMap<>();
        biz.put("orderId", flowNo + "R");
        biz.put("origCmbOrderId", cmbOrderId);
        post("/polypay/v1.0/mchorders/refundquery", biz, block);
    }

    /**
     * Adds the merchant ids, signs the body and the headers with the secret, and posts. Missing
     * settings fail at once.
     */
    private void post(String path, Map<String, String> biz, URLSessionCompleteBlock1 block) {
        String url = DbDao.getSysParms(KEY_URL, "");
        String appId = DbDao.getSysParms(KEY_APPID, "");
        String secret = DbDao.getSysParms(KEY_SECRET, "");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(secret)) {
            mHandler.post(() -> block.onComplete(URLSessionResultCode.FAILED, null, "未设置招行支付参数"));
            return;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        // Added to biz before it is serialised, so the ids travel inside biz_content and are
        // covered by the signature; empty ids are sent as empty strings.
        biz.put("merId", DbDao.getSysParms(KEY_MER_ID, ""));
        biz.put("userId", DbDao.getSysParms(KEY_USER_ID, ""));
        JSONObject body = new JSONObject();
        try {
            // A TreeMap keeps its keys sorted, so both the signed string and the body use the
            // order biz_content, encoding, signMethod, version.
            TreeMap<String, String> fields = new TreeMap<>();
            fields.put("version", "0.0.1");
            fields.put("encoding", "UTF-8");
            fields.put("signMethod", "SHA256");
            // biz is a HashMap, so its key order inside this JSON is not fixed, but the signature
            // is taken over this exact string, so the two still match.
            fields.put("biz_content", new JSONObject(biz).toString());
            String sign = sign(fields, secret);
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            body.put("sign", sign);

            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            Map<String, String> headers = new HashMap<>();
            headers.put("appid", appId);
            headers.put("timestamp", timestamp);
            // The header signature chains the body sign with appid, secret and the timestamp in
            // seconds, joined in the order shown.
            headers.put("apisign", sha256("appid=" + appId + "&secret=" + secret + "&sign=" + sign + "&timestamp=" + timestamp));
            URLSession.shareInstance().doPostTaskHead(url + path, body, mHandler, headers, block);
        } catch (JSONException e) {
            // Only a JSON error is caught here; the block gets EXCEPTION with a null response.
            mHandler.post(() -> block.onComplete(URLSessionResultCode.EXCEPTION, null, "[未知异常]\n" + e.toString()));
        }
    }

    /**
     * SHA-256 of "k1=v1&k2=v2...&key=secret" over the fields in key order.
     */
    private static String sign(TreeMap<String, String> fields, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // e.g. "biz_content={...}&encoding=UTF-8&signMethod=SHA256&version=0.0.1&key=" followed by
        // the secret.
        sb.append("key=").append(secret);
        return sha256(sb.toString());
    }

    /**
     * Returns the 64 lowercase hex characters of the SHA-256 digest of the UTF-8 bytes, or "" if
     * hashing throws.
     */
    private static String sha256(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(content.getBytes("utf-8"))) {
                // & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff" and 10 as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 12.5 gives "1250".
     */
    private static String toCent(double amount) {
        // Math.round rounds half up to whole cents, so 0.125 gives "13" and 0 gives "0".
        return String.valueOf(Math.round(amount * 100));
    }
}
