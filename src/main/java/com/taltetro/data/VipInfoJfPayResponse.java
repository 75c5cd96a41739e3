package com.taltetro.data;

public class VipInfoJfPayResponse {
    public String vip_name;         // 会员姓名
    public String vip_end_date;     // 会员到期日期
    public String card_id;          // 会员卡号
    public String card_flowno;      // 会员卡号流水号（电子卡支付使用）
    public String card_status;      // 会员卡状态
    public String datenow_formserver;   // 当前服务器时间
    public String type_name;        // 卡种名称
    public String acc_pay;          // 本次充值所用支付标识
    /**
     * Amounts are doubles, while acc_pay and the dates stay strings; parse the dates before
     * comparing them.
     */
    public double acc_pay_amt;      // 本次充值金额
    public double acc_pay_dec;      // 本次赠送积分
    public double acc_num;          // 当前剩余本金
    public double dec_num;          // 当前剩余积分
}
