/*
 * Row structure for an item class, linking a class to its parent with level, display and transfer
 * flags and two rates. The constructor sets every text field to an empty string and both rates to
 * zero, so a fresh row has no null fields.
 */
package com.taltetro.data;

/**
 * 货品分类表结构
 */
public class DbItemCls {

    public String item_clsno;                           // 分类编号
    public String item_clsname;                         // 分类名字
    public String item_flag;                            // 编号层级 0 == 大类, 1 == 子类
    public String cls_parent;                           // 父类编号
    public String display_flag;                         // 是否显示
    public double comp_rate;                            // 提点率
    public String trans_flag;                           // 转账标志
    public double profit_rate;                          // 利润率

    public DbItemCls() {
        item_clsno = "";
        item_clsname = "";
        item_flag = "";
        cls_parent = "";
        display_flag = "";
        comp_rate = 0;
        trans_flag = "";
        profit_rate = 0;
    }
}
