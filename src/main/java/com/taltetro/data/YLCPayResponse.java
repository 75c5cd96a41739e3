/*
 * Top-level reply holding code, message, rsp_aes_data, response time and signature, plus an
 * optional nested refund reply. Both toJson and toString include the nested reply.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCPayResponse {


	public String code;
	public String msg;
	public String rsp_aes_data;
	public String rsp_time;
	public String sign;

	/**
	 * Stays null unless a refund reply is attached, and toString then prints null for it.
	 */
	public YLCRefoundResponse refoundResponse;

	public JSONObject toJson(){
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
		return "YLCPayResponse{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", rsp_aes_data='" + rsp_aes_data + '\'' +
				", rsp_time='" + rsp_time + '\'' +
				", sign='" + sign + '\'' +
				", refoundResponse=" + refoundResponse +
				'}';
	}
}
