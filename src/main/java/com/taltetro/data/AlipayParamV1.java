/*
 * A plain holder for the V1 Alipay settings; every field is null until assigned.
 */
package com.taltetro.data;

/**
 * 支付宝(V1)支付参数, filled by RawMobilePaymentParam.mapToAlipayParamV1.
 */
public class AlipayParamV1 {
    public String serverip;    //支付服务器地址
    public String partner;
    public String md5key;
}
