/*
 * Request for a single sheet by number, branch and type, with introduction flags.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SheetSelRequestSingle {
    public String sheet_no;
    public String trans_no;
    public String branch_no;
    public String isIntroduce_branchno;
    public int sheetType;
    public boolean isIntroduce;
    public boolean isIntroduceNumZero;
    public String check_no = "";
    /**
     * Gson output is parsed again by org.json; the booleans always appear (false when unset),
     * check_no defaults to "" and so is sent even if untouched, and null strings are omitted.
     */
    public JSONObject toJson(){
        Gson gson = new Gson();
        String sJson = gson.toJson(this);
        JSONObject oJson;
        try {
            oJson = new JSONObject(sJson);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            oJson = new JSONObject();
        }
        return oJson;
    }
}
