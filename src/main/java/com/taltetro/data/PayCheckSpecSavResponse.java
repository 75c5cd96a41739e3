package com.taltetro.data;

/**
 * Plain response holder. result is a string flag, not a boolean.
 */
public class PayCheckSpecSavResponse {
    public String result;               //Y 判断成功  N 失败或不支持特殊储值
    public String message;              //判断结果的提示信息
    public String specsav_id;           //预计要使用的特殊储值
    public double dec_amt;              //预计要使用的特殊储值金额
    public String card_id;              //会员卡编号
    public double pay_amt;              //预计要使用的结账金额
}
