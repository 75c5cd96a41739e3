/*
 * Serializable query for sheets by number, paging, branches, type, date range and partner codes,
 * converted to JSON by toJson.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SheetSelRequest implements Serializable {
    public String sheet_no;
    public int Index;
    public int Size;
    public String trans_no;
    public String src_trans_no;
    public String oper_id;
    public String d_branch_no;
    public String branch_no;
    public int sheetType;
    public String pickingFalg;
    public int allocate_way;
    public String begintime;
    public String endtime;
    public String custom_no;
    public String supcust_no;
    public String approveFalg;// 0 代表获取未审核的单据；1 全部
    public String TransNo;// 员工登录编号
    public String db_no; // 当前调拨类型 1.SaaS版 2.接口版
    public String DataGrantBranch; // 数据授权门店选择是否为该门店数据
    /**
     * Gson writes every non-null field under its exact name; for example, Index and Size keep
     * their capitals, and int fields such as sheetType always appear, as 0 when unset. A parse
     * error is logged and an empty object is returned.
     */
    public JSONObject toJson(){
        Gson gson = new Gson();
        String sJson = gson.toJson(this);
        JSONObject oJson;
        try {
            oJson = new JSONObject(sJson);
        } catch (JSONException e) {
            Log.database(e.getMessage());
            oJson = new JSONObject();
        }
        return oJson;
    }
}
