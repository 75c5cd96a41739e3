/*
 * Supplier or customer record held in public fields; toJson serializes it with Gson and parses the
 * result into an org.json object, or returns an empty object on failure.
 */
package com.taltetro.downloaddata.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class t_bd_supcust_info{
    public String supcust_no;           //客商代号
    public String sup_name;             //供应商名称
    public String sub_no;               //子系统
    public String supcust_flag;         //供应商标识
    public String sup_man;              //联系人
    public String sup_tel;              //电话

    public JSONObject toJson(){
        Gson gson=new Gson();
        // Gson omits null fields by default, so any string left unset is missing from the JSON
        // rather than written as null.
        String jsonStr=gson.toJson(this);
        try {
            return new JSONObject(jsonStr);
        }catch (JSONException e){
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
