/*
 * Groups sale lines, payment lines and a pay-bill record for verification, serialized by toJson.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyBillInfos {
    public ArrayList<SaleFlow> Items;//结算信息集合
    public ArrayList<PayFlow> Paies;//结算信息集合
    public VerifyPayBillInfo payBillInfo;
    public VerifyBillInfos() {
    }

    /**
     * Gson nests payBillInfo as a plain object through reflection rather than through that class's
     * own toJson; null members are omitted, and a parse error gives an empty object.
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
