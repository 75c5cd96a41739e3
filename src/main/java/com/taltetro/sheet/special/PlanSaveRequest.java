/*
 * Builds the JSON body that saves a plan sheet from its public fields, adding detail and branch
 * only when they are non-empty.
 */
package com.taltetro.sheet.special;

import com.taltetro.commom.Log;
import com.taltetro.util.Loger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanSaveRequest {
    public String iPadUid;
    public String plan_no;
    public String sheet_no;
    public String isOfflineState;
    public JSONObject master;
    public JSONArray detail;
    public JSONArray branch;

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plan_no", plan_no);
            jsonObject.put("sheet_no", sheet_no);
            jsonObject.put("iPadUid", iPadUid);
            jsonObject.put("master", master);
            jsonObject.put("isOfflineState", isOfflineState);

            // A null or empty detail array is left out of the body and only logged.
            if (detail != null && detail.length() > 0)
                jsonObject.put("detail", detail);
            else
                Loger.e("PlanSaveRequest", "detail is null or detail.size() == 0");

            if (branch != null && branch.length() > 0)
                jsonObject.put("branch", branch);
            else
                Loger.e("PlanSaveRequest", "detail is null or detail.size() == 0");

        } catch (JSONException e) {
            // On a JSONException the object built up to that point is still returned.
            Log.database(e.getMessage());
        }

        return jsonObject;
    }
}
