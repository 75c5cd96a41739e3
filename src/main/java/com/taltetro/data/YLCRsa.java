/*
 * Three-field record turned into a JSONObject whose keys are k, v and r.
 */
package com.taltetro.data;

import com.taltetro.util.MyGson;

import org.json.JSONException;
import org.json.JSONObject;

public class YLCRsa {
	// Field names are the JSON keys written by toJson()
	public String k;
	public String v;
	public String r;

	/**
	 * If the MyGson text does not parse, the stack trace is printed and an empty object is
	 * returned.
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
		return "YLCRsa{" +
				"k='" + k + '\'' +
				", v='" + v + '\'' +
				", r='" + r + '\'' +
				'}';
	}
}
