/*
 * The constructor overwrites the "" defaults, so a null argument leaves that field null, and Gson
 * then leaves the key out.
 */
package com.taltetro.data;

/**
 * 会员充值付款流水: how a member recharge was paid, sent inside MemberRechargeRequest.
 */
public class MemberRechargePaymentFlow {
    public String payWay = "";//付款方式
    public String paymentNo = "";//付款单号/参考号
    public String payTime = "";//付款时间

    public MemberRechargePaymentFlow(String payWay, String paymentNo, String payTime) {
        this.payWay = payWay;
        this.paymentNo = paymentNo;
        this.payTime = payTime;
    }
}
