/*
 * Carries the sale lines, discount type and value, and cashier credentials for a discount or
 * rounding request, serialized to a JSONObject with Gson.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:折扣，抹零时用到的请求
 */
public class DiscountBillRequest {
    public List<SaleFlow> Items;//折扣或抹零的时候需要请求的货号
    public String DiscountType;

    public String cashier_id;
    public String cashier_pw;

    public double DiscountValue;

    /**
     * Items is left null, so Gson omits it until a list is assigned.
     */
    public DiscountBillRequest() {
        DiscountType = "";
        DiscountValue = 0;
        cashier_id = "";
        cashier_pw = "";

    }

    /**
     * 折扣时调用
     */
    public JSONObject toJson() {
        // Each SaleFlow in Items is nested as a JSON object; a parse failure is logged and an
        // empty object returned.
        Gson gson = new Gson();
        String discountBillRequestStr = gson.toJson(this);
        try {
            return new JSONObject(discountBillRequestStr);
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return new JSONObject();
    }

}
