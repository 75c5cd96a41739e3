/*
 * Carries a list of record ids and converts itself into an org.json JSONObject by way of a Gson
 * string.
 */
package com.taltetro.frags.Payment;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回蛋优券的流水
 */
public class ReturnDyqRequest {

    public List<DataBean> data;

    public static class DataBean {
        public long id;

        public DataBean(long id) {
            this.id = id;
        }

        @Override
        public String toString() {
            // getFields lists public fields only, inherited ones included. Each is written as its
            // name, a full-width colon, the value and a newline, so a bean with id 7 gives "id：7"
            // followed by a newline.
            Class<?> type = this.getClass();
            Field[] fields = type.getFields();
            StringBuilder builder = new StringBuilder();
            for (Field field : fields) {
                if (field.isSynthetic() || field.getName().equalsIgnoreCase("serialVersionUID"))
                    continue;
                builder.append(field.getName() + "：");
                if (!field.isAccessible()) field.setAccessible(true);
                try {
                    Object obj = field.get(this);
                    builder.append(obj);
                    builder.append("\n");
                } catch (IllegalAccessException e) {
                    Log.database(e.getMessage());
                }
            }
            return builder.toString();
        }
    }

    public JSONObject toJson() {

        // Gson skips null fields by default, so a null data list yields "{}". If parsing fails,
        // the error is logged and an empty JSONObject is returned rather than null.
        String json = new Gson().toJson(this);

        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }

        return new JSONObject();
    }
}
