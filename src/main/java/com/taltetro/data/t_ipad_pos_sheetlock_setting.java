/*
 * Holds a menu id, name and grants entry and converts them to a JSONObject through Gson. On a
 * parse error the stack trace is printed and an empty object is returned.
 */
package com.taltetro.data;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class t_ipad_pos_sheetlock_setting {
    public String menu_id;
    public String menu_name;
    public String grants;

    public JSONObject toJson(){
        JSONObject jsonObject;
        Gson gs=new Gson();
        String st=gs.toJson(this);
        try {
            jsonObject=new JSONObject(st);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return jsonObject;
    }
}
