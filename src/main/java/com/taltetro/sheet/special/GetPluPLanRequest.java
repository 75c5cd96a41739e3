/*
 * Holds the filters of a plan query and turns them into a JSONObject by serialising every public
 * field with Gson and parsing the result. Gson leaves out null fields, and a parse failure is
 * logged and yields an empty object.
 */
package com.taltetro.sheet.special;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPluPLanRequest {
    public String TransNo;
    public String oper_id;     //操作员编号
    public String begintime;   //有效开始日期
    public String endtime;     //有效结束日期
    public String branch_no;   //指定门店
    public String plan_no;     //单据号
    public String rule_no;     //规则号
    public String range_flag;
    public String approveFlag;
    public int Index = 0;
    public int Size = 0;

    public JSONObject toJson() {
        String json = new Gson().toJson(this);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            return new JSONObject();
        }
    }
}
