/*
 * Plain holder of one card's id, amount paid, remaining balance, account and point values, sale
 * number and print text.
 */
package com.taltetro.data;

/**
 * kpl积分返回
 */
public class CardPaylist {
    public String card_id;
    public double amount_pay;
    public double amount_remain;
    public double vip_acc;
    public double vip_point;

    public String flow_no;
    public String pointPrintStr;
}
