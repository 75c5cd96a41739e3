/*
 * Describes one operator's grant on a POS: id, name, password, whether the grant is given, a
 * stored-value discount and the single, total and lowest-discount limits. It can be turned into a
 * JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OperPosGrantResponse
{
    public String operId;       //员工工号
    public String operName;     //员工姓名
    public String passWord;     //员工密码，前端采用约定的自定义加密算法进行加密
    public String isgrant;      //Y 可在本POS机上销售，N 不允许
    public double savediscount; //储值折扣
    /**
     * Each limit is a primitive double. An unset value is 0.0, which the comments treat as "not
     * used".
     */
    public double limitAmountOne; //单笔限制金额，如果是0，表示不使用，走基础资料中的金额
    public double limitAmountAll; //累计限制金额，如果是0，表示不使用，走基础资料中的金额
    public double limitdiscount;  //允许打最低折扣,如果是0，表示不使用，走基础资料中的折扣

    /**
     * Serializes every non-null field under its declared name. A parse error is logged and an
     * empty object is returned.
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
