/*
 * Serialised by Gson under the exact field names shown, then reparsed into an org.json object for
 * sending.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员充值
 */
public class MemberRechargeRequest {
    public String as_vipNo = "";//会员卡号
    public String branch_no = "";//门店号
    public double amount = 0;//充值金额
    public double real_amount = 0;//实收金额
    public String flow_no = "";//流水号
    public String oper_id = "";//操作员工号
    public MemberRechargePaymentFlow paymentFlow;//付款流水

    /**
     * Gson leaves paymentFlow out while it is null. A parse failure is logged and gives an empty
     * object.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        // Doubles go out in Gson's form, so an amount of 50 is written as 50.0.
        String body = gson.toJson(this);
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            // Only logged, so the caller receives an object with no keys and no exception.
            Log.database(e.getMessage());
            json = new JSONObject();
        }
        return json;
    }
}
