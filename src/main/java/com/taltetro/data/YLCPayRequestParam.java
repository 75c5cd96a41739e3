/*
 * Flat record of the inputs for a payment call: pay, terminal, operator and branch ids, versions,
 * both random strings, timestamp, the AES key and IV, and goods detail. It also carries trade and
 * request numbers, the total, discountable, undiscountable and refund amounts, and the target
 * server. All values are kept as strings.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCPayRequestParam {
	public String siss_pay_id;
	public String out_trade_no;
	public String pay_way;
	public String OrgTradeTime;
	public String siss_posid;
	public String siss_oper_id;
	public String softdog_id;
	public String branch_no;
	public String payc_ver;
	public String random_str_a;
	public String random_str_b;
	public String timestamp;
	/**
	 * aesKey and aesIV are ordinary public fields, so both appear in the toJson output and in the
	 * toString text.
	 */
	public String aesKey;
	public String aesIV;
	public String goods_detail2;
	public String app_ver;
	/**
	 * lock_serial_no and trade_no start as empty strings rather than null, so code that reads them
	 * and toString never see null there.
	 */
	public String lock_serial_no = "";
	public String auth_code;
	public String trade_no = "";
	public String out_request_no;
	public String total_amount;
	public String discountable_amount;
	public String undiscountable_amount;
	public String refund_amount;
	public String server_ip;

	/**
	 * MyGson's text is reparsed by org.json. A parse failure prints the stack trace and yields an
	 * empty JSONObject, never null.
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
		return "YLCPayRequestParam{" +
				"siss_pay_id='" + siss_pay_id + '\'' +
				", out_trade_no='" + out_trade_no + '\'' +
				", pay_way='" + pay_way + '\'' +
				", OrgTradeTime='" + OrgTradeTime + '\'' +
				", siss_posid='" + siss_posid + '\'' +
				", siss_oper_id='" + siss_oper_id + '\'' +
				", softdog_id='" + softdog_id + '\'' +
				", branch_no='" + branch_no + '\'' +
				", payc_ver='" + payc_ver + '\'' +
				", random_str_a='" + random_str_a + '\'' +
				", random_str_b='" + random_str_b + '\'' +
				", timestamp='" + timestamp + '\'' +
				", aesKey='" + aesKey + '\'' +
				", aesIV='" + aesIV + '\'' +
				", goods_detail2='" + goods_detail2 + '\'' +
				", app_ver='" + app_ver + '\'' +
				", lock_serial_no='" + lock_serial_no + '\'' +
				", auth_code='" + auth_code + '\'' +
				", trade_no='" + trade_no + '\'' +
				", out_request_no='" + out_request_no + '\'' +
				", total_amount='" + total_amount + '\'' +
				", discountable_amount='" + discountable_amount + '\'' +
				", undiscountable_amount='" + undiscountable_amount + '\'' +
				", refund_amount='" + refund_amount + '\'' +
				", server_ip='" + server_ip + '\'' +
				'}';
	}
}
