/*
 * Collects a new member's store, cashier, ID, name, contact and note fields and turns them into a
 * JSONObject by serializing the object with Gson and parsing the text back.
 */
package com.taltetro.data;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 添加新会员操作类
 */
public class AddVipInfoNewRequest {
    public String branch_no;  //店铺号
    public String operId;      //收银员
    public String card_id;     // 证件号
    public String card_type;    //证件类型
    public String vip_name;    // vip名字
    public String vip_sex;     //性别
    public String vip_tel;    //固定电话
    public String mobile;    // 移动电话
    public String birthday;  // 生日
    public String memo;     // 会员备注
    public String member_account; // 当前屏幕码扫到的
    public String sale_id = "";            // 推荐人手机号
    public String vip_add = "";            // 会员联系地址
    /**
     * Gson leaves out null fields by default, so only sale_id and vip_add, which start as empty
     * strings, are sure to appear. If parsing fails the trace is printed and an empty object is
     * returned, never null.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        String addVipStr = gson.toJson(this);
        try {
            return new JSONObject(addVipStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
