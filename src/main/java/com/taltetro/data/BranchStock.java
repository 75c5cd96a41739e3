/*
 * One stock row per branch and item, as shown by BranchStockListViewAdapter; the quantity is a
 * double.
 */
package com.taltetro.data;

/**
 * 门店库存查询: the stock of one item at one branch.
 */
public class BranchStock {
    public String branch_no;
    public String branch_name;
    public String item_no;
    public String item_name;
    public double stock_qty;//库存数量
}
