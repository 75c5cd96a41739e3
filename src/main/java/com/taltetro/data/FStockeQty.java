/*
 * Plain holder of an item's stock quantity with its identity, class, supplier, area, three free
 * text fields and six prices. No constructor is defined, so every string starts null and every
 * number zero until filled.
 */
package com.taltetro.data;

public class FStockeQty {
    public String item_no;
    public String item_subno;
    public String item_name;
    public String item_size;
    public String item_clsno;
    public String item_clsname;
    public String main_supcust;
    public String product_area;
    public String other1;
    public String other2;
    public String other3;
    public String item_sup_flag;
    public String unit_no;
    public double stock_qty;
    public double base_price;
    public double cost_price;
    public double vip_price;
    public double price;
    public double sale_price;
    public double trans_price;
    public String pp_name;

    public String main_supname;
}
