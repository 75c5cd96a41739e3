/*
 * Carries a sheet number, operator, transaction number and stock-check master for an approval
 * request, converted to a JSONObject by Gson serialization.
 */
package com.taltetro.data;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 单据批准类
 */
public class CrSheetApproveRequest {
    public String sheet_no; //单据号
    public String oper_id;
    public String trans_no;

    public t_im_check_master master;


    /**
     * Null fields are omitted; on a parse failure the trace is printed and an empty object
     * returned.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String shetSaveStr = gson.toJson(this);
        try {
            return  new JSONObject(shetSaveStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return     new JSONObject();
    }
}
