/*
 * Plain holder of one person's sales quantity and money total for a store, with date and
 * settlement status.
 */
package com.taltetro.data;

/**
 * 店内提成管理汇总
 */
public class CiceroniSaleTotalRespense {
    public String ciceroni_id;
    public String ciceroni_name;
    public String branch_no;
    public String branch_name;
    public double sale_qnty;
    public double sale_money;
    public String oper_date;
    public String settle_status;
}
