/*
 * One item row of a plan, with its prices and quantity limits, that can be stored as Serializable
 * or turned into JSON.
 */
package com.taltetro.sheet.special;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class t_pub_plan_detail implements Serializable {
    public String plan_no;
    public int row_id;
    public String item_no;
    public String item_subno;
    public int temp_col;
    public String item_name;
    public double sale_price;
    public double price;
    public double vip_price;
    public String memo;
    public String unit_no;
    public double full_qty;
    public double limit_qty;
    public double spec_price;
    public String item_size;
    public String bflsStop;
    public double sup_ly_rate;
    public String group_no = "";

    /**
     * Gson writes the fields, including numeric ones that are still zero, and a parse failure is
     * logged and yields an empty JSONObject.
     */
    public JSONObject toJson() {
        JSONObject json;
        Gson gson = new Gson();
        String s = gson.toJson(this);
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            json = new JSONObject();
        }
        return json;
    }
}
