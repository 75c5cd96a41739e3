/*
 * Flat record of one refund call. It holds the RSA index and data and the AES data, the pay,
 * terminal, operator and branch ids and names, and the trade and request numbers. It also holds
 * the total and refund amounts, pay way, title, versions and the original trade time, and MyGson
 * and org.json turn it into a JSONObject.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCRefoundParams {

	public String req_rsa_index;
	public String req_rsa_data;
	public String req_aes_data;
	public String siss_pay_id;
	public String softdog_id;
	public String lock_serial_no;
	public String branch_no;
	public String branch_name;
	public String siss_posid;
	public String siss_oper_id;
	public String siss_oper_name;
	public String out_trade_no;
	public String out_request_no;
	/**
	 * total_amount and refund_amount are independent strings; nothing in this class checks the
	 * refund against the total.
	 */
	public String total_amount;
	public String refund_amount;
	public String pay_way;
	public String order_title;
	public String app_name;
	public String app_ver;
	public String payc_ver;
	public String  OrgTradeTime;

	/**
	 * Returns an empty JSONObject, never null, when the MyGson text fails to parse.
	 */
	public JSONObject toJson() {
		String st= MyGson.getInstance().toJsonString(this);
		try {
			return new JSONObject(st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
	@Override
	public String toString() {
		return "YLCRefoundParams{" +
				"req_rsa_index='" + req_rsa_index + '\'' +
				", req_rsa_data='" + req_rsa_data + '\'' +
				", req_aes_data='" + req_aes_data + '\'' +
				", siss_pay_id='" + siss_pay_id + '\'' +
				", softdog_id='" + softdog_id + '\'' +
				", lock_serial_no='" + lock_serial_no + '\'' +
				", branch_no='" + branch_no + '\'' +
				", branch_name='" + branch_name + '\'' +
				", siss_posid='" + siss_posid + '\'' +
				", siss_oper_id='" + siss_oper_id + '\'' +
				", siss_oper_name='" + siss_oper_name + '\'' +
				", out_trade_no='" + out_trade_no + '\'' +
				", out_request_no='" + out_request_no + '\'' +
				", total_amount='" + total_amount + '\'' +
				", refund_amount='" + refund_amount + '\'' +
				", pay_way='" + pay_way + '\'' +
				", order_title='" + order_title + '\'' +
				", app_name='" + app_name + '\'' +
				", app_ver='" + app_ver + '\'' +
				", payc_ver='" + payc_ver + '\'' +
				", OrgTradeTime='" + OrgTradeTime + '\'' +
				'}';
	}
}
