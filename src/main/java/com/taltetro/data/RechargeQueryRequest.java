/*
 * toJson writes the four public fields to text with Gson and reparses that text into an org.json
 * object; a parse error is logged and yields an empty object.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeQueryRequest
{
    public String as_vipNo="";//要查询的会员号
    public String oper_id="";//操作员工号
    public String branch_no="";//门店号
    public double amount=0;

    public RechargeQueryRequest()
    {

    }

    public JSONObject toJson()
    {
        Gson lvGson=new Gson();
        String lvData=lvGson.toJson(this);

        JSONObject lvJson;
        try
        {
            lvJson=new org.json.JSONObject(lvData);
        }
        catch (JSONException e)
        {
            lvJson=new org.json.JSONObject();
            Log.database(e.getMessage());
        }

        return lvJson;
    }
}
