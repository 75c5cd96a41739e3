/*
 * Holds a sheet header (sheet number, deal type, branch, flag) and its MpSaleFlow lines. toJson
 * serializes the object with Gson, then reparses that text into an org.json JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WOrderSaveRequest {
	public String sheet_no;
	public String deal_type;
	public String branch_no;
	public String sheet_flag;
	/**
	 * Starts as an empty list, so Gson writes an empty array instead of dropping the key when no
	 * lines are added.
	 */
	public List<MpSaleFlow> mp_saleflow=new ArrayList<>();

	@Override
	public String toString() {
		return "WOrderSaveRequest{" +
				"sheet_no='" + sheet_no + '\'' +
				", deal_type='" + deal_type + '\'' +
				", branch_no='" + branch_no + '\'' +
				", sheet_flag='" + sheet_flag + '\'' +
				", mp_saleflow=" + mp_saleflow +
				'}';
	}

	public JSONObject toJson(){
		JSONObject jsonObject;
		try {
			Gson gs=new Gson();
			String st=gs.toJson(this);
			jsonObject=new JSONObject(st);
			return jsonObject;
		} catch (JSONException e) {
			Log.database(e.getMessage());
		}
		return new JSONObject();
	}

}
