/*
 * Holds one query condition as two public strings; the int constructor stores the decimal text, so
 * 30 becomes "30".
 */
package com.taltetro.data;

/**
 * 通用查询参数: one name/value pair of GeneralQueryRequest.QueryParams. Gson writes the two fields
 * as they are named here; the value always goes out as text.
 */
public class GeneralQueryParam {
    public String Name;
    public String Value;

    public GeneralQueryParam(String name, String value) {
        this.Name = name;
        this.Value = value;
    }

    public GeneralQueryParam(String name, int value) {
        this.Name = name;
        this.Value = String.valueOf(value);
    }
}
