/*
 * Plain record with no behaviour; pay_amount starts at 0 and the strings start null.
 */
package com.taltetro.data;

/**
 * 收款明细: one payment line of the day's sale query (SalePayDayDetail), or one pay-way total of the
 * day summary. sell_way is A 销售, B 退货, C 赠送, D 找零, S 充值.
 */
public class PayDetail {
    public String flow_no;//流水号
    public String oper_date;//时间
    public String sell_way;//销售方式
    public String pay_name;//付款方式名称
    public double pay_amount;//付款金额
}
