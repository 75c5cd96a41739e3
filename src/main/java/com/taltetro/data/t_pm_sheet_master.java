package com.taltetro.data;

import org.json.JSONException;
import org.json.JSONObject;

public class t_pm_sheet_master extends BaseSheetMaster {

    public String d_branch_no = "";
    public String supcust_no = "";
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
    public double discount = 1;


    /**
     * Extends the base JSON with this master's fields. supcust_tel, supcust_addr and
     * check_out_flag are not written.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // A null String removes its key, so null fields such as d_branch_name or rece_id are
            // absent rather than JSON null.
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
            // discount starts at 1, so an untouched master serializes 1 here rather than 0.
            jsonObject.put("discount", discount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
