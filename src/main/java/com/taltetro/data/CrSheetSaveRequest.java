/*
 * Carries one page of a stock-check sheet save: sheet number, device id, page range, first and
 * last page flags, master record and detail lines, converted to a JSONObject by Gson.
 */
package com.taltetro.data;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘点单请求类
 */
public class CrSheetSaveRequest {
    public String sheet_no;                              // 单据号
    public String iPadUid;                               // iPad唯一号
    public int starPageNum;
    public int endPageNum;
    public int isFirstPage;                         //是否是数据的第一页
    public int isEndPage;                           //是否是最后一页数据
    public t_im_check_master master;
    public List<t_im_check_detail> detail;


    /**
     * The int page fields always appear, as 0 when unset, while a null master or detail is left
     * out; a parse failure yields an empty object.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String shetSaveStr = gson.toJson(this);
        try {
            return  new JSONObject(shetSaveStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return     new JSONObject();
    }
}
