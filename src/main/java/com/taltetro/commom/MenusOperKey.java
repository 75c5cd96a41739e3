package com.taltetro.commom;

/**
 * 权限控制（auth_oper_no)
 *
 */
public class MenusOperKey {
	/**
	 * 开单
	 */
	public static final int open = 1;
	
	/**
	 *编辑
	 */
	public static final int edit = 2;
	
	/**
	 * 删除
	 */
	public static final int delete = 3;
	
	/**
	 * 复核/审核
	 */
	public static final int approve = 4;
	
	/**
	 * 打印 
	 */
	public static final int printing = 5;

	/**
	 * 调价单(业务)
	 */
	public static final int price_revision = 6;

	/**
	 * 采购价权限
	 */
	public static final int purchase_price = 7;

	/**
	 * 零售价权限
	 */
	public static final int sale_price = 8;

	/**
	 * 批发价权限
	 */
	public static final int wholesale_price = 9;

	/**
	 * 会员价权限
	 */
	public static final int vip_price = 10;
	
	/**
	 * 配送价权限
	 */
	public static final int delivery_price = 11;
	
	/**
	 * 查看供应商资料
	 */
	public static final int supplier_info = 12;
	
	/**
	 * 查看客户资料
	 */
	public static final int customer_info = 13;
	
	/**
	 * 查看即时库存
	 */
	public static final int stock_qty = 14;
	
	/**
	 * 已开单状态下的保存
	 */
	public static final int save = 15;

	/**
	 * 是否显示商品进货价
	 */
	public static final int showProPrice = 16;


}
