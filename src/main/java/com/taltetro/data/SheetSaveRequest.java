/*
 * Sheet save payload whose toJson picks its keys by hand rather than serializing every field.
 */
package com.taltetro.data;

import com.taltetro.commom.Log;
import com.taltetro.util.Loger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SheetSaveRequest {
    public String sheet_no;                 // 单据编号
    public int sheetType;          // 单据类型
    public String BranchNo;
    public String trans_no;                 // 终端
    public String OperId;                   // 操作员编号
    public String iPadUid;                   // 设备号
    public int isOfflineState = 0;  // 是否离线模式下的单据
    public JSONObject master;
    public JSONArray detail;
    private String TAG = "SheetSaveRequest";
    /**
     * Writes only sheet_no, iPadUid, master, isOfflineState and a non-empty detail, so sheetType,
     * BranchNo, trans_no and OperId stay out of the JSON; org.json drops any key whose value is
     * null.
     */
    public JSONObject toJson(){
        JSONObject o = new JSONObject();
        try {

            o.put("sheet_no", this.sheet_no);
            o.put("iPadUid", this.iPadUid);
            o.put("master", this.master);
            o.put("isOfflineState", this.isOfflineState);
            // A null or empty detail is logged and left out, so the object goes out with no detail
            // key.
            if (detail != null && detail.length() > 0) {
                o.put("detail", this.detail);
            } else {
                Loger.e(TAG, "detail is null or detail.size() == 0");
            }
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return o;
    }
}
