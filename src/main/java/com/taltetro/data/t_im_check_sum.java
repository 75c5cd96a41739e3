/*
 * Plain row with no behaviour. balance_qty is stored as received rather than derived from
 * stock_qty and check_qty, and process_status is text, so it is compared as a string.
 */
package com.taltetro.data;

/**
 * t_im_check_sum: 盘点汇总, one item of a stock-take batch with its book stock, counted quantity
 * and difference. process_status "1" marks the difference as handled, anything else as not.
 */
public class t_im_check_sum {
    public String item_no;
    public String item_subno;
    public String item_barcode;
    public String item_name;
    public String color_name;
    public String size_name;
    public double stock_qty;//库存数量
    public double check_qty;//盘点数量
    public double balance_qty;//差异数量
    public String process_status;//处理状态
}
