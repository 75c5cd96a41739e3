/*
 * Builds a request body that names a branch, an order and a card, and lists coupons, each with a
 * code, an amount and a platform number. toJson() serializes the whole object with Gson and
 * re-parses the text into an org.json JSONObject, so callers get that type. Both nested toString()
 * methods use reflection to print each public field as a "name：value" line.
 */
package com.taltetro.frags.Payment;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDyqRequest {

    public DataBean data;

    public static class DataBean {
        public String branchno;
        public String useorderno;
        public String cardno;
        public String cardid;
        public String cardname;
        public List<CouponBean> coupon;

        public static class CouponBean {
            public String coupon_code;
            public double amount;
            public int platform;

            @Override
            public String toString() {
                StringBuilder tempBuilder = new StringBuilder();
                // getFields() returns only public fields, including inherited ones, and the array
                // has no fixed order.
                Field[] myFields = this.getClass().getFields();
                for (Field field :
                        myFields) {
                    // Skips compiler-generated fields and any serialization version field.
                    if (!field.isSynthetic() && !field.getName().equalsIgnoreCase("serialVersionUID")) {
                        // The separator is a full-width colon, not ASCII ':'.
                        tempBuilder.append(field.getName() + "：");
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        try {
                            tempBuilder.append(field.get(this));
                            tempBuilder.append("\n");
                        } catch (IllegalAccessException e) {
                            Log.database(e.getMessage());
                        }
                    }
                }
                return tempBuilder.toString();
            }
        }

        @Override
        public String toString() {
            StringBuilder tempBuilder = new StringBuilder();
            // The coupon list is appended through the list's own toString, so each coupon's
            // multi-line text appears inside it.
            Field[] myFields = this.getClass().getFields();
            for (Field field :
                    myFields) {
                if (!field.isSynthetic() && !field.getName().equalsIgnoreCase("serialVersionUID")) {
                    tempBuilder.append(field.getName() + "：");
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    try {
                        tempBuilder.append(field.get(this));
                        tempBuilder.append("\n");
                    } catch (IllegalAccessException e) {
                        Log.database(e.getMessage());
                    }
                }
            }
            return tempBuilder.toString();
        }
    }

    public JSONObject toJson() {
        Gson theGson = new Gson();
        // By default Gson leaves out null fields, so unset strings or a null coupon list don't
        // appear in the JSON.
        String theJsonString = theGson.toJson(this);
        JSONObject theJsonObject = null;
        try {
            theJsonObject = new JSONObject(theJsonString);
        } catch (JSONException e) {
            // On a parse failure the caller gets an empty object rather than null, and the error
            // is only logged.
            theJsonObject = new JSONObject();
            Log.database(e.getMessage());
        }
        return theJsonObject;
    }
}
