/*
 * Branch store record held in public fields; toJson serializes it with Gson and re-parses the
 * string into an org.json object, returning an empty object if parsing fails.
 */
package com.taltetro.downloaddata.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class t_bd_branch_info {
    public String branch_no;//分店代号
    public String branch_name;//分店名称
    public String trans_no;//运营模式
    public String property;//分店属性
    public String trade_type;//行业属性
    public String branch_clsno;//品牌代号
    public String price_option;//调价标识
    public double price_ratio;//批发让率
    public String zbtg_flag;//增补特供机构
    public String acc_flag;//日结标识
    public String operator_flag;//操作员权限标识
    public String version_flag;//版本失效标识
    public String vip_type;//感恩年卡标识

    public JSONObject toJson(){
        Gson gson=new Gson();
        // Gson skips null fields by default, so unset strings are absent from the JSON, while
        // price_ratio is always written, as 0.0 when never assigned.
        String jsonStr=gson.toJson(this);
        try {
            return new JSONObject(jsonStr);
        }catch (JSONException e){
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
