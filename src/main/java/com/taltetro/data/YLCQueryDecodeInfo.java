/*
 * Decoded reply fields matching YLCPayDecodeInfo, plus third_trade_no, openid and trade_status.
 * toString formats them for logging, and toJson produces a JSONObject copy.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCQueryDecodeInfo {
    /**
     * The random strings are kept exactly as received; nothing here compares them with the values
     * that were sent.
     */
    public String random_str_a;
    public String random_str_b;
    public String code;
    public String trade_no;
    public String out_trade_no;
    public String siss_pay_channel;
    public String pay_way;
    public String total_amount;
    public String trade_time;
    /**
     * third_trade_no and openid are absent from YLCPayDecodeInfo, so these two fields only exist
     * on query results.
     */
    public String third_trade_no;
    public String buyer_user_id;
    public String buyer_logon_id;
    public String openid;
    public String receipt_amount;
    /**
     * trade_status is plain text; nothing here checks or maps its values.
     */
    public String trade_status;

    @Override
    public String toString() {
        return "YLCQueryDecodeInfo{" +
                "random_str_a='" + random_str_a + '\'' +
                ", random_str_b='" + random_str_b + '\'' +
                ", code='" + code + '\'' +
                ", trade_no='" + trade_no + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", siss_pay_channel='" + siss_pay_channel + '\'' +
                ", pay_way='" + pay_way + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", trade_time='" + trade_time + '\'' +
                ", third_trade_no='" + third_trade_no + '\'' +
                ", buyer_user_id='" + buyer_user_id + '\'' +
                ", buyer_logon_id='" + buyer_logon_id + '\'' +
                ", openid='" + openid + '\'' +
                ", receipt_amount='" + receipt_amount + '\'' +
                ", trade_status='" + trade_status + '\'' +
                '}';
    }
    /**
     * A parse failure prints a stack trace and returns an empty JSONObject, never null.
     */
    public JSONObject toJson(){
        String st= MyGson.getInstance().toJsonString(this);
        try {
            return new JSONObject(st);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
