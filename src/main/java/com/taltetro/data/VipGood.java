/*
 * Plain record; vg_vip_num is a double, and isChecked starts false, so nothing is selected until
 * the page sets it.
 */
package com.taltetro.data;

/**
 * 积分兑换礼品: one gift that members can take for points. isChecked is the local selection on
 * the exchange page and is not sent.
 */
public class VipGood {
    public String vg_no;//礼品编号
    public String item_name;//礼品名称
    public String vg_branch_no;//门店
    public int vg_num;//数量
    public double vg_vip_num;//所需积分
    public boolean isChecked;
}
