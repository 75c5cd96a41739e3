/*
 * A plain holder of three strings with no behaviour; each field is null until assigned.
 */
package com.taltetro.data;

/**
 * 盒子支付参数 (HuiPos S300), filled by RawMobilePaymentParam.mapToIboxParam.
 */
public class IboxParam {
    public String appCode;
    public String mchtNo;   //商户号
    public String md5key;
}
