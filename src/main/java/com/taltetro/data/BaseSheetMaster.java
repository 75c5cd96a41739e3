/*
 * Base for a stock sheet header: numbers, store, transaction, amount, currency, status and
 * approval flags, the people and times involved, and linked sheet numbers. The constructor marks a
 * new row and gives every text field a non-null default. toJson then copies every field except
 * rowStatus into a JSONObject in a fixed order, emitting each key unless a subclass later sets it
 * to null.
 */
package com.taltetro.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltetro.util.Constant;

/**
 * 单据抬头基类
 */
public abstract class BaseSheetMaster implements Serializable {
    public int rowStatus;          // 1==新建标识
    public String iPadUid;         // Pad唯一标识
    public String sheet_no;        // 单据编号
    public String branch_no;       // 店铺
    public String trans_no;        // 事务号
    public String db_no;           // 库号
    public double sheet_amt;       // 总金额
    public String voucher_no;      // 凭证号
    public String coin_no;         // 币种
    public String order_status;    // 单据状态（1、审核   2、完毕）
    public String approve_flag;    // 是否审核标识（1==审核 0==不审核）
    public String oper_id;         // 操作人编号
    public String order_man;       // 收货人编号
    public String order_man_name;  // 收货人名字
    public String oper_date;       // 操作时间
    public String pay_date;        // 付款时间
    public String confirm_man;     // 审核人
    public String confirm_date;    // 审核时间
    public String memo;            // 备注
    public String branch_name;     // 店铺名字
    public String oper_name;       // 操作人名字
    public String sheet_charge_no; // 绑定单据号
    public String sheet_recpay_no; // 付款单据编号
    public String reason_no;

    /**
     * BaseSheetDetail starts rowStatus at 0, but the header takes its value from
     * Constant.RowStatus.NEW_ROW. The non-empty defaults are db_no "+", coin_no "RMB", and "0" for
     * both order_status and approve_flag.
     */
    protected BaseSheetMaster() {
        this.rowStatus = Constant.RowStatus.NEW_ROW;
        this.iPadUid = "";
        this.sheet_no = "";
        this.branch_no = "";
        this.trans_no = "";
        this.db_no = "+";

        this.sheet_amt = 0;
        this.voucher_no = "";
        this.coin_no = "RMB";
        this.order_status = "0";
        this.approve_flag = "0";

        this.oper_id = "";
        this.order_man = "";
        this.order_man_name = "";
        this.oper_date = "";
        this.pay_date = "";
        this.confirm_man = "";
        this.confirm_date = "";
        this.memo = "";
        this.branch_name = "";
        this.oper_name = "";
        this.sheet_charge_no = "";
        this.sheet_recpay_no = "";
        this.reason_no = "";
    }

    /**
     * rowStatus is not sent. A NaN or infinite sheet_amt makes put throw; the trace is printed and
     * the object is returned holding only the keys added before it, so the later keys are missing.
     */
    public JSONObject toJson() {
        JSONObject master = new JSONObject();
        try {
            master.put("iPadUid", iPadUid);
            master.put("sheet_no", sheet_no);
            master.put("branch_no", branch_no);
            master.put("trans_no", trans_no);
            master.put("db_no", db_no);
            master.put("sheet_amt", sheet_amt);
            master.put("voucher_no", voucher_no);
            master.put("coin_no", coin_no);
            master.put("order_status", order_status);
            master.put("approve_flag", approve_flag);

            master.put("oper_id", oper_id);
            master.put("order_man", order_man);
            master.put("order_man_name", order_man_name);
            master.put("oper_date", oper_date);
            master.put("pay_date", pay_date);
            master.put("confirm_man", confirm_man);
            master.put("confirm_date", confirm_date);
            master.put("memo", memo);
            master.put("branch_name", branch_name);
            master.put("oper_name", oper_name);
            master.put("sheet_charge_no", sheet_charge_no);
            master.put("sheet_recpay_no", sheet_recpay_no);
            master.put("reason_no", reason_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return master;
    }
}
