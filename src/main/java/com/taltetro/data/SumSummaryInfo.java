package com.taltetro.data;

/**
 * 汇总统计 - 商品汇总信息
 */
public class SumSummaryInfo {

    public String item_no;          // 商品编号
    public String item_name;    // 品名
    public String item_size;        // 规格
    public String item_clsno;       // 类别
    public String item_clsname;    // 类别名称
    public String item_subno;      // 小类
    public String item_subname; // 小类名称
    public String pp_name;           // 品牌
    public String unit_no;               // 单位
    /**
     * Quantities and amounts are doubles, so fractional weights fit, but sums can carry rounding
     * error.
     */
    public double stock_qty;        // 库存数
    public double sale_qty;           // 销售数量
    public double sale_price;           // 销售价格
    public double sale_amt;           // 销售金额
    /**
     * Returns and gifts are kept apart from sale_qty and sale_amt; nothing here nets them.
     */
    public double ret_qty;              // 退货数量
    public double ret_amt;               // 退货金额
    public double giv_qty;              // 赠送数量
    public double giv_amt;              // 赠送金额
}
