/*
 * Serializable record of one colour and size variant of an item, with its prices and quantities.
 */
package com.taltetro.data;

import java.io.Serializable;

public class ItemColorSize implements Serializable {

    public String item_barcode = "";
    public String item_no = "";
    public String color_code = "";
    public String color_name = "";
    public String size_code = "";
    public String size_name = "";
    public double sale_price = 0;
    public double vip_price = 0;
    public double sale_min_price = 0;
    public double stock_qty = 0;
    public double sale_qty = 0;

    public String table_com_type;
    /**
     * table_com_no is a long that starts at 0, while table_com_type starts null.
     */
    public long table_com_no;
}
