/*
 * Read-only record: the fields are private with getters but no setters or constructor, so they can
 * only be filled by reflection, such as a JSON mapper; otherwise the strings stay null and amount
 * stays 0.
 */
package com.taltetro.data;

/**
 * @desc 一卡通消费
 */
public class YKTSaleBean {

    private String branch_no;
    private String card_id;
    private String card_type;
    private String flow_no;
    private double amount;
    private String vip_name;
    private String pay_time;

    public String getBranch_no() {
        return branch_no;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getFlow_no() {
        return flow_no;
    }

    public double getAmount() {
        return amount;
    }

    public String getVip_name() {
        return vip_name;
    }

    public String getPay_time() {
        return pay_time;
    }
}
