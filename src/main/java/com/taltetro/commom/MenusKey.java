package com.taltetro.commom;

/**
 * 对应bi的 menu_engid （模块引擎ID）
 *
 */
public class MenusKey {
	
	/**
	 *  收银对账
	 */
	public static final String 收银对账 = "F001";
	
	/**
	 * 营业员销售查询
	 */
	public static final String 营业员销售查询 = "F007";
	
	/**
	 * 销售查询
	 */
	public static final String 销售查询 = "F002";
	
	/**
	 * 商品销售汇总
	 */
	public static final String 商品销售汇总 = "F013";
	
	/**
	 * 业务查询
	 */
	public static final String 业务查询 = "F004";
	
	/**
	 * 调价单入口
	 */
	public final static String 调价单 = "A001";
	
	/**
	 * 调批发价单
	 */
	public final static String 调批发价单="G004";
	
	/**
	 * 价签单
	 */
	public final static String 价签单 = "A002";

	/**
	 * 商品查询
	 */
	public static final String 商品查询 = "A004";
	
	/**
	 * 销售单入口
	 */
	public final static String 开单销售 = "A006";
	
	/**
	 * 回款单
	 */
	public static final String 回款 = "A018";

	
	/**
	 * 退货单入口
	 */
	public final static String 退货 = "A010";
	
	/**
	 * 赠送单入口
	 */
	public final static String 赠送 = "A011";
	
	/**
	 * 议价单入口
	 */
	public final static String 议价 = "A012";
	
	/**
	 * 送货单入口
	 */
	public final static String 外送 = "A009";

	/**
	 * 预售单入口
	 */
	public final static String 预售 = "A008";

	/**
	 * 取单入口
	 */
	public final static String 取单 = "A007";
	
	/**
	 * 结算界面入口
	 */
	public final static String 结算 = "A014";
	
	/**
	 * 现金支付入口
	 */
	public final static String 现金支付 = "A017";

	/**
	 * 新增商品入口
	 */
	public final static String 新增商品 = "A003";
	
	/**
	 * 新增供应商
	 */
	public static final String 新增供应商 = "A005";

	/**
	 * 商品活动编辑(业务)
	 */
	public static final String 编辑商品 = "A019";
	
	/*
	 * 会员查询入口
	 */
	public final static String 会员查询 = "C001";
	
	/**
	 * 会员充值入口
	 */
	public final static String 会员充值 = "C002";
	
	/**
	 * 会员积分冲减
	 */
	public static final String 积分冲减 = "C003";

	/**
	 * 会员积分兑换
	 */
	public static final String 积分兑换 = "C004";

	/**
	 * 会员消费查询
	 */
	public static final String 消费查询 = "C005";
	
	/**
	 * 会员维护
	 */
	public static final String 会员维护="C006";
	
	/**
	 * 一卡通消费入口
	 */
	public static final String 一卡通消费查询="C007";

	/**
	 * 礼品兑换查询
	 */
	public static final String 礼品兑换查询 = "C008";
	
	/**
	 * 盘点申请单入口
	 */
	public static final  String 盘点申请 = "D001";
	
	/**
	 * 预盘单
	 */
	public static final String 预盘单 = "D002";
	
	/**
	 * 盘点录入入口
	 */
	public static final String 盘点录入 = "D003";
	
	/**
	 * 库存调整单
	 */
	public static final String 库存调整单 = "D005";

	/**
	 * 最近盘点
	 */
	public static final String 最近盘点 = "D008";

	/**
	 * 领用单
	 */
	public static final String  领用单= "D011";

	/**
	 * 采购订单入口
	 */
	public static final String 采购订单 = "B001";
	
	/**
	 * 采购单入口
	 */
	public static final String 采购入库单 = "B002";
	
	/**
	 * 采购退货单入口
	 */
	public static final String 采购退货单 = "B003";

	
	/**
	 * 采购补货单入口
	 */
	public static final String 采购补货单 = "B004";
	
	/**
	 * 退货申请单入口
	 */
	public static final String 退货申请单 = "B005";
	
	/**
	 * 采购导购
	 */
	public static final String 采购导购 = "B006";
	
	/**
	 * 批发订单
	 */
	public static final String 批发订单 = "G001";
	
	/**
	 * 批发出库单
	 */
	public static final String 批发出库单 = "G002";

	/**
	 * 批发退货单
	 */
	public static final String 批发退货单 = "G003";

	/**
	 * 批发查询
	 */
	public static final String 批发查询 = "G005";
	
	/**
	 * 盘点差异入口
	 */
	public static final String 盘点差异 = "D004";
	
	/**
	 * 盘点报表入口
	 */
	public static final String 盘点报表 = "D010";
	
	/**
	 * 盘点管理入口
	 */
	public static final String 盘点管理 = "D006";
	
	/**
	 * 报损单
	 */
	public static final String 报损单 = "D009";
	
	/**
	 * 要货单
	 */
	public static final String 要货单 = "E001";
	
	/**
	 * 配送入库
	 */
	public static final String 配送入库 = "E002";
	
	/**
	 * 配送出库
	 */
	public static final String 配送出库 = "E003";
	
	/**
	 * 转仓单
	 */
	public static final String 转仓单 = "D007";
	
	/**
	 * 转仓确认单
	 */
	public static final String 转仓确认单 = "E004";
	
	/**
	 * 调拨申请单
	 */
	public static final String 调拨申请单 = "E005";
	
	/**
	 * 调拨入库
	 */
	public static final String 调拨入库 = "E006";

	/**
	 * 调拨出库
	 */
	public static final String 调拨出库 = "E007";
	
	/**
	 * 库存查询
	 */
	public static final String 库存查询 = "F012";
	
	/**
	 * 客户查询
	 */
	public static final String 客户查询 = "F006";
	
	/**
	 * 供应商查询
	 */
	public static final String 供应商查询 = "F005";
	
	/**
	 * 门店毛利率报表
	 */
	public static final String 门店毛利率报表 = "F003";
	
	/**
	 * 采购订单汇总查询
	 */
	public static final String 采购订单汇总查询 = "F009";
	
	/**
	 * 要货汇总查询
	 */
	public static final String 要货汇总查询 = "F008";
	
	/**
	 * 摘果式拣货单
	 */
	public static final String 摘果式拣货单 = "H002";
	
	/**
	 * 播种式拣货单
	 */
	public static final String 播种式拣货单 = "H003";
	
	
	/**
	 * 复核单
	 */
	public static final String 复核单 = "H001";

	/**
	 * 单据锁定/解锁
	 */
	public static final String 单据锁定 = "A020";



	/**
	 * 预售单查询
	 */
	public static final String 预售查询 = "F010";


	/**
	 * 新增客户
	 */
	public static final String 新增客户= "A013";

	/**
	 * 异常毛利
	 */
	public static final String 异常毛利 = "A016";
	/**
	 * 微订单
	 */
	public static final String 微订单 = "F011";

}
