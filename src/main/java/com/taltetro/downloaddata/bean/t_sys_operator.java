/*
 * Operator account record with permission strings, discount limits and a list of menu entries;
 * toJson converts it to an org.json object via Gson's string form and returns an empty object if
 * that string fails to parse.
 */
package com.taltetro.downloaddata.bean;

import com.google.gson.Gson;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class t_sys_operator {
    public String oper_id;                  //操作员代号
    public String oper_name;                //操作员名称
    public String oper_pw;                  //操作员密码
    public String oper_status;              //操作员状态
    public String oper_type;                //操作员类型
    public String branch_no;                //所属分店代号
    public String func_grant;               //收银功能权限（这个是权限字符串）
    public String oper_grant;               //系统功能权限（这个是权限字符串）
    public String data_grant;               //数据建立权限（这个是权限字符串）
    public String price_grant;              //定价权限（这个是权限字符串）
    public String cash_grant;               //查询权限（这个是权限字符串）
    public double limit_discount;           //最低折扣率
    public double save_discount;            //保存折率
    /**
     * Not set by the constructor, so it stays null until assigned, and Gson then leaves it out of
     * toJson's output; when set, Gson writes it as a nested JSON array.
     */
    public ArrayList<t_ipad_pos_menu> menu_list;//界面菜单列表

    public t_sys_operator(){
        // Every string starts empty rather than null, so Gson writes each one as "" instead of
        // omitting it.
        oper_id="";
        oper_name="";
        oper_pw="";
        oper_status="";
        oper_type="";
        branch_no="";
        func_grant="";
        oper_grant="";
        data_grant="";
        price_grant="";
        cash_grant="";
    }

    public JSONObject toJson(){
        Gson gson=new Gson();
        String jsonStr=gson.toJson(this);
        try {
            return new JSONObject(jsonStr);
        }catch (JSONException e){
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
