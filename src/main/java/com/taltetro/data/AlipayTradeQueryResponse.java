/*
 * Holds a trade query's codes and messages, plus the trade number and status.
 */
package com.taltetro.data;

/**
 * 支付宝交易查询返回
 */
public class AlipayTradeQueryResponse {
    public String code;
    public String msg;
    public String sub_code;
    public String sub_msg;
    public String trade_no;
    public String trade_status;
}
