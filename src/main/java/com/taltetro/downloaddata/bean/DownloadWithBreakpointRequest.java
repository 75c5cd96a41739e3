/*
 * Paging request for resumable downloads, defaulting to page 1, 500 rows per page and breakpoint
 * 0; toJson serializes the fields with Gson into an org.json object, or an empty one if parsing
 * fails.
 */
package com.taltetro.downloaddata.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWithBreakpointRequest {
    public int Type = 0;
    public long PageIndex = 1;
    public long Breakpoint = 0;
    public long PageSize = 500;

    public JSONObject toJson(){
        Gson gson=new Gson();
        String jsonStr=gson.toJson(this);
        try {
            return new JSONObject(jsonStr);
        }catch (JSONException e){
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
