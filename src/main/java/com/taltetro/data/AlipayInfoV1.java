/*
 * Holds the fields of an in-person Alipay payment or refund request and builds the JSON body for
 * it. The constructor starts every text field empty, pay_amt at zero and version at a fixed
 * interface value, and toJson serializes the whole object with Gson before changing the result.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝当面
 */
public class AlipayInfoV1 {
    public String softdog_id;
    public String partner;         //安全码标识
    public String md5key;          //安全码（开发者私钥）

    public String flow_no;         //订单号
    public double pay_amt;         //交易金额
    public String order_title;     //订单名称
    public String bar_code;        //扫描枪扫描二维码的信息
    public String order_memo;      //交易说明
    public String app_name;

    public String out_request_no;         //退款订单号
    public String version;                //接口版本
    public String request_data;      // json

    public AlipayInfoV1() {
        softdog_id = "";
        partner = "";
        md5key = "";

        flow_no = "";
        pay_amt = 0;
        order_title = "";
        bar_code = "";
        order_memo = "";
        app_name = "";

        out_request_no = "";
        version = "20160701";
        request_data = "";
    }

    /**
     * Only the JSON copy is changed; md5key on the object itself keeps its value. A JSONException
     * is logged and an empty object returned, so callers never get null.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String uiParasStr = gson.toJson(this);
        try {
            JSONObject uiParasJson = new JSONObject(uiParasStr);
            // 安全码不随请求发送
            uiParasJson.put("md5key", "");
            return uiParasJson;
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return new JSONObject();
    }
}
