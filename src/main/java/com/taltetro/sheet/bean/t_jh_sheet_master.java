/*
 * Holds the header of a batch replenishment sheet: sheet number, branch, approval flag, operator,
 * dates and print count, next to two status fields, isChecked and rowStatus. It is neither
 * Parcelable nor Serializable and offers only toString and a Gson-based toJson.
 */
package com.taltetro.sheet.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：分批补货单主表实体类
 */

public class t_jh_sheet_master {

    public boolean isChecked;      //子项被选中了
    /**
     * rowStatus starts at 0 under the default constructor, and nothing in this class changes it.
     */
    public int rowStatus;      //重要的状态    0：刚被接收      1：弹窗选择分批  2：已分批，和其他并列显示   9：弹窗选择稍后处理
    public String  iPadUid;
    public String  sheet_no;
    public String  trans_no;
    public String  db_no;
    public int sheet_num;
    public String  branch_flag;
    public String  branch_no;
    public String  branch_name;
    public String  voucher_list;
    public String  approve_flag;
    public String  oper_id;
    public String  oper_date;
    public String  confirm_man;
    public String  work_date;
    public String  order_man;
    public String  allocate_way;
    public String  memo;
    public int print_num;  //打印数量

    public t_jh_sheet_master() {
    }

    /**
     * sheet_num is an int but is printed inside quotes like the strings, for example
     * sheet_num='3'.
     */
    @Override
    public String toString() {
        return "t_jh_sheet_master{" +
                "isChecked=" + isChecked +
                ", rowStatus=" + rowStatus +
                ", iPadUid='" + iPadUid + '\'' +
                ", sheet_no='" + sheet_no + '\'' +
                ", trans_no='" + trans_no + '\'' +
                ", db_no='" + db_no + '\'' +
                ", sheet_num='" + sheet_num + '\'' +
                ", branch_flag='" + branch_flag + '\'' +
                ", branch_no='" + branch_no + '\'' +
                ", branch_name='" + branch_name + '\'' +
                ", voucher_list='" + voucher_list + '\'' +
                ", approve_flag='" + approve_flag + '\'' +
                ", oper_id='" + oper_id + '\'' +
                ", oper_date='" + oper_date + '\'' +
                ", confirm_man='" + confirm_man + '\'' +
                ", work_date='" + work_date + '\'' +
                ", order_man='" + order_man + '\'' +
                ", allocate_way='" + allocate_way + '\'' +
                ", memo='" + memo + '\'' +
                ", print_num=" + print_num +
                '}';
    }
    /**
     * isChecked and rowStatus are public, so Gson writes them too, as a boolean and a number.
     * Unset strings are left out, and a JSONException gives an empty object.
     */
    public JSONObject toJson(){
        String json=new Gson().toJson(this);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }


}
