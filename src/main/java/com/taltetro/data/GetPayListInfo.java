/*
 * Plain holder of payment fields with no logic; the fields typed Object take whatever value is
 * assigned, so readers must check the type before use.
 */
package com.taltetro.data;

public class GetPayListInfo {
    public String pay_name;
    public String pay_way;
    public double pay_amount;
    public String card_no;
    public Object coin_no;
    public int coin_rate;
    public String memo;
    public int is_shc;
    public Object counter_no;
    public Object oper_date;
    public Object oper_id;
    public Object shift_no;
    public String remark;
    /**
     * sale_amount and sale_money are int, so unlike pay_amount they hold whole numbers only.
     */
    public int sale_amount;
    public Object flow_no;
    public int sale_money;
    public Object sale_man;
    public Object sell_way;
    public Object voucher_no;
    public Object payinfo_list;
    public Object vip_no;
    public Object branch_no;
    public String TradeTime;
    public int flow_id;
}
