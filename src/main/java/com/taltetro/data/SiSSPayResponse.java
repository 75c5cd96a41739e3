package com.taltetro.data;

/**
 * Payment reply carrying a code, a message, trade identifiers, a QR code, a channel, an amount, a
 * status, a time and a pay way, all as strings.
 */
public class SiSSPayResponse {

    public String code;
    public String msg;
    public String out_trade_no;
    public String qr_code;
    public String siss_pay_channel;
    public String total_amount;
    public String trade_no;
    public String trade_status;
    public String trade_time;
    public String pay_way;

}
