/*
 * A branch entry of a plan that can travel inside a Bundle as a Parcelable and can be turned into
 * JSON. writeToParcel and CREATOR carry the eight string fields in the same fixed order.
 * isSelected is left out of that order, so a branch rebuilt from a parcel always has it false.
 */
package com.taltetro.sheet.special;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class t_pub_plan_branch implements Parcelable {
    public String branch_name = "";
    public boolean isSelected = false;
    public String branch_no="";
    public String code_id;
    public String code_name;
    public String plan_no;
    public String stop_flag;
    public String stop_date;
    public String stop_man;

    /**
     * The name argument goes into branch_name, and branch_no keeps its "" default.
     */
    public t_pub_plan_branch(String branch_name_key, boolean isSelected) {
        this.branch_name = branch_name_key;
        this.isSelected = isSelected;
    }
    public t_pub_plan_branch(String branch_name,String branch_no) {
        this.branch_name = branch_name;
        this.branch_no = branch_no;
    }
    public t_pub_plan_branch() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reading in createFromParcel must follow this exact order. Adding or reordering a field
        // here without doing the same there would shift every value that follows.
        dest.writeString(branch_no);
        dest.writeString(branch_name);
        dest.writeString(code_id);
        dest.writeString(code_name);
        dest.writeString(plan_no);
        dest.writeString(stop_flag);
        dest.writeString(stop_date);
        dest.writeString(stop_man);
    }

    public static final Creator<t_pub_plan_branch> CREATOR = new Creator<t_pub_plan_branch>() {
        @Override
        public t_pub_plan_branch createFromParcel(Parcel in) {
            t_pub_plan_branch branch = new t_pub_plan_branch();
            branch.branch_no = in.readString();
            branch.branch_name = in.readString();
            branch.code_id = in.readString();
            branch.code_name = in.readString();
            branch.plan_no = in.readString();
            branch.stop_flag = in.readString();
            branch.stop_date = in.readString();
            branch.stop_man = in.readString();
            return branch;
        }

        @Override
        public t_pub_plan_branch[] newArray(int size) {
            return new t_pub_plan_branch[size];
        }
    };

    /**
     * Serializes every field through Gson, including isSelected, and parses the result into a
     * JSONObject. If parsing fails, the error is logged and an empty object is returned, so
     * callers never get null.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        Gson gson = new Gson();
        String s = gson.toJson(this);
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            json = new JSONObject();
        }
        return json;
    }
}
