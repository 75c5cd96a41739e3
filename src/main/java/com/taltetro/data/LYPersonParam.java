/*
 * Carries a query flag and query string and turns them into a JSONObject for sending.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LYPersonParam {
    public String query_flag;
    public String query_str;

    /**
     * Gson turns the fields into a string and org.json parses it back. Null fields are left out,
     * and a parse error is logged and yields an empty object.
     */
    public JSONObject toJson(){
        String body = new Gson().toJson(this);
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
