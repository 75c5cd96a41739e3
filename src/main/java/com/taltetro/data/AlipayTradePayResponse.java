/*
 * Fields hold the pay response: the status code, the messages and the trade number.
 */
package com.taltetro.data;

/**
 * 支付宝条码支付返回
 */
public class AlipayTradePayResponse {
    public String code;
    public String msg;
    public String sub_msg;
    public String trade_no;
}
