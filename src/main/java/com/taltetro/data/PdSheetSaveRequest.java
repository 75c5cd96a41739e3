/*
 * Request body for saving a count sheet master together with a device uid, turned into a
 * JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PdSheetSaveRequest {
    public t_im_check_init master;
    public String iPadUid;

    /**
     * The master is written as a nested JSON object. A parse failure is logged and an empty object
     * is returned.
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
