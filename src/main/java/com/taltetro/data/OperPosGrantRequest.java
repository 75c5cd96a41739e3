/*
 * Gson writes the capitalised field names as the JSON keys, and because all three start as "", an
 * unfilled request still sends three keys.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工授权检查: asks whether the operator, with this password, holds the POS grant of the given
 * number.
 */
public class OperPosGrantRequest {
    public String OperId = "";//员工工号
    public String Password = "";//员工密码
    public String Grant = "";//权限编号

    /**
     * A parse failure is logged and gives an empty object.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String body = gson.toJson(this);
        JSONObject json;
        try {
            // Reparsed so the caller gets an org.json object rather than a JSON string.
            json = new JSONObject(body);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            json = new JSONObject();
        }
        return json;
    }
}
