/*
 * Extends the check header with check and voucher numbers, lock fields, row status, device uid,
 * dup_process, department, shelf and message.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;
import com.taltetro.util.Constant;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * t_im_check_master
 */
public class t_im_check_master extends t_im_check_init implements Serializable {
	public String check_no;
	public double other4;
	public String meno;
	public String trans_no;
	public int lock_status;
	public int rowStatus = Constant.RowStatus.NEW_ROW;
	public String iPadUid = "";
	public String voucher_no;
	public String dup_process = "";
	public String dept_id = "";
	public String shelf_no = "";
	/**
	 * islock is a string flag that starts at "0" and is kept apart from the int lock_status.
	 */
	public String islock="0";
	public String message;


    @Override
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
