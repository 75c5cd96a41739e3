/*
 * Describes one payment way offered at checkout: code, flag, name, rate, default amount, memo,
 * card kind, icon, currency, supermarket-card marker, custom flag, supplier and customer info. A
 * static factory makes an instance from just a code.
 */
package com.taltetro.data;

public class PaymentInfo {
    public String pay_way = "";  //支付方式代码
    public String pay_flag = "";  //支付方式，B=银联卡，C=超市卡，D=零钞,F=支付宝,R=微信
    public String pay_name = "";    //支付方式名称
    /**
     * Defaults to 1.0, so an amount multiplied by an unset rate comes out unchanged.
     */
    public double rate = 1.0;       //汇率
    public double default_amt;       //默认使用金额
    public String pay_memo;         //备注（例如输入卡号等信息）
    public String other_flag;       //S:超市内卡 F: 其它外卡
    /**
     * 0 is the sentinel for the shared icon, so leaving it unset selects the common one.
     */
    public int iconID = 0;          //资源文件Icon ID(0=使用共通图标)
    public String coin_no;          //币别代码,用于'聚合支付'的使用
    public int is_shc = 0;          // 超市卡类型标志0不是，1是
    public boolean isDiyPayWay;     //非LiPOS标准定义的支付方式
    public String cust_no;     //供应商编码

    /**
     * Prints every field except custinfo. Unlike the other strings, cust_no is printed without
     * quotes.
     */
    @Override
    public String toString() {
        return "PaymentInfo{" +
                "pay_way='" + pay_way + '\'' +
                ", pay_flag='" + pay_flag + '\'' +
                ", pay_name='" + pay_name + '\'' +
                ", rate=" + rate +
                ", default_amt=" + default_amt +
                ", pay_memo='" + pay_memo + '\'' +
                ", other_flag='" + other_flag + '\'' +
                ", iconID=" + iconID +
                ", coin_no='" + coin_no + '\'' +
                ", is_shc=" + is_shc +
                ", isDiyPayWay=" + isDiyPayWay +
                ", cust_no=" + cust_no +
                '}';
    }

    public CustInfo custinfo;
    /**
     * Sets only pay_way. The other fields keep their initializers: empty flag and name, rate 1.0,
     * iconID 0 and is_shc 0, with the memo, card kind, currency and supplier left null.
     */
    public static PaymentInfo createPayWayInfo(String payWay) {
        PaymentInfo info = new PaymentInfo();
        info.pay_way = payWay;
        return info;
    }
}
