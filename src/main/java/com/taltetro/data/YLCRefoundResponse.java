/*
 * Refund reply fields (code, message, trade and request numbers, channel, rsp_aes_data and trade
 * time). toString formats them for logs, and toJson produces a JSONObject copy.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCRefoundResponse {
	public String code;
	public String msg;
	public String trade_no;
	public String out_trade_no;
	public String siss_pay_channel;
	public String out_request_no;
	public String rsp_aes_data;
	public String trade_time;

	@Override
	public String toString() {
		return "YLCRefoundResponse{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", trade_no='" + trade_no + '\'' +
				", out_trade_no='" + out_trade_no + '\'' +
				", siss_pay_channel='" + siss_pay_channel + '\'' +
				", out_request_no='" + out_request_no + '\'' +
				", rsp_aes_data='" + rsp_aes_data + '\'' +
				", trade_time='" + trade_time + '\'' +
				'}';
	}
	/**
	 * A parse failure prints the stack trace and returns an empty JSONObject instead of null.
	 */
	public JSONObject toJson(){
		String st= MyGson.getInstance().toJsonString(this);
		try {
			return new JSONObject(st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
}
