/*
 * Profit figures for one branch and day. Amounts and rate are doubles; branch and date are
 * strings.
 */
package com.taltetro.data;

/**
 * 门店毛利查询: one row per branch and business day.
 */
public class BranchProfitQueryResponse {
    public String branch_no;
    public String branch_name;
    public String oper_date;//营业日期
    public double sale_amt;//销售金额
    public double avg_costamt;//成本额
    public double avg_profitamt;//毛利
    public double avg_rate;//毛利率
}
