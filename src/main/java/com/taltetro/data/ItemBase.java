/*
 * Serializable set of item fields with defaults: strings start empty, numbers start at 0 unless
 * given another value, and the three lists start as empty ArrayLists.
 */
package com.taltetro.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemBase implements Serializable {
    public String item_no = "";
    public String item_name = "";
    public String item_subname = "";
    public String item_subno = "";
    public String item_size = "";
    public String unit_no = "";
    public String item_clsno = "";
    public String item_clsname = "";
    public String main_supcust = "";
    public String sup_name = "";
    public double price = 0;
    public double cost_price = 0;

    public double sale_price = 0;
    /**
     * num2 defaults to 100 and purchase_spec to 1, the only numeric defaults here other than 0.
     */
    public double num2 = 100;
    public double vip_price = 0;
    public double vip_price2 = 0;
    public double vip_price1 = 0;
    public double trans_price = 0;
    public double base_price = 0;
    public double base_price1 = 0;
    public double base_price2 = 0;
    public double base_price3 = 0;
    public double base_price4 = 0;
    public double base_price5 = 0;
    public double base_price6 = 0;
    public double base_price7 = 0;
    public double base_price8 = 0;
    public double stock_qty = 0;
    public double d_stock_qty = 0;
    public String place_name = "";
    public String place_no = "";
    public double purchase_spec = 1;
    public int item_pricetype = 0;
    public double sale_min_price = 0;
    public double spec_price = 0;
    public String enable_discount  = "";
    public String change_price  = "";
    /**
     * item_stock is a boolean that starts true, unlike the string flags enable_discount and
     * change_price.
     */
    public boolean item_stock = true;
    public String item_barcode = "";
    public String color_code = "";
    public String size_code  = "";
    public String color_name  = "";
    public String size_name  = "";
    public int serials_allow_flag = 0;
    public String combine_sta  = "";
    /**
     * The lists start empty rather than null, so callers can iterate them on a new instance.
     */
    public ArrayList<ItemColorSize> colorsizes = new ArrayList<>();

    public String item_stock_type = "0";
    public String batch_number = "";
    /**
     * Dates are kept as strings, and nothing here parses or checks them.
     */
    public String expire_date = "";//保质期
    public String valid_date   = "";//有效期截至日
    /**
     * Java serialization of an instance also needs the element types of these lists to be
     * serializable whenever the lists are not empty.
     */
    public ArrayList<t_im_barcode_stock> t_im_barcode_stock_list = new ArrayList<>();
    public double valid_days = 0;
    public String status  = "";

    public int freshCodeFrag   = 0;
    public ArrayList<SheetGoodItemInfo> item_element_list = new ArrayList<>();
    public String IsNewItem = "";//是否是新品


}
