/*
 * Request body for a member point operation: type, member number, operator, branch, consumed
 * amount and points, stored-value amount, flow number, card password and memo, turned into a
 * JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPointManageRequest {
    public String as_type = "";
    public String as_vipNo = "";
    public String oper_id = "";
    public String branch_no = "";
    public double adec_consume_amt;
    public double adec_consume_num;
    /**
     * Unlike its neighbours this is a String with no default, so it is left out of the JSON until
     * it is set.
     */
    public String adec_sav_amt;
    public String as_flow_no = "";
    public String as_card_pass = "";
    public String memo = "";

    /**
     * Same Gson-then-org.json conversion as the other requests. Declared field names become the
     * JSON keys, so renaming a field changes the request.
     */
    public JSONObject toJson(){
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
