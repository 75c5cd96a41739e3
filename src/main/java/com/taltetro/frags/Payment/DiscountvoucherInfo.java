package com.taltetro.frags.Payment;

/**
 * Data holder for one discount voucher. Fields are package-private, and dates and times are kept
 * as strings.
 */
public class DiscountvoucherInfo {
    Long id;
    double discountmoney;//折扣金额
    double fullmoney;//满多少金额
    String shopid = "";//门店编号
    String branchno = "";//品牌编号
    String starttime = "";//优惠券生效时间
    String endtime = "";//优惠券截止时间
    String operdate = "";//发放优惠券操作日期
    String type = "";//优惠券状态（0=预发放的优惠券 1=已转为会员真实的优惠券 2=收回的优惠券 ）
    String useflag = "";//使用状态（0=未使用 1=已使用 2=已过期 3=已冻结）
    String openid = "";//微信openid
    String usedate = "";//使用日期
    String useorderno = "";//优惠券使用单号
    Long voucherid;//优惠券编码
    String vouchername = "";//优惠券名称
    String phoneno = "";//发优惠券的电话号码
    int effectivedays;//生效天数  例如：0=购买当天生效
    String vipname = "";//发优惠券时的会员姓名
    String getorderno = "";//发优惠券的单据编号
    String itemtypes = "";//商品大类 空值全部商品都可以用
    boolean isaccept = false;//是否已接收（保留微信领取的优惠券，用户未点接收前不允许使用）
    String itemsingletypes = "";//商品小类
    String nvited_openid = "";//领取优惠券的微信用户openid
    String effectiveway="";//生效方式
}
