/*
 * String constants used as lookup keys; callers must pass the exact value, for example
 * kRetainSaleMan is "wpos_uselastsaleman", not its field name.
 */
package com.taltetro.commom;

public class AccessKey {
	/**
	 * 权限
	 */
	public final static  String KCashierGrant="cashier_grant";
	
	/**
	 * 删除/修改营业员时
	 */
	public final static String IS_GRANTED = "is_granted";
	public final static String OPER_TYPE = "oper_type";
	
	/**
	 * 返回StringValue
	 */
	public static final String KStringValue="stringValue";
	
	/**
	 * 保留上次营业员
	 */
	public static final String kRetainSaleMan="wpos_uselastsaleman";
	
	public static final String kPricePermission="kPricePermission";
}
