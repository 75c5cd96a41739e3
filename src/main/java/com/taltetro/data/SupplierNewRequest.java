/*
 * Request to create a supplier, carrying region, codes, contact, sale-way, checkout, branch and
 * operator fields.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierNewRequest {
    public String region_no;
    public String supcust_no;
    public String supcust;
    public String sup_name;
    public String sup_man;
    public String sup_tel;
    public String sup_addr;
    public String sale_way;
    public String check_out_flag;
    public double check_out_day;
    public String settle_branch;
    public String branchNo;
    public String operId;
    /**
     * Gson writes the non-null fields and org.json parses them again; check_out_day is a double
     * and always appears. On a parse error, the error is logged and an empty object is returned.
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
