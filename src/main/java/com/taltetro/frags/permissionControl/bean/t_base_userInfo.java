/*
 * Holds one account's id, name and selection flag. Either of two Gson deserializers builds it from
 * a JSON row, it travels between screens as a Parcelable, and toJson turns it back into an
 * org.json object. The fields are public and are set directly by the deserializers and the screen.
 */
package com.taltetro.frags.permissionControl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * An account (cashier or operator) on the permission settings screen. Cashiers and operators come
 * from different downloads; the two deserializers map either into oper_id and oper_name.
 */
public class t_base_userInfo implements Parcelable {
    public String oper_id;
    public String oper_name;
    /**
     * Neither deserializer sets this, so it starts false; it travels through a parcel as a single
     * byte, 1 for true.
     */
    public boolean isChecked;

    /**
     * Starting with empty strings means a newly built or deserialized object never holds null for
     * id or name.
     */
    public t_base_userInfo() {
        oper_id = "";
        oper_name = "";
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, name, then the check byte. Changing
     * one side without the other scrambles the fields.
     */
    protected t_base_userInfo(Parcel in) {
        oper_id = in.readString();
        oper_name = in.readString();
        isChecked = in.readByte() != 0;
    }

    public static final Creator<t_base_userInfo> CREATOR = new Creator<t_base_userInfo>() {
        @Override
        public t_base_userInfo createFromParcel(Parcel in) {
            return new t_base_userInfo(in);
        }

        @Override
        public t_base_userInfo[] newArray(int size) {
            return new t_base_userInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oper_id);
        dest.writeString(oper_name);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Sent as one entry of oper_info when grants are saved.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        // Gson writes every instance field, so the result carries oper_id, oper_name and
        // isChecked; the static CREATOR is left out.
        String jsonStr = gson.toJson(this);
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the caller gets an empty object rather than null.
            return new JSONObject();
        }
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // A missing key or JSON null both give "", and a number comes back as its text, so a
        // cashier_id of 12 becomes "12".
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * t_rm_cashier rows: cashier_id, cashier_name.
     */
    public static class CashierDeserializer implements JsonDeserializer<t_base_userInfo> {
        @Override
        public t_base_userInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Gson's getAsJsonObject throws if the row is not a JSON object, so each array element
            // must be an object.
            JsonObject object = json.getAsJsonObject();
            t_base_userInfo info = new t_base_userInfo();
            // For example a row with cashier_id "5" and cashier_name "Ann" yields oper_id "5" and
            // oper_name "Ann".
            info.oper_id = getString(object, "cashier_id");
            info.oper_name = getString(object, "cashier_name");
            return info;
        }
    }

    /**
     * t_sys_operator rows: oper_id, oper_name.
     */
    public static class OperatorDeserializer implements JsonDeserializer<t_base_userInfo> {
        @Override
        public t_base_userInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            t_base_userInfo info = new t_base_userInfo();
            info.oper_id = getString(object, "oper_id");
            info.oper_name = getString(object, "oper_name");
            return info;
        }
    }
}
