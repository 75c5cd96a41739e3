/*
 * Serializable snapshot of one member card: identity and contact details, card type and status,
 * point and balance figures, discount, and flags and dates returned by the server.
 */
package com.taltetro.data;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    public String vip_name;
    public String card_id;
    public String vip_tel;
    public String mobile;    //手机号
    public String vip_add;
    public String vip_sex;
    public String birthday;
    public String sale_id;
    public String type_id;
    public String member_account;
    public String card_type;
    public String card_status;
    public String vip_end_date;
    /**
     * Points, balances and the discount are primitive doubles, so a missing value reads as 0.0.
     */
    public double vip_accnum;
    public double rebateBalance;
    public double rechargeBalance;
    public double discount;
    public double tot_accnum;
    public double residual_amt;//剩余金额
    /**
     * The explicit 0.00 equals the default for a double field. It has no effect beyond
     * readability.
     */
    public double reserved_balance=0.00;//充值金额
    public String memo;
    public String password;
    public String saving_flag;//电子钱包标志
    public String sav_end_date;//储值结束日期
    public String datenow_formserver;
    public String preferentialItem;//优惠商品【优惠商品】
    public String acc_flag;
    public String sale_way;
}
