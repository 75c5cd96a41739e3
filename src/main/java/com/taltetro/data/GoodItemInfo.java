/*
 * Extends ItemInfo with the line fields of a sale, each given a default, and prints a multi-line
 * summary from inherited fields such as item_no, price and stock_qty.
 */
package com.taltetro.data;

import java.io.Serializable;
import java.util.List;

//销售单商品信息
public class GoodItemInfo extends ItemInfo implements Serializable,Cloneable {
    public GoodItemInfo() {

    }
    public double DiscountRate;
    public int _id;
    /**
     * sale_qnty/sale_money and sale_qty/sale_amt are separate pairs that start at 0, and nothing
     * in this class keeps them equal.
     */
    public double sale_qnty = 0;//销售数量
    public double sale_money = 0;//销售金额
    public String item_source_no = "";//商品原厂编码
    public double sale_qty = 0;//商品数量
    public double sale_amt = 0;//商品金额
    /**
     * isFreshCode is an int flag, while isFreshCodeFrag is a string that starts empty.
     */
    public int isFreshCode;//是否需要逐一录入码
    public String isFreshCodeFrag = "";
    public int flow_id= 0;

    public String flow_no = "";//流水号
    public String branch_no = "";//门店
    public double source_price = 0 ;//原价
    public int isPreSale ;//预售商品
    /**
     * A new instance starts with sell_way A and with sale_man and counter_no 9999 until a caller
     * sets them.
     */
    public String sell_way = "A";//销售方式
    public String oper_id = "";
    public String sale_man = "9999";//营业员
    public String counter_no = "9999";//收银机
    public String oper_date = "";//时间
    public String shift_no = "";//班号
    public String spec_flag = "";
    public double pref_amt = 0;
    public double in_price = 0;//进货价
    public double n_stan = 0;
    public String chr_stan = "";
    public String posid = "";
    public String spec_sheet_no = "";//活动单号
    public String voucher_no = "";//礼券或优惠券号码
    public String pr_spec_sheet_no = "";
    public double pr_spec_pref_amt = 0;
    public String ot_spec_sheet_no = "";
    public double ot_spec_pref_amt = 0;
    public String item_no_Fresh = "";
    public String IsAddNew = "";
    /**
     * Both lists have no initialiser, so they are null until assigned and must be checked before
     * iteration.
     */
    public List<ItemCombsplit> item_combsplit_list;//套装成分数据
    public List<BranchPriceInfo> t_pc_branch_price_list;//分店价格明细

    /**
     * Both return counts start at 0 and are not checked against each other here.
     */
    public double re_qty = 0;//退货数量
    public double already_re_qty = 0;//已退货数量

    /**
     * The brand fields have no default and start as null.
     */
    public String item_brandno ;//品牌编码
    public String brand_name ;//品牌名称

    public boolean canGive = true;
    public double returnQty = 0;
    public String is_saleprice = "0";
    public String multiunit_no = "";//多单位编码
    public String multiunit_name = "";//多单位名称
    public double multunit_spec = 0;//多单位换算
    public double multiunit_saleprice = 0;//多单位价格

    @Override
    public String toString() {
        String info = "编码 :" + item_no +"\n";
        info = info + "名称: " + item_name +"\n";
        info = info + "自编码 :" + item_subno +"\n";
        info = info + "规格 :" + item_size +"\n";
        info = info + "单位: " + unit_no + "\n";
        // Only item_clsname is guarded: with item_clsno 01 and a null item_clsname the line reads
        // 类别 :[01] and then a newline.
        info = info + "类别 :[" + item_clsno +"]"+ (item_clsname ==null ? "" :item_clsname) +"\n";
        info = info + "主供应商: " + main_supcust + "\n";
        info = info + "进价: " + price + "\n";
        info = info + "售价: " + sale_price +"\n";
        info = info + "会员价: " + vip_price +"\n";
        info = info + "库存: " + stock_qty +"\n";
        return info;
    }


}
