/*
 * Gathers one payment request's values (random string, timestamp, pay, terminal and operator ids,
 * branch, trade numbers, amount, auth code, versions, original trade time, goods detail, pay way).
 * It converts them to a JSONObject by parsing the string that MyGson produces.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCAes {
	public String random_str_b;
	public String timestamp;
	public String siss_pay_id;
	public String softdog_id;
	public String lock_serial_no;
	public String branch_no;
	public String siss_posid;
	public String siss_oper_id;
	public String out_trade_no;
	public String trade_no;
	/**
	 * The amount is held as a String, so its text goes out exactly as set, with no numeric
	 * formatting applied here.
	 */
	public String total_amount;
	public String auth_code;
	public String app_ver;
	public String payc_ver;
	public String OrgTradeTime;
	public String goods_detail2;
	public String pay_way;

	/**
	 * Never returns null. If the MyGson text fails to parse, the stack trace is printed and an
	 * empty JSONObject comes back, so a failure looks the same as an empty record.
	 */
	public JSONObject toJson() {
		String st = MyGson.getInstance().toJsonString(this);
		try {
			return new JSONObject(st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	@Override
	public String toString() {
		return "YLCAes{" +
				"random_str_b='" + random_str_b + '\'' +
				", timestamp='" + timestamp + '\'' +
				", siss_pay_id='" + siss_pay_id + '\'' +
				", softdog_id='" + softdog_id + '\'' +
				", lock_serial_no='" + lock_serial_no + '\'' +
				", branch_no='" + branch_no + '\'' +
				", siss_posid='" + siss_posid + '\'' +
				", siss_oper_id='" + siss_oper_id + '\'' +
				", out_trade_no='" + out_trade_no + '\'' +
				", trade_no='" + trade_no + '\'' +
				", total_amount='" + total_amount + '\'' +
				", auth_code='" + auth_code + '\'' +
				", app_ver='" + app_ver + '\'' +
				", payc_ver='" + payc_ver + '\'' +
				", OrgTradeTime='" + OrgTradeTime + '\'' +
				", goods_detail2='" + goods_detail2 + '\'' +
				", pay_way='" + pay_way + '\'' +
				'}';
	}
}
