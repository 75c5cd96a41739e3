/*
 * Three-letter payment-method codes held as string constants, each with a value spelled exactly
 * like its field name, from RMB for cash to MBC. Comparisons through String.equals are
 * case-sensitive, so a value such as "rmb" does not match RMB. The Chinese comments give the
 * payment method each code is for, where one is given.
 */
package com.taltetro.commom;

public class PayWay {
	
	/**
	 * 现金
	 */
	public static final String RMB = "RMB";
	/**
	 * 纸币
	 */
	public static final String CHG = "CHG";
	/**
	 * 会员卡
	 */
	public static final String VIP = "VIP";
	/**
	 * 积分
	 */
	public static final String JFP = "JFP";
	/**
	 * 小票,电商
	 */
	public static final String SXP = "SXP";
	/**
	 * 赠送
	 */
	public static final String GIF = "GIF";
	/**
	 * 代金券
	 */
	public static final String SAV = "SAV";
	/**
	 * 支付宝
	 */
	public static final String ZFB = "ZFB";
	/**
	 * 建行
	 */
	public static final String CMB = "CMB";
	
	/**
	 * 银行卡
	 */
	public static final String CRD = "CRD";
	/**
	 * 微信
	 */
	public static final String WXF = "WXF";
	/**
	 * 购物卡
	 */
	public static final String SHP = "SHP";
	/**
	 * 供价
	 */
	public static final String SUP = "SUP";
	/**
	 * 未准付
	 */
	public static final String WZF = "WZF";
	/**
	 * 德乐钱包
	 */
	public static final String MBW = "MBW";
	/**
	 * 德乐钱包无限
	 */
	public static final String MBZ = "MBZ";
	/**
	 * 公众号
	 */
	public static final String GZH = "GZH";
	public static final String WXZ = "WXZ";
	/**
	 * 微信刷卡SWX
	 */
	public static final String SWX = "SWX";
	
	/**循环币**/
	public static final  String YLC="YLC";
	/**
	 * 卡通支付
	 */
	public static final String SZF = "SZF";
	public static final String MBC = "MBC";

}
