/*
 * Header of a special-price plan that is passed between screens as a Serializable and sent out as
 * JSON. The defaults cover a new plan of type "PS": an empty number, range "I", and a full-day
 * time window that the menu screen sets again for some products.
 */
package com.taltetro.sheet.special;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class t_pub_plan_master implements Serializable {
    public String plan_no = "";
    public String trans_no = "PS";
    public String plan_name = "";
    public String oper_date = "";
    public String oper_man;
    public String begin_date;
    public String end_date;
    public String plan_area;
    public String confirm_man;
    public String confirm_date;
    public String stop_date;
    public String stop_man;
    public String plan_memo;
    public String card_limit;
    public String no_check;
    public String audit_status;
    public String approve_flag = "";
    public String rule_no = "";
    public String week;
    public String range_flag = "I";
    public String tozt_flag;
    public String is_time = "0";
    public String time_begin = "00:00:00";
    public String time_end = "23:59:59";
    public String islock;
    public String partstop_date;
    public String vip_type;
    public String acc_flag;
    public String other_para;
    public String oper_branch;

    /**
     * The result is built through Gson and JSONObject. A parse failure is logged and gives an
     * empty object instead of null, so callers always have an object to fill.
     */
    public JSONObject toJson() {
        JSONObject json = null;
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
