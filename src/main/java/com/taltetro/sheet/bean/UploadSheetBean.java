/*
 * Holds an item number, quantity and price for upload. item_no starts empty unless the constructor
 * sets it.
 */
package com.taltetro.sheet.bean;

public class UploadSheetBean {

    public String item_no="";
    public double real_qty;
    public double valid_price;

    public UploadSheetBean() {
    }

    public UploadSheetBean(String item_no, double real_qty, double valid_price) {
        this.item_no = item_no;
        this.real_qty = real_qty;
        this.valid_price = valid_price;
    }
}
