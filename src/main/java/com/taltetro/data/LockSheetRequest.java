/*
 * Builds the body for a sheet lock request from a sheet number, lock status, operator, lock type,
 * transaction number and POS id, and turns it into a JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LockSheetRequest {
    public String sheet_no = "";
    public String lock_status = "";
    public String oper_id = "";
    /**
     * Defaults to "0" where every other field defaults to an empty string. Every field starts
     * non-null, so all six keys appear in the JSON unless a caller sets one to null.
     */
    public String lock_type = "0";
    public String lock_tran_no = "";
    public String PosId = "";

    /**
     * Gson serialization parsed back by org.json. On a parse error the error is logged and an
     * empty object is returned instead of throwing.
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
