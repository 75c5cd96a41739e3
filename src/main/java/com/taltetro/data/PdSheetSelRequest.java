/*
 * Query body for listing count sheets by operator, branch, transaction number, time range,
 * approval flag and type, with paging by Index and Size. It is turned into a JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PdSheetSelRequest {
    public String oper_id = "";
    public String branch_no = "";
    public String trans_no = "";
    public String begin_datetime = "";
    public String end_datetime = "";
    /**
     * Both are ints starting at 0, so the request carries Index 0 and Size 0 unless the caller
     * sets them. Every string starts as "", so all nine keys are present.
     */
    public int Index = 0;
    public int Size = 0;
    public String approveflag = "";
    public String type_id = "";

    /**
     * Converts through Gson and org.json. A parse error is logged and an empty object is returned
     * rather than thrown.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String body = gson.toJson(this);
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            json = new JSONObject();
        }
        return json;
    }
}
