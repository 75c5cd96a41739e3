/*
 * Serializable per-barcode stock row for an item at a branch, with stock quantity, valid and
 * produce dates, and valid_days.
 */
package com.taltetro.data;

import java.io.Serializable;

public class t_im_barcode_stock implements Serializable {
    public String item_no = "";
    public String branch_no = "";
    public String item_barcode = "";
    public double stock_qty;
    public String valid_date = "";
    public String produce_date = "";
    public double valid_days;
}
