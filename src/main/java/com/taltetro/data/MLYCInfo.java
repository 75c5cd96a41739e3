/*
 * Flat record of one outgoing line per date, branch and item: quantity, amount, average and FIFO
 * cost, the matching profits and rate, main supplier and cost price.
 */
package com.taltetro.data;

public class MLYCInfo {
    public String oper_date;
    public String branch_no;
    public String branch_name;
    public String item_no;
    public String item_subno;
    public String item_name;
    public double out_qty;
    public double out_amt;
    /**
     * Average and FIFO figures are kept side by side as separate doubles. Nothing here derives one
     * from another.
     */
    public double avg_cost_amt;
    public double fifo_cost_amt;
    public double avg_profit_amt;
    public double avg_profit_rate;
    public double fifo_profit_amt;
    public String main_supcust;
    public String main_supname;
    public double cost_price;
}
