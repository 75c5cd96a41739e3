/*
 * Three public strings with no behaviour; each is null until the mapping sets it.
 */
package com.taltetro.data;

/**
 * 支付参数, filled by RawMobilePaymentParam.mapToSissPayParam.
 */
public class SiSSPayParam {
    public String sisspay_branchno;
    public String sisspay_sisspayapi;   //支付接口地址
    public String sisspay_shopno;
}
