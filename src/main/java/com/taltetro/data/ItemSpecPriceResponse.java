/*
 * Holds one row pairing an item with a special-price rule: the item's numbers, name, category,
 * brand and supplier, its sale and member prices, then the rule's sheet, branch list, type, price,
 * discount rate, date and time window, days and quantity limit. Every field carries a
 * TypeAnnotation with a display label, and the class is Serializable so a row can be handed on
 * whole.
 */
package com.taltetro.data;

import com.taltetro.commom.TypeAnnotation;

import java.io.Serializable;

public class ItemSpecPriceResponse implements Serializable {
    @TypeAnnotation(name = "货号")
    public String item_no;
    @TypeAnnotation(name = "自编码")
    public String item_subno;
    @TypeAnnotation(name = "品名")
    public String item_name;
    @TypeAnnotation(name = "类别")
    public String item_clsno;
    @TypeAnnotation(name = "品牌")
    public String item_brand;
    @TypeAnnotation(name = "供应商")
    public String supcust_name;
    /**
     * Prices, the discount rate and the limit are primitive doubles, so a value that was never set
     * reads as 0.0 rather than null.
     */
    @TypeAnnotation(name = "零售价")
    public double sale_price;
    @TypeAnnotation(name = "会员价")
    public double vip_price;
    @TypeAnnotation(name = "单号")
    public String sheet_no;
    @TypeAnnotation(name = "门店")
    public String branch_list;
    @TypeAnnotation(name = "促销方式")
    public String SpecType;
    @TypeAnnotation(name = "促销价")
    public double SpecPrice;
    @TypeAnnotation(name = "折扣率")
    public double DiscountRate;
    /**
     * Dates and times are kept as plain text, so any comparison or parsing falls to the caller.
     */
    @TypeAnnotation(name = "开始日期")
    public String BeginDate;
    @TypeAnnotation(name = "结束日期")
    public String EndDate;
    @TypeAnnotation(name = "开始时间")
    public String BeginTime;
    @TypeAnnotation(name = "结束时间")
    public String EndTime;
    @TypeAnnotation(name = "促销日")
    public String week;
    @TypeAnnotation(name = "限购数量")
    public double limit;

    /**
     * Lists all nineteen fields in declaration order. Text fields are wrapped in single quotes and
     * numbers are not, so a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "ItemSpecPriceResponse{" +
                "item_no='" + item_no + '\'' +
                ", item_subno='" + item_subno + '\'' +
                ", item_name='" + item_name + '\'' +
                ", item_clsno='" + item_clsno + '\'' +
                ", item_brand='" + item_brand + '\'' +
                ", supcust_name='" + supcust_name + '\'' +
                ", sale_price=" + sale_price +
                ", vip_price=" + vip_price +
                ", sheet_no='" + sheet_no + '\'' +
                ", branch_list='" + branch_list + '\'' +
                ", SpecType='" + SpecType + '\'' +
                ", SpecPrice=" + SpecPrice +
                ", DiscountRate=" + DiscountRate +
                ", BeginDate='" + BeginDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", BeginTime='" + BeginTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", week='" + week + '\'' +
                ", limit=" + limit +
                '}';
    }
}
