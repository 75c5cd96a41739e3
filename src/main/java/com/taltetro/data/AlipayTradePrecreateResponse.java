/*
 * Holds a precreate call's status code and messages alongside the QR code string.
 */
package com.taltetro.data;

/**
 * 支付宝预下单返回, qr_code is the code the customer scans.
 */
public class AlipayTradePrecreateResponse {
    public String code;
    public String msg;
    public String sub_msg;
    public String qr_code;
}
