/*
 * A plain holder for the V2 Alipay settings. All fields are public strings and null until
 * assigned, including the second key pair in the _p2 fields.
 */
package com.taltetro.data;

/**
 * 支付宝(V2)支付参数, filled by RawMobilePaymentParam.mapToAlipayParamV2.
 */
public class AlipayParamV2 {
    public String serverip;                     //支付服务器地址
    public String appid;
    public String privite_key_str;              // 私钥串
    public String alipay_publick_key_str;       // 公钥串
    public String storeId;
    public String privite_key_str_p2;           // 私钥串2
    public String alipay_publick_key_str_p2;    // 公钥串2
    public String promotion;
    public String softdog_id;
}
