/*
 * Upload body pairing an iPadUid with SaleFlow detail lines and a card id. It is built into a
 * JSONObject by Gson serialization followed by reparsing.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YsdSaveRequest {
	public String iPadUid;
	public List<SaleFlow> detail=new ArrayList<>();
	/**
	 * card_id defaults to empty rather than null, so Gson writes the key even when no card is set.
	 */
	public String card_id = "";
	public JSONObject toJson(){
		JSONObject jsonObject;
		Gson gs=new Gson();
		String st=gs.toJson(this);
		try {
			 jsonObject=new JSONObject(st);
		} catch (JSONException e) {
			Log.database(e.getMessage());
		 return new JSONObject();
		}
		return jsonObject;
	}
}
