/*
 * Cashier record held in public fields; toJson serializes it through Gson and re-parses the string
 * into an org.json object, giving an empty object on failure.
 */
package com.taltetro.downloaddata.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class t_rm_cashier {
    /**
     * Strings start as "" rather than null, so unless set to null later they appear in toJson
     * output as empty strings.
     */
    public String  cashier_id="";       //收银员代号
    public String  cashier_name="";     //收银员名称
    public String  cashier_pw="";       //收银员密码
    public double  savediscount;        //保存折率
    public String  cashier_grant="";    //权限串
    public double  discount_rate;       //最低折扣率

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
