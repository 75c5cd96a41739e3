/*
 * Plain record; the class does not check that payDetails add up to pay_amount, and payDetails is
 * null until set.
 */
package com.taltetro.data;

import java.util.List;

/**
 * 今日销售汇总: the sale total and the received total of the period, with the received amount per
 * pay way.
 */
public class SaleDaySummaryResponse {
    public double sale_money;//销售金额
    public double pay_amount;//收款金额
    public List<PayDetail> payDetails;//收款明细
}
