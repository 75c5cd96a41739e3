/*
 * Carries the header of a sheet as public fields layered on BaseSheetMaster and serializes them by
 * adding this class's keys to the superclass's JSON object. As with the detail line, each toJson
 * call builds from the current field values. The accessors at the end give bean-style access to
 * inherited header fields and to a few fields declared here.
 */
package com.taltetro.data;

import org.json.JSONException;
import org.json.JSONObject;

public class t_pm_sheet_master extends BaseSheetMaster {

    /**
     * Fields set to "" always appear in the JSON, while those left null, such as d_branch_name,
     * supcust_name, other1 to other3, pay_way and rece_id, are left out because org.json drops a
     * key whose value is null.
     */
    public String d_branch_no = "";
    public String supcust_no = "";
    /**
     * supcust_tel, supcust_addr and check_out_flag are not written by toJson, so they exist only
     * on the in-memory object.
     */
    public String supcust_tel = "";
    public String supcust_addr = "";
    public String dept_id = "";

    public String dept_name = "";
    public String valid_date = "";
    public double total_qty;
    public String d_branch_name;
    public String supcust_name;
    public String other1;
    public String other2;
    public String other3;
    public String rebate_flag;//折扣参与标识
    public double pay_amt;//付款金额
    public String pay_way;//付款方式
    public int lock_status; //锁单状态。0 表示未锁定，1 表示已锁定
    public String is_used; //是否已调用完成
    public double deposit_amt;
    public double should_amt;
    public String check_out_flag;//出库确认
    public double should_amt_org;
    public String is_referenced; //PM_SHEET_MASTER_TMP 是否已引用出库
    public String package_list; //本单组成的包裹清单,用","分隔
    public String islock = "0"; // 0：未锁定 1：已锁定
    public String is_part_collect_money; // 是否部分收款 (0 表示完全收款，1表示部分收款)
    public String rece_id;
    public String rece_name;
    /**
     * discount defaults to 1 and is written as is, so a header whose discount was never set
     * serializes 1, not 0.
     */
    public double discount = 1;


    /**
     * Reuses the object from super.toJson, so a key written here replaces any same-named key the
     * superclass wrote. A JSONException, which org.json raises for a NaN or infinite double such
     * as pay_amt, stops the remaining puts; the stack trace is printed and the partly filled
     * object is still returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("d_branch_no", d_branch_no);
            jsonObject.put("supcust_no", supcust_no);
            jsonObject.put("valid_date", valid_date);
            jsonObject.put("total_qty", total_qty);
            jsonObject.put("d_branch_name", d_branch_name);
            jsonObject.put("supcust_name", supcust_name);
            jsonObject.put("other1", other1);
            jsonObject.put("other2", other2);
            jsonObject.put("other3", other3);
            jsonObject.put("rebate_flag", rebate_flag);
            jsonObject.put("pay_amt", pay_amt);
            jsonObject.put("pay_way", pay_way);
            jsonObject.put("lock_status", lock_status);
            jsonObject.put("is_used", is_used);
            jsonObject.put("deposit_amt", deposit_amt);
            jsonObject.put("should_amt", should_amt);
            jsonObject.put("should_amt_org", should_amt_org);
            jsonObject.put("is_referenced", is_referenced);
            jsonObject.put("package_list", package_list);
            jsonObject.put("islock", islock);
            jsonObject.put("is_part_collect_money", is_part_collect_money);

            jsonObject.put("dept_id", dept_id);
            jsonObject.put("dept_name", dept_name);
            jsonObject.put("rece_id", rece_id);
            jsonObject.put("rece_name", rece_name);
            jsonObject.put("discount", discount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The other1 and d_branch accessors are the only ones here that touch fields declared in this
     * class; the rest read or write inherited fields such as sheet_no, branch_no, approve_flag and
     * rowStatus.
     */
    public String getApprove_flag() { return approve_flag; }
    public String getBranch_name() { return branch_name; }
    public String getBranch_no() { return branch_no; }
    public String getD_branch_name() { return d_branch_name; }
    public String getD_branch_no() { return d_branch_no; }
    public String getIPadUid() { return iPadUid; }
    public String getOther1() { return other1; }
    public int getRowStatus() { return rowStatus; }
    public String getSheet_no() { return sheet_no; }
    public String getVoucher_no() { return voucher_no; }
    public void setApprove_flag(String approve_flag) { this.approve_flag = approve_flag; }
    public void setBranch_name(String branch_name) { this.branch_name = branch_name; }
    public void setBranch_no(String branch_no) { this.branch_no = branch_no; }
    public void setConfirm_man(String confirm_man) { this.confirm_man = confirm_man; }
    public void setD_branch_name(String d_branch_name) { this.d_branch_name = d_branch_name; }
    public void setD_branch_no(String d_branch_no) { this.d_branch_no = d_branch_no; }
    public void setDb_no(String db_no) { this.db_no = db_no; }
    public void setIPadUid(String iPadUid) { this.iPadUid = iPadUid; }
    public void setOper_date(String oper_date) { this.oper_date = oper_date; }
    public void setOper_id(String oper_id) { this.oper_id = oper_id; }
    public void setOrder_man(String order_man) { this.order_man = order_man; }
    public void setOrder_status(String order_status) { this.order_status = order_status; }
    public void setOther1(String other1) { this.other1 = other1; }
    public void setPay_date(String pay_date) { this.pay_date = pay_date; }
    public void setRowStatus(int rowStatus) { this.rowStatus = rowStatus; }
    public void setSheet_amt(double sheet_amt) { this.sheet_amt = sheet_amt; }
    public void setSheet_no(String sheet_no) { this.sheet_no = sheet_no; }
    public void setTrans_no(String trans_no) { this.trans_no = trans_no; }
    public void setVoucher_no(String voucher_no) { this.voucher_no = voucher_no; }
}
