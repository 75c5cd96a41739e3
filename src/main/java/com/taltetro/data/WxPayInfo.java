/*
 * Public-field payment record whose toJson builds the JSON body. Gson writes each field under its
 * own name, then the goods_detail key is replaced with the actual JSONArray.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WxPayInfo
 */

public class WxPayInfo {
	public String appid;
	public String sub_appid;
	public String app_name;
	public String mch_id;
	public String sub_mch_id;
	public String key;
	public String branch_no;
	public String wxpay_serverip;
	/**
	 * version and lock_serial_no start with values rather than null, so Gson writes them even when
	 * a caller never sets them.
	 */
	public String version = "20160701";
	public String device_info;
	public String nonce_str;
	public String sign;
	public String body;
	public String attach;
	public String detail;
	public String out_trade_no;
	public String fee_type;
	/**
	 * int fees default to 0, so total_fee and refund_fee always appear in the JSON, as 0 when
	 * unset.
	 */
	public int total_fee;
	public String spbill_create_ip;
	public String time_start;
	public String time_expire;
	public String goods_tag;
	public String notify_url;
	public String auth_code;
	public String out_refund_no;
	public int refund_fee;
	public String softdog_id;
	public String lock_serial_no = "";
	public String cus_name;
	public String sell_way;
	public String request_data;
	public String transaction_id;
	public String flow_no;
	public JSONArray goods_detail = null;

	public JSONObject toJson(){
		JSONObject jsonObject;
		Gson gs=new Gson();
		String st=gs.toJson(this);
		try {
			jsonObject=new JSONObject(st);
			// Gson reflects over a JSONArray's internals instead of writing a JSON list, so the
			// key is overwritten with the array itself. When goods_detail is null, put removes the
			// key.
			jsonObject.put("goods_detail", goods_detail);
		} catch (JSONException e) {
			Log.database(e.getMessage());
			return new JSONObject();
		}
		return jsonObject;
	}
}
