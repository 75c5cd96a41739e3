/*
 * Serializable header of a check sheet (sheet number, season, operator, range, branch, dates,
 * amount, approval and class) and the base class of t_im_check_master. toJson converts it to a
 * JSONObject through Gson.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class t_im_check_init implements Serializable {
    public String sheet_no;
    public String check_season;
    public String oper_id;
    /**
     * oper_range, branch_no and check_cls start as empty strings, so Gson writes them even when
     * unset, while other null strings are omitted.
     */
    public String oper_range = "";
    public String branch_no = "";
    public String oper_date;
    public double sheet_amt;
    public String memo;
    public String approve_flag;
    public String check_cls = "";
    public String confirm_man;
    public String work_date;
    public String start_time;
    public String end_time;
    public String other1;
    public String other2;
    public double other3;
    public double num1;
    public double num2;
    public String branch_flag;
    public String com_flag;
    public String branch_name;
    public String check_cls_name;
    public String oper_range_name;


    /**
     * Gson writes every primitive double even when unset (num1 comes out as 0.0) and skips null
     * strings. A JSONException is logged through Log.database and yields an empty object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject;
        Gson gs = new Gson();
        String st = gs.toJson(this);
        try {
            jsonObject = new JSONObject(st);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            return new JSONObject();
        }
        return jsonObject;
    }
}
