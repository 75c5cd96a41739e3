/*
 * Builds a print-request JSON body: the constructor blanks the three text fields, and toJson
 * copies them and master into a new JSONObject.
 */
package com.taltetro.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PosPrintRequest
{
    private String TAG="SheetSaveRequest";
    public String reportname;
    public String sheetamt;
    public String printoperator;
    public JSONObject master;

    public PosPrintRequest()
    {
        reportname="";
        sheetamt="";
        printoperator="";
    }

    public org.json.JSONObject toJson()
    {
        JSONObject obj=new JSONObject();

        try
        {
            obj.put("reportname",reportname);
            obj.put("sheetamt",sheetamt);
            obj.put("printoperator",printoperator);
            // org.json's put removes the key when the value is null, so an unset master leaves no
            // master entry in the result.
            obj.put("master",master);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return obj;
    }
}
