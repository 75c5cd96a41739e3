/*
 * Request body reporting one payment flow. Common fields identify the customer, user, product,
 * device and server, and business fields carry the POS, time, amount, flow type, pay way, flow
 * number and pay name. It is turned into a JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OpFlowRequest {
    //公共字段
    public String ApiVer = "";
    public String id;//客户ID
    public String username;//用户名
    public String product;//产品名称
    public String device_type;//设备类型， 0=pc，1=android，2=ios
    public String posno;//服务器ID

    //本单业务字段
    public String pos_no;//pos机号
    public String trade_time;//交易时间，格式：YYYYMMDDHHMMSS
    /**
     * A primitive double, so it is serialized even when left at 0.0.
     */
    public double amount;//交易金额
    public String flow_type;//flow_type：前台固定为：0
    public String pay_way;//支付方式，如：微信扫描，现金等
    public String flow_no;//单号
    public String pay_name;//支付类型名称

    /**
     * Gson output parsed by org.json. On a parse failure the error is logged and an empty object
     * is returned.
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
