/*
 * A plain record read field by field: sale_amt is a double, the other two are strings.
 */
package com.taltetro.data;

/**
 * 配送单: a sale bill waiting for delivery and payment on arrival.
 */
public class DeliveryBill {
    public String flow_no;//单号
    public double sale_amt;//金额
    public String cust_addr;//地址
}
