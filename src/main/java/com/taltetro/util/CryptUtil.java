/*
 * Builds the MD5 signature for a card-payment request. The amount, order number and extra
 * parameters are joined into a sorted query string, the merchant key is appended, and the MD5 of
 * that text is returned as 32 upper-case hex characters.
 */
package com.taltetro.util;

import com.iboxpay.cashbox.minisdk.model.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 盒子支付签名: the MD5 signature sent with an iBox (HuiPos) card payment.
 */
public class CryptUtil {

    /**
     * MD5 over "key=value" pairs of amount, orderNo and every attach parameter, sorted by key and
     * joined with "&", followed by "&key=" and the merchant's md5 key; upper-case hex. Empty
     * values are left out. config and reserved (the callers pass null) are not part of the
     * signature.
     */
    public static String getDefaultSign(Config config, String amount, String orderNo, String reserved,
                                        String md5Key, Map<String, String> attach) {
        // The TreeMap keeps keys in String order, which is case-sensitive with capitals first, so
        // the sorting needs no separate step.
        TreeMap<String, String> params = new TreeMap<>();
        if (attach != null) {
            params.putAll(attach);
        }
        // Put after the attach entries, so these values replace any attach entries of the same
        // names.
        params.put("amount", amount);
        params.put("orderNo", orderNo);

        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Example: attach {b=2, c=""}, amount "100", orderNo "A1" signs the text
            // "amount=100&b=2&orderNo=A1&key=" followed by md5Key.
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(md5Key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two hex digits per byte, so the 16-byte digest gives 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers receive "" instead of a signature when hashing throws.
            return "";
        }
    }
}
