/*
 * Seven public strings with no behaviour, each null until the mapping fills it.
 */
package com.taltetro.data;

/**
 * 微信支付参数, filled by RawMobilePaymentParam.mapToWxPayParam.
 */
public class WxPayParam {
    public String serverip;    //支付服务器地址
    public String appid;
    public String mchId;
    public String mchSubId;
    public String transKey;
    public String branch_no;
    public String softdog_id;
}
