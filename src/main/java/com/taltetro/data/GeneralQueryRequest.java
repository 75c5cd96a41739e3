/*
 * Describes a paged report query and turns it into a JSONObject: the constructors set the paging
 * defaults, addParam grows the parameter list, and toJson reads all four public fields.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用查询
 */
public class GeneralQueryRequest {
    public GeneralQueryRequest() {
        this.ReportName = "";
        this.PageSize = 100;
        this.PageIndex = 0;
        this.QueryParams = new ArrayList<>();
    }
    public GeneralQueryRequest(String reportName) {
        this.ReportName = reportName;
        this.PageSize = 100;
        this.PageIndex = 0;
        this.QueryParams = new ArrayList<>();
    }
    /**
     * The given param becomes the first list entry, and a null argument would be stored as a null
     * element.
     */
    public GeneralQueryRequest(String reportName, GeneralQueryParam param) {
        this.ReportName = reportName;
        this.PageSize = 100;
        this.PageIndex = 0;
        this.QueryParams = new ArrayList<>();
        this.QueryParams.add(param);
    }
    //添加查询参数
    public void addParam(GeneralQueryParam param) {
        this.QueryParams.add(param);
    }

    //转为json对象
    public JSONObject toJson() {
        try {
            // Gson uses the field names as keys, so the JSON carries ReportName, PageSize,
            // PageIndex and QueryParams with that capitalisation.
            String json = new Gson().toJson(this);
            return new JSONObject(json);
        }catch (JSONException jse) {
            Log.database(jse.getMessage());
            return new JSONObject();
        }
    }
    public String ReportName;
    public int PageSize;
    public int PageIndex;
    public ArrayList<GeneralQueryParam> QueryParams;
}
