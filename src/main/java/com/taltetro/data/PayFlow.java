package com.taltetro.data;

/**
 * 支付单
 */
public class PayFlow {

    /**
     * Stays 0 until an id is assigned to it.
     */
    public long pay_id = 0; //编号,插入数据库自动产生 php接口回调返回
    public int flow_id; //行号,同一流水单内从1递增
    public String oper_date;  //单据日期
    public String branch_no; //店编号
    public String shift_no; //班次编号
    public String posid; //POS编号
    public int com_no; //账套编号
    public String counter_no; //柜组编号
    public String sale_man; //营业员工编号
    public String oper_id; //操作员工号
    public String flow_no; //流水单号
    public String pay_way; //支付方式编码 1=现金
    public String pay_name; //支付方式名称
    public String coin_no; //币别编号
    public double coin_rate; //汇率
    public double pay_amount; //支付金额 本币
    public double sale_amount; //支付金额 外币
    public double rebateAmount; //返利卡使用金额
    public double rechargeAmount; //充值卡使用金额
    public String vip_no; //对应会员编号
    public String voucher_no; //抵用券凭证号
    public String memo; //备注
    public String card_no; //支付流水单号【刷VIP卡号】
    public String cust_no; //供应商编码
    public String original_pay; //原支付方式代码[支付宝|微信号等]
    public String TradeTime;
    public String sell_way; //shipIndex 快递 9
    public boolean isDiyPayWay; //非LiPOS标准定义的支付方式
    public CustInfo custinfo;

    /**
     * Every field starts at 0, false or null. pay_id is set to 0 explicitly, and coin_rate stays 0
     * until assigned.
     */
    public PayFlow() {
    }
}
