/*
 * Plain record; the three quantities are stored separately, and the class computes no difference
 * between them.
 */
package com.taltetro.data;

/**
 * 要货单跟踪: one item line of a requisition sheet with how much was asked for, sent and received.
 */
public class YhSheetStatus {
    public String sheet_no;//要货单号
    public String item_no;
    public String item_name;
    public double real_qty;//要货数量
    public double order_qty;//配送数量
    public double in_qty;//入库数量
}
