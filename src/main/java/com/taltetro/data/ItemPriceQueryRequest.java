/*
 * Bundles VipNo, VipAccNum and a list of SaleFlow items, and converts them to a JSONObject through
 * Gson and a reparse, logging a parse failure and returning an empty object in that case.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemPriceQueryRequest {
    public JSONObject toJson() {
        // Gson omits VipNo and Items when they are null but always writes VipAccNum, which is 0.0
        // if unset.
        String json = new Gson().toJson(this);
        try {
            return new JSONObject(json);
        }catch (JSONException jse) {
            Log.database(jse.getMessage());
            return new JSONObject();
        }
    }

    public String VipNo;
    public double VipAccNum;
    public List<SaleFlow> Items;
}
