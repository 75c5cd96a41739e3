/*
 * Flat record of one operator: codes, type, id, password, name, branch, discount limits, last time
 * and several untyped grant and flag fields.
 */
package com.taltetro.data;

public class Opers {
    public String code_id;
    public String code_name;
    public String oper_type;
    public String oper_id;
    public String oper_pw;
    /**
     * Object-typed fields take whatever value is assigned, so readers must check the type before
     * casting.
     */
    public Object grant_type;
    public Object group_id;
    public String oper_name;
    public String branch_no;
    /**
     * The limit discount is an int while the save discount is a double, so the two are not
     * directly interchangeable.
     */
    public int limit_discount;
    public double save_discount;
    public String last_time;
    public String data_grant;
    public Object contral_center;
    public int output_rate;
    public Object cash_grant;
    public Object price_grant;
    public Object area_manager;
    public Object oper_flag;
    public Object charge;
    public Object confirm_pw;
}
