/*
 * Request body for approving a count sheet: the sheet number, a master record and a list of sum
 * detail rows, turned into a JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PdSheetApproveRequest {
    public String sheet_no;
    public t_im_check_init master;
    public List<t_im_check_sum> detail;
    /**
     * Gson serializes the master object and each list element as nested JSON. Null fields are
     * omitted, and a parse error yields a logged, empty object.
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
