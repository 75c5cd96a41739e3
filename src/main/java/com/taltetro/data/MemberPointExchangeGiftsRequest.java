/*
 * Request body for exchanging a member's points for gifts: card, branch, operator, point amount,
 * memo and a gift description, turned into a JSONObject.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPointExchangeGiftsRequest {
    public String as_cardId;
    public String as_branchNo;
    public String as_operId;
    public double an_accnum;
    public String as_memo;
    public String as_gifts;

    /**
     * Gson writes the fields by their declared names. Null strings are dropped, an_accnum is a
     * primitive that cannot be null, and a parse error gives a logged, empty object.
     */
    public JSONObject toJson(){
        Gson gson = new Gson();
        String body = gson.toJson(this);
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            json = new JSONObject();
        }
        return json;
    }
}
