/*
 * Plain record of string fields only; no code or state value is checked or converted here.
 */
package com.taltetro.data;

/**
 * 微信支付返回
 */
public class WxPayReturnInfo {
    public String return_code;
    public String return_msg;
    public String result_code;
    public String err_code;
    public String err_code_des;
    public String code_url;
    public String trade_state;
    public String transaction_id;
}
