/*
 * Holds the V1 pay result: the success flag, error codes, trade number and detail text.
 */
package com.taltetro.data;

/**
 * 支付宝(V1)支付返回
 */
public class AllipayV1ReturnPayInfo {
    public String is_success;
    public String error;
    public String result_code;
    public String trade_no;
    public String detail_error_des;
}
