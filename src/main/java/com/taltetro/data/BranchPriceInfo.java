package com.taltetro.data;

/**
 * Plain field holder. Unfilled prices stay 0.0, so a real zero price cannot be told apart from a
 * missing one.
 */
public class BranchPriceInfo {
    public String branch_no;        // 门店编号
    public String branch_name;      // 门店名称
    public String status;           // 门店货号状态
    public String item_no;    // 货号

    public double cost_price;       // 成本价
    public double sale_price;       // 零售价
    public double trans_price;//调拨价
    public String sale_flag;         // 是否在前台销售
    public String mana_stock;        // 是否管理库存
    public double price;            //销售价

    public double vip_price;   //会员批发价
    public double vip_price2;   //会员批发价
    public double vip_price3;   //会员批发价
    public double vip_price4;   //会员批发价
    public double vip_price5;   //会员批发价
    public double vip_price6;   //会员批发价
    public double base_price;  //会员价格
    public double base_price1;  //会员价格
    public double base_price2;    //会员价格
    public double base_price3;//会员价格
    public double base_price4;  //会员价格
    public double base_price5;  //会员价格
    public double base_price6;    //会员价格
    public double base_price7;//会员价格
    public double base_price8;  //会员价格
}
