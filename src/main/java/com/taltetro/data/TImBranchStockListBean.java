package com.taltetro.data;

public class TImBranchStockListBean {
    /**
     * branch_no : 00000008
     * colorsizes : null
     * item_name : null
     * item_no : test326
     * item_size : null
     * item_subno : null
     * large_qty : 0
     * last_inprice : 1.0
     * pp_name : null
     * produce_date : null
     * purchase_spec : 1
     * stock_qty : 12.0
     * supcust_name : null
     * supcust_no : null
     * unit_no : null
     * valid_date : null
     */

    public String branch_name;
    public String branch_no;
    /**
     * Fields typed Object take whatever the JSON holds, often null; check the type or null before
     * using them.
     */
    public Object colorsizes;
    public Object item_name;
    public String item_no;
    public Object item_size;
    public Object item_subno;
    /**
     * Unlike stock_qty, these int fields cannot hold fractions.
     */
    public int large_qty;
    public double last_inprice;
    public Object pp_name;
    public Object produce_date;
    public int purchase_spec;
    public double stock_qty;
    public String supcust_name;
    public String supcust_no;
    public Object unit_no;
    public Object valid_date;
}
