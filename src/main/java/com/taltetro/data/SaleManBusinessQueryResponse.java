/*
 * Plain record; a salesman's share is sale_money divided by total_money, e.g. 200 of 800 is 25%.
 */
package com.taltetro.data;

/**
 * 营业员业绩查询: one salesman's sale amount in the period. total_money is the total of all
 * salesmen and is the same on every row.
 */
public class SaleManBusinessQueryResponse {
    public String sale_man;//营业员编号
    public String sale_name;//营业员名称
    public double sale_money;//销售金额
    public double total_money;//合计金额
}
