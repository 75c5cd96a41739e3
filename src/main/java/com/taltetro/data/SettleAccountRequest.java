/*
 * Settlement payload of sale lines, payment lines, a member number and order references, turned
 * into a JSONObject for sending.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettleAccountRequest {
    public ArrayList<SaleFlow> Items;
    public ArrayList<PayFlow> Paies;
    public String VipNo;
    public String oper_flag = "A";
    public String wOrderNo = "";
    public String GZ_flow_no = "";//预开工单
    public String specsav_id_list = "";//识别到的ID存表头

    /**
     * Gson renders the public fields to a string, which org.json parses again; Gson omits null
     * fields by default, and a parse failure is logged and yields an empty object.
     */
    public JSONObject toJson() {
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
