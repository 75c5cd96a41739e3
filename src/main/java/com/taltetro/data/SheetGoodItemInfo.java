package com.taltetro.data;

/**
 * 单据商品信息
 */
public class SheetGoodItemInfo extends ItemInfo implements Cloneable {
    public int po_cycle;//采货期
    /**
     * Starts at 1, so a new line counts as one unit unless it is set.
     */
    public double real_qty = 1; // 数量
    public double yh_qty_max = 0; // 优惠商品最大数量
    public double gift_qty;
    public double orgi_price = 0; // 进价
    public double valid_price = 0; // 原售价
    public double last_price = 0; // 最近进价
    public double other_price = 0;//供应商进价,退换货同步传上来的供应商商品进价
    public String produce_date = ""; // 生产日期
    public String item_rem = ""; // 单据备注
    /**
     * Defaults to 1.0 so that multiplying by it leaves a quantity unchanged when no factor is set.
     */
    public double Unit_factor = 1.0; // 医疗器械单位系数,默认为1
    public String supcust_name = ""; // 供货商名称
    public String supcust_no = ""; // 供货商编号
    public double c_qty = 0;//筐数
    public double f_qty = 0;//斤数
    public double m_qty = 0;//分斤数
    public int is_changed = 0;//是否修改
    public double week_sum_qty = 0;//周销售
    public double month_sum_qty = 0;//月销售
    public String orgi_code = "";//货号，关联查询用
    public String supitem_pi = "0";//供应商促销等级，供应商退货退换货使用
    public String multiunit_no = ""; // 辅单位编号
    public String multiunit_name = ""; // 辅单位名称
    public double multunit_spec = 0; // 辅单位规格
    public double multiunit_saleprice = 0; // 辅单位售价
    public String item_sup_flag = ""; // 是否存在供应商商品对照，标记
    public double  price_pf = 0; // 批发价 - 客显无小计用
    /**
     * A line number kept here is stored as a double; cast it back to int when reading it.
     */
    public double other3 = 0; // 预留字段 - 销售单据商品加公司后导致无法进行调拨，将商品行号存储进此字段达到调拨效果
}
