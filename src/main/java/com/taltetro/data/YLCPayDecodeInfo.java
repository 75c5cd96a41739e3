/*
 * Fields read back from a decoded payment reply: both random strings, code, trade numbers,
 * channel, pay way, amounts, trade time and buyer ids. toString formats them for logging, and
 * toJson re-emits them as a JSONObject.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCPayDecodeInfo {
    public String random_str_a;
    public String random_str_b;
    public String code;
    public String trade_no;
    public String out_trade_no;
    public String siss_pay_channel;
    public String pay_way;
    /**
     * total_amount and receipt_amount are separate text fields that nothing here compares or
     * parses, so any numeric check must convert them first.
     */
    public String total_amount;
    public String trade_time;
    public String buyer_user_id;
    public String buyer_logon_id;
    public String receipt_amount;

    @Override
    public String toString() {
        return "YLCPayDecodeInfo{" +
                "random_str_a='" + random_str_a + '\'' +
                ", random_str_b='" + random_str_b + '\'' +
                ", code='" + code + '\'' +
                ", trade_no='" + trade_no + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", siss_pay_channel='" + siss_pay_channel + '\'' +
                ", pay_way='" + pay_way + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", trade_time='" + trade_time + '\'' +
                ", buyer_user_id='" + buyer_user_id + '\'' +
                ", buyer_logon_id='" + buyer_logon_id + '\'' +
                ", receipt_amount='" + receipt_amount + '\'' +
                '}';
    }
    /**
     * Returns an empty JSONObject instead of null when the MyGson output fails to parse.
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
