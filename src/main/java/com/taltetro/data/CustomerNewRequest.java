/*
 * Collects the fields for creating a customer or supplier record and turns them into a JSONObject
 * via Gson serialization.
 */
package com.taltetro.data;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  新增客户请求类
 */
public class CustomerNewRequest {
    public String operId;          //收货人(操作人)
    public String branchNo;        // 店铺号
    public String supcust;         // 供应商
    public String cust_clsno;      // 供应商类型
    public String settle_branch;   // 结算门店
    public double check_out_day;   // 结算日
    public String check_out_flag;  // 是否自动结算
    public String region_no;        // 区域
    public String supcust_no;
    public String sup_name;
    public String sup_man;
    public String sup_tel;
    public String sup_addr;
    public String order_man;

    /**
     * No defaults are set, so Gson leaves out every unset string, while check_out_day always
     * appears, as 0.0 when unset. A parse failure prints the trace and returns an empty object.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String customerInfoStr = gson.toJson(this);
        try {
            return new JSONObject(customerInfoStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return    new JSONObject();
    }
}
