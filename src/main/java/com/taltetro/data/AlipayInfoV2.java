/*
 * Holds the fields of an Alipay open-platform trade: the authorization parameters, the trade
 * number returned on query, key strings, store and terminal data, refund fields and an optional
 * goods detail array. The constructor sets every string to empty, version to a fixed interface
 * value and goods_detail to null. toJson serializes the object with Gson, then overwrites a few
 * entries before returning it.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝aop
 */
public class AlipayInfoV2 {
    // 授权对应的参数
    public String out_trade_no;
    public String auth_code;
    public String total_amount;
    public String subject;
    public String app_id;
    public String store_id;
    public String seller_id;
    public String terminal_id;
    public String discountable_amount;   //可打折金额
    public String undiscountable_amount;    //不可打折金额

    // 查询的时候支付宝返回的交易号
    public String trade_no;
    public String privite_key_str;              // 私钥串
    public String privite_key_str_p2;                // 私钥串2
    public String alipay_publick_key_str;             // 公钥串
    public String alipay_publick_key_str_p2;                // 公钥串2

    public String version;                       // 接口版本信息
    public String request_data;                   // 后台返回的对应请求的请求, json串

    // 查询的时候返回的对应的信息
    public String server_ip;
    public String app_name;
    public String softdog_id;

    public String sell_way;      //门店配送标记
    public String flow_no;        //订单号
    public String branch_no;      //交易店号

    public String refund_amount;         //退款金额
    public String out_request_no;         //退款订单号

    public String alipay_store_id;
    public String operator_id;

    public JSONArray goods_detail;
    public String lock_serial_no;

    public AlipayInfoV2() {
        out_trade_no = "";
        auth_code = "";
        total_amount = "";
        subject = "";
        app_id = "";
        store_id = "";
        seller_id = "";
        terminal_id = "";
        discountable_amount = "";
        undiscountable_amount = "";

        trade_no = "";
        privite_key_str = "";
        privite_key_str_p2 = "";
        alipay_publick_key_str = "";
        alipay_publick_key_str_p2 = "";

        version = "20160701";
        request_data = "";

        server_ip = "";
        app_name = "";
        softdog_id = "";

        sell_way = "";
        flow_no = "";
        branch_no = "";

        refund_amount = "";
        out_request_no = "";
        alipay_store_id = "";
        operator_id = "";
        goods_detail = null;
        lock_serial_no = "";
    }

    /**
     * The goods_detail entry Gson produced is replaced with the JSONArray itself; when
     * goods_detail is null, org.json's put removes that key instead. privite_key_str and
     * alipay_publick_key_str are set to empty in the JSON only, not on the object. Any
     * JSONException is logged and an empty object returned.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String aliInfoStr = gson.toJson(this);
        try {
            JSONObject appInfoJson = new JSONObject(aliInfoStr);
            appInfoJson.put("privite_key_str", "");
            appInfoJson.put("alipay_publick_key_str", "");
            appInfoJson.put("goods_detail",goods_detail);
            return appInfoJson;
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return new JSONObject();
    }
}
