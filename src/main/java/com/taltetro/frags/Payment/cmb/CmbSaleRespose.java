/*
 * Mirrors the CMB reply with public string fields. toJson turns it back into an org.json object,
 * and getStringStringMap opens the nested biz_content string as a map.
 */
package com.taltetro.frags.Payment.cmb;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply of the CMB (招商银行) pay server. returnCode is the transport result, respCode the business
 * result ("SUCCESS" both); biz_content is a JSON string with the trade data (tradeState,
 * refundState, txnAmt, dscAmt, cmbOrderId ...).
 */
public class CmbSaleRespose {
    public String version;
    public String encoding;
    public String signMethod;
    public String sign;
    public String returnCode;
    public String respCode;
    public String respMsg;
    public String errCode;
    public String biz_content;

    public JSONObject toJson() {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(this);
        try {
            // A parse failure is printed and gives an empty object.
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * The fields of respose.biz_content as strings; empty when there is none.
     */
    public Map<String, String> getStringStringMap(CmbSaleRespose respose) {
        // Reads the argument's biz_content, not this object's; a null biz_content makes Gson
        // return null, which becomes an empty map.
        Map<String, String> map = new Gson().fromJson(respose.biz_content, new TypeToken<Map<String, String>>() {
        }.getType());
        return map == null ? new HashMap<>() : map;
    }
}
