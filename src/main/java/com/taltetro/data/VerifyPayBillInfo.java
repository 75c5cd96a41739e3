/*
 * Member and external transaction details for a payment check, serialized with Gson and then
 * parsed by org.json.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPayBillInfo {
    public String VipNo;
    public String billNo;//外部交易流水
    public String orgi_billNo;//原外部交易流水
    public String time;//交易时间
    public double total_amt;//交易总额
    public String wOrderNo;//校验支付后核销单号
    public String GZ_flow_no;//预开工单流水

    /**
     * Setting both fields to "" keeps the wOrderNo and GZ_flow_no keys in the JSON even when
     * unused, while the other strings stay null and are omitted.
     */
    public VerifyPayBillInfo() {
        this.wOrderNo = "";//校验支付后核销单号
        this.GZ_flow_no = "";//预开工单流水
    }

    /**
     * On a JSONException, the message is logged and an empty object is returned.
     */
    public JSONObject toJson(){
        Gson gson = new Gson();
        String sJson = gson.toJson(this);
        JSONObject oJson;
        try {
            oJson = new JSONObject(sJson);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            oJson = new JSONObject();
        }
        return oJson;
    }
}
