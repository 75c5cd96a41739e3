/*
 * A public-field record of one card payment: branch, flow number, amount, cashier, time and memo.
 */
package com.taltetro.data;

/**
 * 会员卡消费流水: one card payment, as listed by the member consume query.
 */
public class CardPayflow {
    public String branch_no;
    public String flow_no;
    public double amount;
    public String cashier_id;
    public String pay_time;
    public String memo;
}
