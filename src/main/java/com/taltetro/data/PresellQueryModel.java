/*
 * Plain record with no behaviour; sale_qnty is a double, so fractional quantities are kept.
 */
package com.taltetro.data;

/**
 * 预售查询: one pre-sold item line, with the bill it belongs to.
 */
public class PresellQueryModel {
    public String flow_no;//单号
    public String item_no;//商品编码
    public String item_name;//商品名称
    public double sale_qnty;//数量
}
