/*
 * Request body for saving one count sheet: a master record, its sum detail rows, the sheet number
 * and a flag, turned into a JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PdSheetSaveRequestSingle {
    public t_im_check_init master;
    public List<t_im_check_sum> detail;
    /**
     * These two start as "", so they are always sent as keys even when unused, while a null master
     * or detail is dropped.
     */
    public String sheet_no = "";
    public String flag = "";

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
