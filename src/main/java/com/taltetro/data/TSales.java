/*
 * Sales quantities for several periods, plus a purchase cycle value.
 */
package com.taltetro.data;

public class TSales {
    public double yesterday_saleqty;//昨日销售
    public double prev_week_saleqty;//上周销售
    public double prev_4week_saleqty;//近4周销售
    public double cur_day_saleqty;//本日销售
    public double cur_week_saleqty;//本周销售
    public double cur_month_saleqty;//本月销售

    public int po_cycle;//采货期

    public TSales() {
    }

    /**
     * Reports only the three current-period quantities.
     */
    @Override
    public String toString() {
        return "TSales{" +
                "cur_day_saleqty=" + cur_day_saleqty +
                ", cur_week_saleqty=" + cur_week_saleqty +
                ", cur_month_saleqty=" + cur_month_saleqty +
                '}';
    }
}
