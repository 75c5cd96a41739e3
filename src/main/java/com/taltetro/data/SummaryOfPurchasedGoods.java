package com.taltetro.data;

/**
 * 采进汇总查询实体
 */

public class SummaryOfPurchasedGoods {

    public String item_no;                 // 商品编号
    public String item_name;           // 品名
    public String item_size;               // 规格
    public String item_clsno; // 商品类型
    public String item_subno;  // 商品小类
    public String item_brand;                // 品牌英文
    public String brand_name;            // 品牌名称
    public String place_no; // 商品产地
    /**
     * All quantities and amounts are doubles; totals built from them may need rounding before
     * display.
     */
    public double real_qty; // 商品采进数量
    public double sub_amt; // 商品小计
    public String purchase_spec;       // 采进规格
    public double return_qty;          // 退货数量
    public double return_amt;           // 退货小计
    public double plus_amt;       // 采进加点
    /**
     * large_qty and large_return_qty are separate figures; this class computes no relation between
     * them and real_qty.
     */
    public double large_qty;             // 合计数量
    public double large_return_qty;            // 正退数量
    public String main_supcust;// 供应商名称
    public double give_qty;              // 赠送数量
    public double tax_amt;       // 税额
    public double reverse_pi_qty;   // 委托反写商品数量
    public double reverse_pi_amt;     // 委托反写商品金额
    public double reverse_ro_qty;      // 扣率反写商品数量
    public double reverse_ro_amt;       // 扣率反写商品金额
}
