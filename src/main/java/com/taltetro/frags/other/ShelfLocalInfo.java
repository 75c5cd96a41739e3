/*
 * Holds one shelf place's name, number and sub-place list, with a readable toString and a toJson
 * that converts the public fields through Gson into an org.json JSONObject.
 */
package com.taltetro.frags.other;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfLocalInfo {

    public String place_name;
    public String place_no;
    public List<Sub_place_info> sub_place_info;

    @Override
    public String toString() {
        return "ShelfLocalInfo{" +
                "place_name='" + place_name + '\'' +
                ", place_no='" + place_no + '\'' +
                ", sub_place_info=" + sub_place_info +
                '}';
    }

    /**
     * Serializes with Gson, then re-parses the text; default Gson omits null fields, and a parse
     * failure prints the trace and returns an empty JSONObject instead of null.
     */
    public JSONObject toJson() {

        Gson gson = new Gson();
        String s = gson.toJson(this);
        JSONObject jsonObject = null;
        try {
             jsonObject =  new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return jsonObject;
    }

}
