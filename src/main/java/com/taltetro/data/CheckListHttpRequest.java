/*
 * Carries three text fields for a sheet check request and turns them into a JSONObject by
 * serializing with Gson.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 用于检查单据时的请求
 */
public class CheckListHttpRequest {
    public String aes_data;
    public String rsa_data;
    public String rsa_index;

    /**
     * Fields left null are omitted by Gson; a parse failure is logged and an empty object
     * returned.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();

        String checkMasterStr = gson.toJson(this);
        try {
            return new JSONObject(checkMasterStr);
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return new JSONObject();
    }
}
