/*
 * Base for one line of a stock sheet: item identity and classification, quantities, prices, amount
 * and note, plus a row status. Subclasses inherit the constructor defaults and the hand-built
 * toJson, which writes ten of the fields rather than every field.
 */
package com.taltetro.data;

import com.taltetro.commom.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单据明细基类
 */
public abstract class BaseSheetDetail implements Serializable {
    public long flow_id;
    public String item_no;             // 货品号
    public String item_name;           // 货品名称
    public String item_subno;          // 子货品号
    public String item_brandno;        // 品牌
    public String item_brandname;
    public String item_clsno;          // 货品大类
    public String item_clsname;
    public String item_subname;          // 货品子类
    public String item_unit;           // 单位
    public String item_size;           // 尺寸
    public String place_name;          // 扫描门店
    public String place_no;
    public double large_qty;           // 采购量（大单位）
    public String unit_no;             // 大单位名
    public double real_qty;            // 实际数量
    public double stock_qty;           // 当前库存
    public double d_stock_qty;          // 要采购的数量
    public double purchase_spec;        // 大小单位换算
    public String trans_no;            // 事务号
    public String sheet_no;            // 单据号

    public double valid_price;      // 实际价格
    public double sub_amt;          // 金额
    public String memo;             // 备注
    public double orgi_price;
    public int zh;
    public boolean item_stock = false;
    public int rowStatus;          // 1==新建标识
    /**
     * Sets quantities, prices and amount to zero and trans_no, place and memo to empty; item
     * numbers, names and sheet_no stay null until a caller fills them.
     */
    protected BaseSheetDetail() {
        rowStatus = 0;
        trans_no = "";
        large_qty = 0.0;
        real_qty = 0.0;
        place_name = "";
        place_no = "";
        valid_price = 0.0;
        sub_amt = 0.0;
        memo = "";
        orgi_price = 0.0;
        zh = 0;
    }

    /**
     * Builds the JSON field by field from a fixed key set. A null string such as an unset sheet_no
     * makes put drop that key, and a NaN or infinite double makes put throw; the exception is
     * logged and the keys added so far are returned.
     */
    public JSONObject toJson(){
        JSONObject detail = new JSONObject();
        try {
            detail.put("flow_id", flow_id);
            detail.put("sheet_no", sheet_no);
            detail.put("item_no", item_no);
            detail.put("item_subno", item_subno);
            detail.put("large_qty", large_qty);
            detail.put("real_qty", real_qty);

            detail.put("valid_price", valid_price);
            detail.put("sub_amt", sub_amt);
            detail.put("memo", memo);
            detail.put("orgi_price", orgi_price);
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return detail;
    }
}
