package com.taltetro.data;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the id is computed from the class shape; adding,
 * removing or retyping a field stops older serialized instances from reading back.
 */
public class ItemSpecPriceResponse implements Serializable {
    public String item_no;
    public String item_subno;
    public String item_name;
    public String item_clsno;
    public String item_brand;
    public String supcust_name;
    public double sale_price;
    public double vip_price;
    public String sheet_no;
    public String branch_list;
    public String SpecType;
    public double SpecPrice;
    public double DiscountRate;
    public String BeginDate;
    public String EndDate;
    public String BeginTime;
    public String EndTime;
    public String week;
    public double limit;

    /**
     * Prints every field in declaration order. A field added to the class is left out of log
     * output until it is added here.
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
