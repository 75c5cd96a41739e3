/*
 * Supplier record with contact, sale-way and checkout settings; the operator fields default to "",
 * pending_flag to false, the money fields to 0 and po_flag to "".
 */
package com.taltetro.data;

public class SupcustInfo {
    public String supcust_no;
    public String sup_name;
    public String sup_addr;
    public String sup_man;
    public String sup_tel;
    public String sale_way;
    public String default_pay_date;
    public String check_out_flag_name;
    public String check_out_flag;
    public double check_out_day;
    public String settle_branch;
    public String oper_id = "";
    public String oper_name = "";

    public boolean pending_flag = false;
    public double pendingmoney = 0;
    public double creditmoney = 0;
    public String po_flag = "";

}
