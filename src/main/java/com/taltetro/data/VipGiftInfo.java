/*
 * Plain record; the validity dates are kept as strings and are not parsed here.
 */
package com.taltetro.data;

/**
 * 会员券包: one gift voucher held by the member.
 */
public class VipGiftInfo {
    public String gift_no;//券号
    public double gift_money;//面额
    public String begin_date;//有效期起
    public String end_date;//有效期止
}
