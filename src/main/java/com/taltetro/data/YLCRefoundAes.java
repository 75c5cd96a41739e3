/*
 * Two-field record (random_str_b, timestamp) serialized through MyGson and parsed into a
 * JSONObject, or into an empty one if parsing fails.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCRefoundAes {
	/**
	 * Both values start null and must be assigned before toJson for the JSON to carry content.
	 */
	public String random_str_b;
	public String timestamp;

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
		return "YLCRefoundAes{" +
				"random_str_b='" + random_str_b + '\'' +
				", timestamp='" + timestamp + '\'' +
				'}';
	}
}
