/*
 * Wraps a sheet's numbers, type, device id, master record and detail lines for a save request and
 * converts the whole object to a JSONObject via Gson.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:单据保存请求类
 */
public class ApSheetSaveRequest {
    public String sheet_no;                                    // 单据号
    public String trans_no;                                    // 事务号
    public int sheetType;                                   // 单据类型

    public String iPadUid;                                    // iPad唯一号
    public t_pm_sheet_master master;
    public List<t_im_check_detail> detail;

    private String TAG = "SheetSaveRequest";

    /**
     * Gson nests master and each detail entry as JSON objects and skips null fields; a parse
     * failure is logged and yields an empty object.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String shetSaveStr = gson.toJson(this);
        try {

            return new JSONObject(shetSaveStr);

        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return new JSONObject();
    }

}
