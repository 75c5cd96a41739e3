/*
 * Holds one menu's id, name, grant flag string and columns, and turns itself into an org.json
 * object through a Gson round trip.
 */
package com.taltetro.frags.permissionControl.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A menu with its grant flags. grants is a flag string indexed from 1 ("1" granted). column_list
 * and isChecked are used only by the permission settings screen.
 */
public class t_ipad_pos_menu {
    public String menu_id;
    public String menu_name;
    /**
     * For example "101" means flags 1 and 3 are granted and flag 2 is not.
     */
    public String grants;
    public List<t_ipad_pos_menu_column> column_list;
    public boolean isChecked;

    /**
     * Null fields are left out of the JSON; a parse failure prints the trace and returns an empty
     * object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject;
        Gson gs = new Gson();
        // column_list is written as a nested array of column objects, and isChecked is included as
        // a boolean.
        String st = gs.toJson(this);
        try {
            jsonObject = new JSONObject(st);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return jsonObject;
    }
}
