/*
 * Request envelope carrying req_rsa_index, the RSA and AES data strings, and display names for
 * order title, app, branch and operator. It is converted to a JSONObject through MyGson and
 * org.json.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCHttpParams {
	public String req_rsa_index;
	public String req_rsa_data;
	public String order_title;
	public String app_name;
	public String branch_name;
	public String siss_oper_name;
	public String req_aes_data;

	/**
	 * An empty JSONObject, not null, is the result when parsing fails.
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

	@Override
	public String toString() {
		return "YLCHttpParams{" +
				"req_rsa_index='" + req_rsa_index + '\'' +
				", req_rsa_data='" + req_rsa_data + '\'' +
				", order_title='" + order_title + '\'' +
				", app_name='" + app_name + '\'' +
				", branch_name='" + branch_name + '\'' +
				", siss_oper_name='" + siss_oper_name + '\'' +
				", req_aes_data='" + req_aes_data + '\'' +
				'}';
	}
}
