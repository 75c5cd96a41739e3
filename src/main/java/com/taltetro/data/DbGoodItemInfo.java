/*
 * Row structure for an item record: brand, class, supplier, unit, several prices, stock, color and
 * size codes, sale and status flags, and a place. The constructor fills most text fields with
 * empty strings and numbers with zero, so a fresh record can be read without null checks on those
 * fields.
 */
package com.taltetro.data;

import java.util.ArrayList;

/**
 * 货品表结构
 */
public class DbGoodItemInfo {

    public String item_brandno;
    public String item_brandname;
    public String item_counter;
    public String season_no;
    public String branch_no;
    public String mana_stock;
    public String item_rem;
    public String memo;
    public String item_no;
    public String item_name;
    public String item_subno;
    public String item_size;
    public String unit_no;
    public String item_clsno;
    public String item_clsname;
    public String main_supcust;
    public double price;
    public double sale_price;
    public double vip_price;
    public double trans_price;
    public double base_price;
    public double stock_qty;
    public double purchase_spec;
    public int item_pricetype;
    public double sale_min_price;
    public String enable_discount;
    public String change_price;
    public boolean item_stock;
    public String item_barcode;
    public String color_code;
    public String size_code;
    public String color_name;
    public String size_name;
    public String combine_sta;
    /**
     * The constructor sets this to null, so readers need a null check before iterating.
     */
    public ArrayList<ItemColorSize> colorsizes;
    public String sale_flag;


    public String table_com_type;
    public String place_name;
    public String place_no;
    public long table_com_no;
    // 0 == 正常
    public String status;
    public String item_sup_flag;//是否第三方货品

    /**
     * purchase_spec, set to 1, is the only numeric default other than zero. item_stock starts
     * true, sale_flag and status start as "0", and colorsizes is null rather than an empty list.
     * table_com_type and table_com_no get no value, so they stay null and 0.
     */
    public DbGoodItemInfo() {
        item_brandno = "";
        item_brandname = "";
        item_counter = "";
        season_no = "";
        branch_no = "";

        mana_stock = "";
        item_rem = "";
        memo = "";
        item_no = "";

        item_name = "";
        item_subno = "";
        item_size = "";
        unit_no = "";
        item_clsno = "";
        item_clsname = "";

        main_supcust = "";
        price = 0;//sql某表不为空字段
        sale_price = 0;
        vip_price = 0;
        trans_price = 0;
        base_price = 0;
        stock_qty = 0;
        purchase_spec = 1;//sql某表不为空字段
        item_pricetype = 0;
        sale_min_price = 0;
        enable_discount = "";
        change_price = "";
        item_stock = true;//某表不为空字段
        item_barcode = "";
        color_code = "";
        size_code = "";
        color_name = "";
        size_name = "";
        combine_sta = "";
        colorsizes = null;
        sale_flag = "0";

        status = "0";
        place_name = "";//某表不为空字段
        place_no = "";

        item_sup_flag = "";
    }
}
