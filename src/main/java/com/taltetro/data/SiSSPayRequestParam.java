/*
 * Payment request parameters covering app and branch identity, order amounts, goods lines, refunds
 * and an auth code, serialized through toJson.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiSSPayRequestParam {

    public String app_name;
    public String app_ver;
    public String payc_ver;
    public String branch_name;
    public String softdog_id;
    /**
     * Because these three fields are preset, server_ip, lock_serial_no and trade_no are present in
     * the JSON unless set to null.
     */
    public String server_ip = "api.payservice.example";
    public String lock_serial_no = "";
    public String trade_no = "";

    public String out_request_no;
    public String pay_way;
    public JSONArray goods_detail;
    public String request_data;
    public String out_trade_no;
    public String order_title;
    /**
     * Amounts are Strings, so their text is sent as given, with no numeric formatting.
     */
    public String total_amount;
    public String discountable_amount;
    public String undiscountable_amount;
    public String siss_posid;
    public String siss_oper_id;
    public String siss_oper_name;
    public String siss_pay_id;

    public String refund_amount;

    public String branch_no;
    public String version;
    public String auth_code;

    public String OrgTradeTime;

    public JSONObject toJson(){
        Gson gson = new Gson();
        String sJson = gson.toJson(this);
        JSONObject oJson;
        try {
            oJson = new JSONObject(sJson);
            // goods_detail is put again after parsing so that the key holds the JSONArray itself
            // rather than Gson's reflective rendering of it; a null array removes the key.
            oJson.put("goods_detail", goods_detail);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            oJson = new JSONObject();
        }
        return oJson;
    }
}
