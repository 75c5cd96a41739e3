/*
 * Customer record whose eight text fields all start as empty strings, so the Gson-based toJson
 * emits every key unless a caller sets one to null.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息
 */
public class CustInfo {
    public String cust_no = "";
    public String cust_name = "";
    public String cust_man = "";
    public String cust_addr = "";
    public String cust_tel = "";
    public String cust_other1 = "";
    public String cust_other2 = "";
    public String cust_other3 = "";
    public CustInfo() {
    }
    /**
     * Serializes with Gson and reparses the text; a JSONException is logged and an empty object
     * returned.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String custInfoStr = gson.toJson(this);
        try {
            return new JSONObject(custInfoStr);
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return new JSONObject();
    }
}
