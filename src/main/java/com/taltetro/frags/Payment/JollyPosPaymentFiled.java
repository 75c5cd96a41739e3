/*
 * Defines the bundle keys used to exchange payment data with an external pay launcher app and
 * builds the intent that asks it for a bank card payment. JollyBankCardPay packs the amount in fen
 * under AMOUNT together with PAYWAY inside a Bundle stored as the extra "mbundle". The helper
 * yuanToFen converts a decimal yuan string to a fen string without floating point, and removeZero
 * strips its leading zeros.
 */
package com.taltetro.frags.Payment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.taltetro.util.BillNoUtil;

public class JollyPosPaymentFiled {
    //java跟金牌支付对接的字段
    //AMOUNT: 金额字段，单位为分

    public static final String ENTRYMASK = "Entry_Mask";
    /**
     * Key strings are matched literally by the other app, so their spelling and spacing must stay
     * exactly as written.
     */
    public static final String STATUS = "status";
    public static final String PAN = "pan";

    public static final String MID = "mid";

    public static final String TID = "tid";

    public static final String REASON = "reson";
    public static final String TPDU = "tpdu";
    public static final String POSENTRYMODE = "pos entry mode";
    public static final String AUTHCODE = "auth code";
    public static final String RRN = "rrn";
    public static final String RET_CODE = "result code";
    public static final String ISSUER_RESPCODE = "issuer response code";
    public static final String AMOUNT = "amount";
    public static final String VOUCHER_NO = "voucher_no";
    public static final String ORG_VOUCHER_NO = "Org_voucher_No";
    public static final String TRANSACTIONDATETIME = "transaction date and time";
    public static final String OPERATOR = "operator";
    public static final String TRANSTYPE = "trans type";
    public static final String HOSTPORT = "hostport";
    public static final String HOSTIP = "hostip";
    public static final String TMKINDEX = "tmkindex";
    public static final String TMK = "tmk";

    public static final String RECORDS = "records";


    public static final String PAYWAY = "payway";



    public static final String QRCODE = "QRCODE";

    /**
     * Builds an explicit launch intent for the external pay launcher; the caller has to start it.
     * The amount is yuan times 100 rounded to the nearest fen, so 12.5 gives
     * 1250.
     */
    public static Intent JollyBankCardPay(double price){

        String jolly_voucher_no = String.valueOf(System.currentTimeMillis()/1000);
        jolly_voucher_no.substring(jolly_voucher_no.length() - 5);

        BillNoUtil.getCurrentBillNo();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("com.jl.paylauncher", "com.jl.paylauncher.MainActivity");
        Bundle mBundle = new Bundle();

        // Math.round rounds half up before the cast, so 0.125 yuan becomes 13 fen.
        mBundle.putInt(JollyPosPaymentFiled.AMOUNT, (int)Math.round(price*100));
        mBundle.putInt(JollyPosPaymentFiled.PAYWAY, 1);

        intent.setComponent(cn);

        // The amounts sit inside a nested Bundle under "mbundle" rather than as top-level extras,
        // so the receiving side has to unpack that bundle.
        intent.putExtra("mbundle", mBundle);


        return intent;
    }

    /**
     * Works on text, so no binary rounding can occur; null, blank or "null" input yields "0".
     */
    private static String yuanToFen(String yuanAmount) {
        StringBuilder sb = new StringBuilder();
        if (yuanAmount != null && yuanAmount.trim().length() > 0 && !yuanAmount.equalsIgnoreCase("null")) {
            int pointindex = yuanAmount.indexOf(".");
            // A string without a dot, such as "12", takes the else branch and becomes "1200".
            if (pointindex > 0) {
                // A trailing dot such as "12." becomes "1200"; a whole part of "0" is dropped so
                // that "0.5" becomes "50" and not "050".
                if (yuanAmount.length() == pointindex + 1) {
                    String yuanTZ = yuanAmount.substring(0, pointindex);
                    sb.append(!"0".equals(yuanTZ) ? yuanTZ : "");
                    sb.append("00");
                } else if (yuanAmount.length() == pointindex + 2) {
                    String yuanTZ = yuanAmount.substring(0, pointindex);
                    sb.append(!"0".equals(yuanTZ) ? yuanTZ : "");
                    sb.append(yuanAmount.substring(pointindex + 1, pointindex + 2));
                    sb.append("0");
                } else if (yuanAmount.length() == pointindex + 3) {
                    String yuanTZ = yuanAmount.substring(0, pointindex);
                    sb.append(!"0".equals(yuanTZ) ? yuanTZ : "");
                    sb.append(yuanAmount.substring(pointindex + 1, pointindex + 3));
                } else {
                    String yuanTZ = yuanAmount.substring(0, pointindex);
                    sb.append(!"0".equals(yuanTZ) ? yuanTZ : "");
                    sb.append(yuanAmount.substring(pointindex + 1, pointindex + 3));
                }
            } else {
                sb.append(yuanAmount);
                sb.append("00");
            }
        } else {
            sb.append("0");
        }
        // A result made only of zeros, such as from "0.00", comes back from removeZero as "" and
        // is turned into "0" below.
        String fenAmount = removeZero(sb.toString());
        if (fenAmount != null && fenAmount.trim().length() > 0 && !fenAmount.trim().equalsIgnoreCase("null")) {
            return fenAmount;
        } else {
            return "0";
        }

    }

    /**
     * Returns the text from the first character that is not '0'; "0050" gives "50", while all
     * zeros, null, blank or "null" give "".
     */
    public static String removeZero(String amount) {
        if (amount != null && amount.trim().length() > 0 && !amount.trim().equalsIgnoreCase("null")) {
            try {
                for (int i = 0; i < amount.length(); i++) {
                    if (amount.charAt(i) != '0') {
                        return amount.substring(i);
                    }
                }
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

}
