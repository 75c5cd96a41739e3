/*
 * Holds one detail row of a batch replenishment sheet: the target branch, the item and its
 * barcode, dates, the ordered, counted and original quantities, the item condition and the shelf
 * place. It implements Serializable, so it can be put whole into a Bundle or written with Java
 * serialization. toJson sends its public fields through Gson.
 */
package com.taltetro.sheet.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：分批补货单明细表实体类
 */

public class t_jh_sheet_detail implements Serializable{

    public int _id;
    /**
     * row_id is a double, so Gson writes it with a decimal point, for example 3.0 rather than 3.
     */
    public double row_id;       //行号
    public String sheet_no;    //调拨单号
    public String voucher_no;    //参考单号
    public String d_branch_no;    //调入门店编码
    public String d_branch_name;    //调入门店名称
    public String item_no;    //商品编号
    public String item_barcode;    //条码
    public String produce_date;    //生产日期
    public String valid_date;    //保质期 到期日期
    public double order_qty;    //订货数
    public double real_qty;    //实点数量
    public double large_qty;    //大单位数量
    public String memo;    //单据备注
    public String branch_no;    //列别
    public String package_no;    //单品包装打的码
    public double org_real_qty;    //原来的实点数量
    public String item_state;    //商品情况 商品情况A:正常、B:临期、C:收货时损坏、D:变质、E:包装破损、F:外箱破损、G:坏货
    public String trans_no;    //单据类型
    public String allocate_way;    //1:快速 2：配送
    public String item_subno;    //商品子编号
    public String unit_no;    //单位
    public String item_size;    //规格

    public double stock_qty;    //在库数量 ，只有补货的时候才有
    /**
     * purchase_spec is a number here, unlike the string purchase_spec in DistributionOfGoods.
     */
    public double   purchase_spec;    //规格 也就是包装率
    public String   item_name;    //商品名字

    public String place_no;     //柜位号
    /**
     * place_name starts as an empty string, so it is the one string field that appears in toJson
     * output even when never set. The other unset strings are dropped.
     */
    public String place_name="";     //柜位名称

    public t_jh_sheet_detail() {
    }

    /**
     * Lists every field except stock_qty, and a null string prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "t_jh_sheet_detail{" +
                "_id=" + _id +
                ", row_id=" + row_id +
                ", sheet_no='" + sheet_no + '\'' +
                ", voucher_no='" + voucher_no + '\'' +
                ", d_branch_no='" + d_branch_no + '\'' +
                ", d_branch_name='" + d_branch_name + '\'' +
                ", item_no='" + item_no + '\'' +
                ", item_barcode='" + item_barcode + '\'' +
                ", produce_date='" + produce_date + '\'' +
                ", valid_date='" + valid_date + '\'' +
                ", order_qty=" + order_qty +
                ", real_qty=" + real_qty +
                ", large_qty=" + large_qty +
                ", memo='" + memo + '\'' +
                ", branch_no='" + branch_no + '\'' +
                ", package_no='" + package_no + '\'' +
                ", org_real_qty=" + org_real_qty +
                ", item_state='" + item_state + '\'' +
                ", trans_no='" + trans_no + '\'' +
                ", allocate_way='" + allocate_way + '\'' +
                ", item_subno='" + item_subno + '\'' +
                ", unit_no='" + unit_no + '\'' +
                ", item_size='" + item_size + '\'' +
                ", item_name='" + item_name + '\'' +
                ", purchase_spec=" + purchase_spec +
                ", place_no='" + place_no + '\'' +
                ", place_name='" + place_name + '\'' +
                '}';
    }

    /**
     * Gson includes _id and skips static members. A JSONException leaves an empty object, and a
     * NaN or infinite quantity throws from Gson before the try.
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
