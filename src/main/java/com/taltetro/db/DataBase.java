package com.taltetro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.taltetro.commom.Log;
import com.taltetro.util.Loger;

import java.util.ArrayList;

public class DataBase extends SQLiteOpenHelper {

	/**
	 * Log tag for the Loger calls in onCreate, onUpgrade and tabbleIsExist.
	 */
	private String TAG = "DataBase";
	/**
	 * Keeps the context given to the constructor; the same context is handed to SQLiteOpenHelper,
	 * which uses it to locate the database file.
	 */
	Context mContext;
	/**
	 * The name, factory and version parameters are ignored. super always receives the file name
	 * "mobile_pos_db", no cursor factory and version 60, so every instance opens the same file at
	 * the same schema version whatever the caller passes. Raising this 60 is what makes
	 * SQLiteOpenHelper call onUpgrade on devices whose stored version is lower.
	 */
	public DataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, "mobile_pos_db", null, 60);
		mContext = context;
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema yet, and runs it inside a
	 * transaction. Delegating to createTable means fresh and upgraded databases follow one code
	 * path.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Loger.e(TAG,"onCreate()......");
		createTable(db);
	}

	public void createTable(SQLiteDatabase db) {
		// 系统变量设置
		createSysTb(db);
		// 简易版销售流水表
		createSaleFlowTb(db, false);
		// The backup variant gets the same column list as sale_flow under the name sale_flow_bak.
		createSaleFlowTb(db, true);

		createTableMobilePaymentParam(db);

		createTablePaymentInfo(db);
		createCurrentUseMember(db);
		createCurrentUseMember_SUSPEND(db);


		// 销售单主表
		createPmSheetMasterTb(db);
		// 销售单明细,备份一个明细表
		createPmSheetDetailTb(db, false);// 正常的明细表
		// pm_sheet_detail_bak is created with exactly the same columns; dbCheckImSheetDetail is
		// later called with true to keep it in step with the main table.
		createPmSheetDetailTb(db, true);// 备份的明细表

		// 库存商品表
		createPdSheetGoodsTb(db);
		// 盘点单明细表
		createPdSheetDetailTb(db);
		// 首页选择商品表
		createSheetSelectItemTb(db);
		// 首页选择商品类别表
		createSheetSelectTypeTb(db);
		// 菜单权限
		createMenuGrantTb(db);
		// 打印小票设置
		createPrintSettingsTb(db);
		// 进货单
		createJhSheetDetailTb(db);
		createJhSheetMasterTb(db);
		// 单据参数设置表-系统参数[订货提成参数]
		createSheetDetailDEF(db);

		// web通知客户端数据更新的表
		createProductBranchTypeFunction(db);

		// On a fresh install pm_sheet_detail is created without sale_price, so this call and the
		// next add sale_price to pm_sheet_detail and pm_sheet_detail_bak. On an old install they
		// add whichever of the listed columns each table lacks.
		dbCheckImSheetDetail(db,false);
		dbCheckImSheetDetail(db,true);
		dbCheckPD_SHEET_DETAIL(db);
		dbCheckSheetSelectItemTb(db);
		dbCheckPmSheetMasterl(db);
		dbCheckJhSheetMaster(db);
		dbCheckJhSheetDetail(db);
		// The create statement for current_use_member has no reserved_balance column, so this
		// check adds it even on a brand-new database.
		dbCheckCurrentUseMember(db);
	}

	private void dbCheckCurrentUseMember(SQLiteDatabase db) {
		Log.debug("dbCheckCurrentUseMember");
		ArrayList<String> list = new ArrayList<>();
		// 查询表结构，判断表是否存在这些列如果不存在，说明是旧的。
		Cursor cursor = db.rawQuery("pragma table_info(" + "current_use_member" + ")", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		// The cursor is closed before any alter statement runs on the same table.
		cursor.close();
		if (!list.contains("discount")) {
			db.execSQL("alter table current_use_member add column discount double default('')");
		}
		if (!list.contains("sale_way")) {
			db.execSQL("alter table current_use_member add column sale_way varchar(8) default('')");
		}
		if (!list.contains("preferentialItem")) {
			db.execSQL("alter table current_use_member add column preferentialItem varchar(20) default('')");
		}
		if (!list.contains("reserved_balance")) {
			db.execSQL("alter table current_use_member add column reserved_balance double default('')");
		}

	}

	/**
	 * Same read-then-alter pattern for jh_sheet_master with a single column. createJhSheetMasterTb
	 * already declares branch_name, so only a jh_sheet_master table created without it is altered.
	 */
	private void dbCheckJhSheetMaster(SQLiteDatabase db) {
		ArrayList<String> list = new ArrayList<>();
		// 查询表结构，判断表是否存在这些列如果不存在，说明是旧的。
		Cursor cursor = db.rawQuery("pragma table_info(" + "jh_sheet_master" + ")", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		if (!list.contains("branch_name")) {
			db.execSQL("alter table jh_sheet_master add column branch_name varchar(100) default('')");
		}
	}

	/**
	 * Adds place_no, place_name, branch_no and stock_qty to jh_sheet_detail when absent. The
	 * create statement has the first three but not stock_qty, so stock_qty (default 0) is added on
	 * every new install too.
	 */
	private void dbCheckJhSheetDetail(SQLiteDatabase db) {
		ArrayList<String> list = new ArrayList<>();
		// 查询表结构，判断表是否存在这些列如果不存在，说明是旧的。
		Cursor cursor = db.rawQuery("pragma table_info(" + "jh_sheet_detail" + ")", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		if (!list.contains("place_no")) {
			db.execSQL("alter table jh_sheet_detail add column place_no varchar(50) default('')");
		}
		if (!list.contains("place_name")) {
			db.execSQL("alter table jh_sheet_detail add column place_name varchar(50) default('')");
		}
		if (!list.contains("branch_no")) {
			db.execSQL("alter table jh_sheet_detail add column branch_no varchar(50) default('')");
		}
		if (!list.contains("stock_qty")) {
			db.execSQL("alter table jh_sheet_detail add column stock_qty double default(0)");
		}


	}

	/**
	 * 升级检查是否本次有增加的字段
	 * 
	 * @param db
	 */
	private void dbCheckPmSheetMasterl(SQLiteDatabase db) {
		// All fourteen columns checked below are also declared in createPmSheetMasterTb. On a
		// fresh install nothing is altered, and on older databases only the columns that table
		// lacks are added. Columns in the create statement that are not listed here, such as
		// other1, are never added to an existing pm_sheet_master.
		ArrayList<String> list = new ArrayList<>();
		// 查询表结构，判断表是否存在这些列如果不存在，说明是旧的。
		Cursor cursor = db.rawQuery("pragma table_info(" + "pm_sheet_master" + ")", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();

		if(!list.contains("order_man_name")){
			db.execSQL("alter table pm_sheet_master add column order_man_name varchar(50) default('')");
		}


		if (!list.contains("lock_status")) {
			db.execSQL("alter table pm_sheet_master add column lock_status integer default('0')");
		}

		if (!list.contains("pay_date")) {
			db.execSQL("alter table pm_sheet_master add column pay_date varchar(20) default('')");
		}

		if (!list.contains("dept_name")) {
			db.execSQL("alter table pm_sheet_master add column dept_name varchar(20) default('')");
		}
		if (!list.contains("dept_id")) {
			db.execSQL("alter table pm_sheet_master add column dept_id varchar(20) default('')");
		}

		if (!list.contains("check_out_flag")) {
			db.execSQL("alter table pm_sheet_master add column check_out_flag varchar(2) default('')");
		}
		if (!list.contains("deposit_amt")) {
			db.execSQL("alter table pm_sheet_master add column deposit_amt double default('0')");
		}

		if (!list.contains("discount")) {
			// Existing rows get discount 1, while the amount columns added just above and below
			// start at 0.
			db.execSQL("alter table pm_sheet_master add column discount double default('1')");
		}
		if (!list.contains("should_amt")) {
			db.execSQL("alter table pm_sheet_master add column should_amt double default('0')");
		}
		if (!list.contains("package_list")) {
			db.execSQL("alter table pm_sheet_master add column package_list varchar(255) default('')");
		}
		if (!list.contains("other2")) {
			db.execSQL("alter table pm_sheet_master add column other2 varchar(255) default('')");
		}
		if (!list.contains("rece_id")) {
			db.execSQL("alter table pm_sheet_master add column rece_id varchar(255) default('')");
		}
		if (!list.contains("rece_name")) {
			db.execSQL("alter table pm_sheet_master add column rece_name varchar(255) default('')");
		}

		if (!list.contains("reason_no")) {
			db.execSQL("alter table pm_sheet_master add column reason_no varchar(4) default('')");
		}



	}

	/**
	 * Adds up to ten columns to pd_sheet_detail. item_pricetype, combine_sta and item_subno are
	 * already in createPdSheetDetailTb. The multiunit columns, multunit_spec, supcust_no,
	 * item_brand and place_no are not, so a fresh install receives them through these alter
	 * statements.
	 */
	private void dbCheckPD_SHEET_DETAIL(SQLiteDatabase db) {
		ArrayList<String> list = new ArrayList<>();
		// 查询表结构，判断表是否存在这些列如果不存在，说明是旧的。
		Cursor cursor = db.rawQuery("pragma table_info(" + "pd_sheet_detail" + ")", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();

		if (!list.contains("item_pricetype")) {
			String sql = "alter table pd_sheet_detail add column item_pricetype integer default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("combine_sta")) {
			String sql = "alter table pd_sheet_detail add column combine_sta varchar(10) default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("item_subno")) {
			String sql = "alter table pd_sheet_detail add column item_subno varchar(20) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("multiunit_no")) {
			String sql = "alter table pd_sheet_detail add column multiunit_no varchar(64) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("multiunit_name")) {
			String sql = "alter table pd_sheet_detail add column multiunit_name varchar(64) default('')";
            db.execSQL(sql);
		}
		// The column is spelled multunit_spec here and in the create statements for pd_sheet_goods
		// and t_sheet_select_item. Queries must use that exact spelling.
		if (!list.contains("multunit_spec")) {
			String sql = "alter table pd_sheet_detail add column multunit_spec decimal(12, 4) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("multiunit_saleprice")) {
			String sql = "alter table pd_sheet_detail add column multiunit_saleprice decimal(12, 4) default('')";
            db.execSQL(sql);
		}

		if (!list.contains("supcust_no")) {
			String sql = "alter table pd_sheet_detail add column supcust_no varchar(20) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("item_brand")) {
			String sql = "alter table pd_sheet_detail add column item_brand varchar(20) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("place_no")) {
			String sql = "alter table pd_sheet_detail add column place_no varchar(20) default('')";
            db.execSQL(sql);
		}

	}

	/**
	 * Called by SQLiteOpenHelper inside a transaction when the stored version is below 60.
	 * oldVersion and newVersion are not consulted, so an upgrade from any older version follows
	 * the same path: missing tables are created, missing columns are added, and nothing is
	 * dropped, renamed or retyped. If any statement throws, the transaction rolls back, the stored
	 * version stays unchanged, and the upgrade runs again on the next open.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Loger.e(TAG,"onUpgrade()......");

		// 修改表结构的话版本号一定要变大，要不然表结构修改无效
		onCreate(db);
	}
	/**
	 * Every column checked here is also declared in createSheetSelectItemTb, so a fresh install
	 * adds nothing. On an older t_sheet_select_item each missing column is appended in the order
	 * listed, with a default of 0 for numbers and an empty string for text.
	 */
	private void dbCheckSheetSelectItemTb(SQLiteDatabase db) {
		// 检查选择订货商品表是否有这个字段
		ArrayList<String> list = new ArrayList<>();
		// 查询表结构，判断表是否存在这些列如果不存在，说明是旧的。
		Cursor cursor = db.rawQuery("pragma table_info(" + "t_sheet_select_item" + ")", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		//判断指定的列是否存在，如果不存在添加
		if (!list.contains("yh_qty_max")) {
			String sql = "alter table t_sheet_select_item add column yh_qty_max double default('0')";
			db.execSQL(sql);
		}
		if (!list.contains("valid_days")) {
			String sql = "alter table t_sheet_select_item add column valid_days double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("price")) {
			String sql = "alter table t_sheet_select_item add column price double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("cost_price")) {
			String sql = "alter table t_sheet_select_item add column cost_price double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("week_sum_qty")) {
			String sql = "alter table t_sheet_select_item add column week_sum_qty double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("month_sum_qty")) {
			String sql = "alter table t_sheet_select_item add column month_sum_qty double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("item_subname")) {
			// SQLite does not enforce varchar lengths, so a bare varchar here and the lengths
			// declared elsewhere in this class only document intent.
			String sql = "alter table t_sheet_select_item add column item_subname varchar default('')";
            db.execSQL(sql);
		}
		// 检查选择订货商品表是否有这个字段
		if (!list.contains("base_price1")) {
			String sql = "alter table t_sheet_select_item add column base_price1 double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("base_price2")) {
			String sql = "alter table t_sheet_select_item add column base_price2 double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("base_price3")) {
			String sql = "alter table t_sheet_select_item add column base_price3 double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("base_price4")) {
			String sql = "alter table t_sheet_select_item add column base_price4 double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("base_price5")) {
			String sql = "alter table t_sheet_select_item add column base_price5 double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("base_price6")) {
			String sql = "alter table t_sheet_select_item add column base_price6 double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("base_price7")) {
			String sql = "alter table t_sheet_select_item add column base_price7 double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("base_price8")) {
			String sql = "alter table t_sheet_select_item add column base_price8 double default('0')";
            db.execSQL(sql);
		}

		if (!list.contains("po_cycle")) {
			String sql = "alter table t_sheet_select_item add column po_cycle integer default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("d_stock_qty")) {
			String sql = "alter table t_sheet_select_item add column d_stock_qty double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("serials_allow_flag")) {
			String sql = "alter table t_sheet_select_item add column serials_allow_flag integer default('0')";
            db.execSQL(sql);
		}
		// 添加PI商品供货商，库位
		if (!list.contains("vip_price2")) {
			String sql = "alter table t_sheet_select_item add column vip_price2 double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("place_name")) {//库位名称
			String sql = "alter table t_sheet_select_item add column place_name varchar default('')";
            db.execSQL(sql);
		}
		if (!list.contains("place_no")) {//库位编号
			String sql = "alter table t_sheet_select_item add column place_no varchar default('')";
            db.execSQL(sql);
		}
		if (!list.contains("supitem_pi")) {//PI供应商（原厂家）
			String sql = "alter table t_sheet_select_item add column supitem_pi varchar default('')";
            db.execSQL(sql);
		}
		//添加多单位商品
		if (!list.contains("multiunit_no")) {
			String sql = "alter table t_sheet_select_item add column multiunit_no varchar(64) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("multiunit_name")) {
			String sql = "alter table t_sheet_select_item add column multiunit_name varchar(64) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("multunit_spec")) {
			String sql = "alter table t_sheet_select_item add column multunit_spec decimal(12, 4) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("multiunit_saleprice")) {
			String sql = "alter table t_sheet_select_item add column multiunit_saleprice decimal(12, 4) default('')";
            db.execSQL(sql);
		}
        /**
		 * 订货商品中增加采购价、最近采购价、平均采购价
		 */
		if (!list.contains("last_price")) {
			String sql = "alter table t_sheet_select_item add column last_price double default('0')";
			db.execSQL(sql);
		}
		if (!list.contains("price_pf")) {
			String sql = "alter table t_sheet_select_item add column price_pf double default('0')";
			db.execSQL(sql);
		}
		if (!list.contains("base_price")) {
			String sql = "alter table t_sheet_select_item add column base_price double default('0')";
			db.execSQL(sql);
		}

	}

	/**
	 * Shared by the main and backup sales detail tables. isBak picks pm_sheet_detail_bak or
	 * pm_sheet_detail, and the same column list is checked against whichever is chosen, so both
	 * tables stay column-for-column alike. tableName is concatenated into every statement, and
	 * within this method it only comes from the two literals below.
	 */
	private void dbCheckImSheetDetail(SQLiteDatabase db, boolean isBak) {
		// 检查订单详情表是否有这个字段，先确定是哪个表
		String tableName = "";
		if (isBak) {
			tableName = "pm_sheet_detail_bak";
		} else {
			tableName = "pm_sheet_detail";
		}
		ArrayList<String> list = new ArrayList<>();
		// 查询表结构，判断表是否存在这些列如果不存在，说明是旧的。
		Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ")", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		if (!list.contains("is_changed")) {
			String sql = "alter table " + tableName + " add column is_changed integer default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("sale_min_price")) {
			String sql = "alter table " + tableName + " add column sale_min_price double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("valid_days")) {
			String sql = "alter table " + tableName + " add column valid_days double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("price")) {
			String sql = "alter table " + tableName + " add column price double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("cost_price")) {
			String sql = "alter table " + tableName + " add column cost_price double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("other1")) {
			String sql = "alter table " + tableName + " add column other1 varchar(2) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("place_name")) {
			String sql = "alter table " + tableName + " add column place_name varchar(50) default('')";
            db.execSQL(sql);
		}
		if (!list.contains("place_no")) {
			String sql = "alter table " + tableName + " add column place_no varchar(50) default('')";
            db.execSQL(sql);
		}
		// sale_price is the one column in this list that createPmSheetDetailTb does not declare,
		// so it is added with default 0 even on a fresh install.
		if (!list.contains("sale_price")) {
			String sql = "alter table " + tableName + " add column sale_price double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("week_sum_qty")) {
			String sql = "alter table " + tableName + " add column week_sum_qty double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("month_sum_qty")) {
			String sql = "alter table " + tableName + " add column month_sum_qty double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("item_subname")) {
			String sql = "alter table " + tableName + " add column item_subname varchar default('')";
            db.execSQL(sql);
		}
		if (!list.contains("main_supcust")) {
			String sql = "alter table " + tableName + " add column main_supcust string default('')";
            db.execSQL(sql);
		}
		if (!list.contains("is_changed_sum")) {
			String sql = "alter table " + tableName + " add column is_changed_sum integer default('0')";
            db.execSQL(sql);
		}
		// num2 and num3 give existing rows 100, unlike the other numeric columns in this method,
		// which start at 0.
		if (!list.contains("num2")) {
			String sql = "alter table " + tableName + " add column num2 double default('100')";
            db.execSQL(sql);
		}
		if (!list.contains("num3")) {
			String sql = "alter table " + tableName + " add column num3 double default('100')";
            db.execSQL(sql);
		}
		if (!list.contains("po_cycle")) {
			String sql = "alter table " + tableName + " add column po_cycle integer default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("d_stock_qty")) {
			String sql = "alter table " + tableName + " add column d_stock_qty double default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("serials_allow_flag")) {
			String sql = "alter table " + tableName + " add column serials_allow_flag integer default('0')";
            db.execSQL(sql);
		}
		if (!list.contains("serials_no")) {
			String sql = "alter table " + tableName + " add column serials_no string default('')";
            db.execSQL(sql);
		}
		if (!list.contains("item_unitcode")) {
			String sql = "alter table " + tableName + " add column item_unitcode varchar default('')";
            db.execSQL(sql);
		}
		if (!list.contains("unit_no2")) {
			String sql = "alter table " + tableName + " add column unit_no2 varchar default('')";
            db.execSQL(sql);
		}
		if (!list.contains("other2")) {
			String sql = "alter table " + tableName + " add column other2 varchar(50) default('')";
			db.execSQL(sql);
		}
		if (!list.contains("yh_qty_max")) {
			String sql = "alter table " + tableName + " add column yh_qty_max double default('0')";
			db.execSQL(sql);
		}

		/**
		 * 订货商品中增加采购价、最近采购价、平均采购价
		 */
		if (!list.contains("last_price")) {
			String sql = "alter table " + tableName + " add column last_price double default('0')";
			db.execSQL(sql);
		}
		if (!list.contains("price_pf")) {
			String sql = "alter table " + tableName + " add column price_pf double default('0')";
			db.execSQL(sql);
		}
		if (!list.contains("base_price")) {
			String sql = "alter table " + tableName + " add column base_price double default('0')";
			db.execSQL(sql);
		}
	}

	/**
	 * 创建系统设置表
	 * 
	 * @param db
	 */
	private void createSysTb(SQLiteDatabase db) {
		// Key/value store for system settings. key is the primary key, so there is at most one
		// value per key, and the brackets let key and value be used as column names.
		String sql1 = "create table if not exists sys_parms "
				+ "([key] varchar(128) primary key,[value] varchar(512))";
		db.execSQL(sql1);
	}

	/**
	 * 菜单权限设置
	 * 
	 * @param db
	 */
	private void createMenuGrantTb(SQLiteDatabase db) {
		// Rows are identified only by the autoincrement _id. menu_id has no unique constraint, so
		// inserting the same menu twice yields two rows.
		String sql = "create table if not exists menu_grants"
				+ "(_id integer primary key autoincrement,"
				+ "menu_id varchar(30),"
				+ "menu_name varchar(50),"
				+ "grants varchar(100)"
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 小票打印设置
	 * 
	 * @param db
	 */
	private void createPrintSettingsTb(SQLiteDatabase db) {
		// No dbCheck method covers print_settings, so a column added to this statement reaches
		// only databases where the table does not exist yet.
		String sql = "create table if not exists print_settings"
				+ "(_id integer primary key autoincrement,"
				+ "print_type integer,"
				+ "item varchar(30),"
				+ "item_name varchar(30),"
				+ "is_print integer,"
				+ "is_print_head integer,"
				+ "print_len integer,"
				+ "print_dish varchar(2),"
				+ "item_type integer,item_type_name varchar(30),sheet_type varchar(5)"
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 销售流水
	 * 
	 * @param db
	 * @param isBak
	 */
	private void createSaleFlowTb(SQLiteDatabase db, boolean isBak) {
		// isBak appends "_bak", so the pair of calls in createTable yields sale_flow and
		// sale_flow_bak with identical columns. Neither table has a check method, so a column
		// added here never reaches an existing sale_flow table.
		String tbName = "sale_flow";
		if (isBak) {
			tbName += "_bak";
		}
		String sql = "create table if not exists "
				+ tbName
				+ "(_id integer primary key autoincrement,"
				+ "flow_id integer," 
				+ "flow_no varchar(20)," 
				+ "branch_no varchar(10)," 
				+ "item_no varchar(50)," 
				+ "source_price double,"
				+ "sale_price double," 
				+ "sale_qnty double," 
				+ "sale_money double," 
				+ "sell_way varchar(10),"
				+ "oper_id varchar(10)," 
				+ "sale_man varchar(10)," 
				+ "counter_no varchar(10),"
				+ "oper_date varchar(20), " 
				+ "remote_flag varchar(10)," 
				+ "shift_no varchar(20)," 
				+ "com_flag char(1),"
				+ "spec_flag varchar(10), "
				+ "pref_amt double," 
				+ "in_price double," 
				+ "n_stan double,"
				+ "chr_stan varchar(20)," 
				+ "posid varchar(20)," 
				+ "uptime varchar(20),"
				+ "paysum_flag char(1),"
				+ "spec_sheet_no varchar(20)," 
				+ "voucher_no varchar(20),"
				+ "pr_spec_sheet_no varchar(20)," 
				+ "pr_spec_pref_amt double,"
				+ "ot_spec_sheet_no varchar(20)," 
				+ "ot_spec_pref_amt double,"
				+ "item_no_Fresh varchar(50),"
				+ "item_name varchar(60),"
				+ "unit_name varchar(20)," 
				+ "item_pricetype integer," 
				+ "sale_min_price double,"
				+ "enable_discount char(1)," 
				+ "change_price char(1)," 
				+ "DiscountRate double," 
				+ "isFreshCodeFrag char(1)," 
				+ "isFreshCode integer," 
				+ "item_source_no varchar(20)," 
				+ "isPreSale integer," //是否是预售生成的订单
				+ "memo varchar(256), "
				+ "item_stock integer"
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 盘点商品表
	 * 
	 * @param db
	 */
	private void createPdSheetGoodsTb(SQLiteDatabase db) {
		// pd_sheet_goods has no check method either. It declares its own column named rowid, and
		// in SQLite that name then refers to this column rather than the internal row id, which
		// stays reachable through _id.
		String sql = "create table if not exists "
				+ "pd_sheet_goods"
				+ "(_id integer primary key autoincrement,"
				+ "rowid integer default(1),"
				+ "item_no varchar(50),"
				+ "item_name varchar(80),"
				+ "item_subno varchar(30),"
				+ "item_size varchar(30),"
				+ "unit_no varchar(10),"
				+ "item_clsno varchar(10),"
				+ "item_clsname varchar(60),"
				+ "main_supcust varchar(10),"
				+ "purchase_spec double,"
				+ "in_price double,"
				+ "sale_price double,"
				+ "vip_price double,"
				+ "base_price double,"
				+ "trans_price double,"
				+ "stock_qty double,"
				+ "item_stock integer,"
				+ "item_pricetype integer, "
				+ "sale_min_price double,"
				+ "item_barcode varchar(64), "
				+ "color_code varchar(10), "
				+ "size_code varchar(10), "
				+ "combine_sta varchar(10), "
				+ "item_qty double," 
				+ "item_subamt double,"
				+ "memo varchar(256),"
				+ "multiunit_no varchar(64),"
				+ "multiunit_name varchar(64),"
				+ "multunit_spec decimal(12, 4),"
				+ "multiunit_saleprice decimal(12, 4)"
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 盘点单明细表
	 * 
	 * @param db
	 */
	private void createPdSheetDetailTb(SQLiteDatabase db) {
		// Columns missing from this statement are added afterwards by dbCheckPD_SHEET_DETAIL.
		String sql = "create table if not exists "
				+ "pd_sheet_detail"
				+ "(_id integer primary key autoincrement,"
				+ "flow_id integer," 
				+ "sheet_no varchar(20)," 
				+ "item_no varchar(50)," 
				+ "item_subno varchar(20)," 
				+ "check_date varchar(30),"
				+ "in_price double," 
				+ "sale_price double," 
				+ "real_qty double," 
				+ "recheck_qty double,"
				+ "memo text," 
				+ "other1 varchar(50),"
				+ "other2 varchar(50),"
				+ "other3 double,"
				+ "other4 double,"
				+ "item_name varchar(60)," 
				+ "item_size varchar(60)," 
				+ "item_pricetype integer,"
				+ "unit_no varchar(20)," 
				+ "purchase_spec double,"
				+ "stock_qty double,"
				+ "expire_date varchar(20),"
				+ "valid_date varchar(20)," 
				+ "batch_number varchar(20)," 
				+ "item_barcode varchar(64),"
				+ "color_code varchar(20), " 
				+ "size_code varchar(20), "
				+ "combine_sta varchar(10),  "
				+ "color_name varchar(64), "
				+ "size_name varchar(64) ,"
				+ "c_qty double," 
				+ "f_qty double," 
				+ "m_qty double,"
				+ "trans_no varchar(8),"
				+ "item_clsno varchar(20)"
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 当前会员
	 * 
	 * @param db
	 */
	private void createCurrentUseMember(SQLiteDatabase db) {

		// Declares discount, sale_way and preferentialItem; reserved_balance is supplied by
		// dbCheckCurrentUseMember after creation.
		String sql = "create table if not exists " + "current_use_member"
				+ "(_id integer primary key autoincrement," 
				+ "card_id text," 
				+ "vip_name text,"
				+ "card_type text," 
				+ "birthday text," 
				+ "vip_accnum integer,"
				+ "tot_accnum integer," 
				+ "residual_amt double,"
				+ "saving_flag varchar(1), "
				+ "card_status text,"
					+ "discount double,"
					+ "sale_way varchar(8),"
					+"preferentialItem varchar(20)"
				+ ")";

		db.execSQL(sql);
	}
	private void createCurrentUseMember_SUSPEND(SQLiteDatabase db) {

		// Holds the same member fields as current_use_member, keyed by flow_no, but not the
		// columns added to current_use_member later. There is no check method, so a column added
		// here reaches only new installs.
		String sql = "create table if not exists " + "current_use_member_suspend"
				+ "(_id integer primary key autoincrement,"
				+ "flow_no varchar(20),"
				+ "card_id text,"
				+ "vip_name text,"
				+ "card_type text,"
				+ "birthday text,"
				+ "vip_accnum integer,"
				+ "tot_accnum integer,"
				+ "residual_amt double,"
				+ "saving_flag varchar(1), "
				+ "card_status text"
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * 移动支付参数
	 * @param db
	 */
	private void createTableMobilePaymentParam(SQLiteDatabase db) {
		// One row per Code, which is the primary key. Inserting an existing Code without a
		// conflict clause fails with a constraint error, and P1 to P9 are untyped parameter slots
		// for each code.
		String sql = "create table if not exists mobile_payment_param(" +
				"Code varchar(16)," +
				" P1 varchar(16), " +
				"P2 text, " +
				"P3 text, " +
				"P4 text," +
				" P5 text, " +
				"P6 text, " +
				"P7 text," +
				" P8 text, " +
				"P9 text, " +
				"primary key(Code))";
		db.execSQL(sql);

	}
	/**
	 * 支付方式
	 * @param db
	 */
	private void createTablePaymentInfo(SQLiteDatabase db) {
		// The brackets are identifier quotes that SQLite accepts. pay_way is the primary key, and
		// pay_way, pay_flag and pay_name are NOT NULL, so an insert missing any of them fails.
		String sql = "CREATE TABLE IF NOT EXISTS [t_bd_payment_info](\n" +
						"\t[pay_way] [varchar](8) NOT NULL,\n" +
						"\t[pay_flag] [char](1) NOT NULL,\n" +
						"\t[pay_name] [varchar](20) NOT NULL,\n" +
						"\t[rate] [numeric](10, 4) NULL,\n" +
						"\t[default_amt] [numeric](10, 4) NULL,\n" +
						"\t[pay_memo] [varchar](255) NULL,\n" +
						"\t[is_shc] [integer],\n" +
						"\t[other_flag] [varchar](3) NULL, primary key(pay_way))";
		db.execSQL(sql);
	}

	/**
	 * 销售单主表
	 * 
	 * @param db
	 */
	private void createPmSheetMasterTb(SQLiteDatabase db) {
		// rowStatus and iPadUid appear here and in jh_sheet_master. Every column listed in
		// dbCheckPmSheetMasterl is already declared, so this statement alone gives a fresh install
		// the full table.
		String sql = "create table if not exists "
				+ "pm_sheet_master"
				+ "(_id integer primary key autoincrement," 
				+ "rowStatus integer,"  //记录是新增还是删除
				+ "iPadUid varchar(50)," 
				+ "sheet_no varchar(20)," 
				+ "branch_no varchar(10)," 
				+ "d_branch_no varchar(10)," 
				+ "trans_no varchar(10)," 
				+ "db_no varchar(10),"
				+ "sheet_amt double," 
				+ "voucher_no varchar(20)," 
				+ "coin_no varchar(10),"
				+ "order_status varchar(10)," 
				+ "approve_flag char(1),"
				+ "oper_id varchar(10)," 
				+ "order_man varchar(10),"
				+ "order_man_name varchar(50),"
				+ "oper_date varchar(20),"
				+ "confirm_man varchar(10),"
				+ "confirm_date varchar(20),"
				+ "memo varchar(256)," 
				+ "branch_name varchar(100)," 
				+ "oper_name varchar(100)," 
				+ "d_branch_name varchar(100),"
				+ "supcust_no varchar(50)," 
				+ "supcust_name varchar(50), " 
				+ "supcust_addr varchar(255), " 
				+ "supcust_tel varchar(16), " 
				+ "lock_status integer, "
				+ "pay_date varchar(20)," // 付款日期
				+ "check_out_flag varchar(2)," //是否结账
				+ "deposit_amt double,"//收款金额
				+ "should_amt double,"//应收金额
				+"package_list varchar(255),"
				+"other1 varchar(255) ,"
				+"other2 varchar(255) ,"
				+"rece_id varchar(255) ,"
				+"rece_name varchar(255) ,"
				+"dept_id varchar(255) ,"
				+"dept_name varchar(255),"
				+"discount double,"//整单折扣
				+"reason_no varchar(4)"
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 销售单明细表
	 * 
	 * @param db
	 */
	private void createPmSheetDetailTb(SQLiteDatabase db, boolean isBak) {
		// isBak appends "_bak", producing the backup table with the same columns; both tables are
		// later reconciled by dbCheckImSheetDetail.
		String tbName = "pm_sheet_detail";
		if (isBak) {
			tbName += "_bak";
		}
		String sql = "create table if not exists "
				+ tbName
				+ "(_id integer primary key autoincrement,"
				+"rowStatus integer,"// 0:新增记录，1：删除专用于需要同步的数据
				+ "flow_id long," // 序号
				+ "sheet_no varchar(20)," // 单号
				+ "trans_no varchar(20)," // 异动别
				+ "item_no varchar(50)," // 商品编号
				+ "large_qty double,"
				+ "real_qty double,"
				+ "gift_qty double,"
				+ "ret_qty double,"// 退货数量
				+ "batch_number varchar(20)," // 批号
				+ "item_stock_type varchar(2),"
				+ "order_qty double,"
				+ "stock_qty double,"
				+ "unit_no varchar(20)," //计量单位

				+ "valid_price double,"
				+ "sub_amt double,"
				+ "produce_date varchar(20)," // 生产日期
				+ "expire_date varchar(20)," // 过期日期
				+ "valid_date varchar(20),"  // 有效期
				+ "memo varchar(256)," // 单据说明
				+ "item_subno varchar(30)," // 商品货号
				+ "item_size varchar(60)," // 商品规格
				+ "item_name varchar(60),"
				+ "item_subname varchar(60)," // 商品副名称
				+ "item_unit varchar(10)," // 商品单位

				+ "purchase_spec double," // 商品条码规格
				+ "item_clsno varchar(20)," // 商品分类代码
				+ "item_clsname varchar(60)," // 商品分类名称
				+ "item_brandno varchar(20)," // 商品品牌编号
				+ "item_brandname varchar(60)," // 商品品牌名称

				+ "orgi_price double," // 商品原价
				+ "item_barcode varchar(64), " // 商品条形码
				+ "color_code varchar(10), " // 颜色编号
				+ "size_code varchar(10), " // 规格编号
				+ "color_name varchar(60), " // 颜色名称
				+ "size_name varchar(60), " // 规格名称
				+ "combine_sta varchar(10),  " // 组合商品状态
				+ "item_pricetype varchar(2)," // 计算方式
				+ "is_changed integer," //商品是否改过价格
				+ "sale_min_price double," // 商品最低售价
				+ "valid_days double," // 商品保质期
				+ "price  double," // 商品售价
				+ "cost_price double," // 商品成本价
				+ "other1 varchar(2)," // 拼货选项
				+ "other2 varchar(50)," // 供应商编号
				+ "week_sum_qty double," // 周销售数量
				+ "month_sum_qty double," // 月销售数量
				+ "item_stock char(1)," // 是否库存管理
				+ "is_changed_sum integer," //合计行是否在输入订单号后刷新过
				+ "main_supcust varchar(30), " // 主供应商
				+ "num2 double, " // param2方案单号
				+ "po_cycle integer, " // 盘点频率
				+ "d_stock_qty double," // 安全库存
				+ "serials_allow_flag integer," // 商品是否启用流水录入 0-不启用  1-必录  2-老板启
				+ "serials_no varchar(64)," // 已录入流水号
				+ "place_name varchar(50)," // 库位名称
				+ "place_no varchar(50)," // 库位代码
				+ "num3 double," // param3方案单号
				+ "item_unitcode varchar(40)," // 单位代码
				+ "unit_no2 varchar(10)," // 辅助单位
				+ "yh_qty_max double," //优惠数量之前的数量
				+ "last_price double," //最近采购价格
				+ "price_pf double," //平均采购价
				+ "base_price double" //基准价格
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 销售选货分类表
	 * 
	 * @param db
	 */
	private void createSheetSelectTypeTb(SQLiteDatabase db) {
		// Categories form a tree only through the stored type_parent value. There is no foreign
		// key or index, so the parent row's existence is not checked.
		String sql = "create table if not exists "
				+ "tb_sheet_select_type "
				+ "(_id integer primary key autoincrement," 
				+ "type_id varchar(30)," 
				+ "type_name varchar(80)," 
				+ "type_parent varchar(30) "// 父集ID
				+ ")";
		db.execSQL(sql);
	}
	/**
	 * 销售选货商品表
	 * 
	 * @param db
	 */
	private void createSheetSelectItemTb(SQLiteDatabase db) {
		// Holds the items offered for picking. Every column in dbCheckSheetSelectItemTb is
		// declared here, so the checks only matter for tables created from an earlier form of this
		// statement.
		String sql = "create table if not exists "
				+ "t_sheet_select_item "
				+ "(_id integer primary key autoincrement," 
				+ "item_no varchar(50)," 
				+ "item_name varchar(80),"
				+ "item_subname varchar(80)," 
				+ "item_subno varchar(30)," //助记码
				+ "item_size varchar(30)," 
				+ "unit_no varchar(10)," 
				+ "item_clsno varchar(10),"
				+ "item_clsname varchar(60)," 
				+ "main_supcust varchar(10)," 
				+ "purchase_spec double," 
				+ "in_price double," 
				+ "sale_price double,"
				+ "vip_price double,"
				+ "base_price double," 
				+ "base_price1 double," 
				+ "base_price2 double," 
				+ "base_price3 double," 
				+ "base_price4 double,"
				+ "base_price5 double,"
				+ "base_price6 double,"
				+ "base_price7 double," 
				+ "base_price8 double," 
				+ "trans_price double,"
				+ "stock_qty double," 
				+ "valid_price double," 
				+ "other_price double," 
				+ "item_stock integer,"
				+ "item_pricetype integer, "
				+ "sale_min_price double,"
				+ "enable_discount char(1),"//是否支持折扣
				+ "change_price char(1),"//是否可以改价
				+ "item_barcode varchar(64), " 
				+ "color_code varchar(20), " 
				+ "size_code varchar(20), " 
				+ "color_name varchar(64), "
				+ "size_name varchar(64), "
				+ "batch_number varchar(30)," 
				+ "valid_date varchar(30)," 
				+ "produce_date varchar(30)," 
				+ "combine_sta varchar(10), "
				+ "valid_days double," 
				+ "price  double," 
				+ "cost_price double,"
				+ "week_sum_qty  double," 
				+ "month_sum_qty double," 
				+ "memo varchar(256),"
				+ "po_cycle integer, "// 盘点频率
				+ "d_stock_qty double,"// 安全库存
				+ "serials_allow_flag integer,"// 商品是否启用流水录入 0-不启用  1-必录  2-老板启
				+ "vip_price2 double,"
				+ "place_name varchar(256),"//库位
				+ "place_no varchar(256),"
				+ "yh_qty_max double,"  //优惠数量之前的数量
				+ "supitem_pi varchar(8)," // 供应商.PI供应商（原厂家）
				+ "multiunit_no varchar(64),"
				+ "multiunit_name varchar(64),"
				+ "multunit_spec decimal(12, 4),"
				+ "multiunit_saleprice decimal(12, 4),"
				+ "last_price double," //最近采购价格
				+ "price_pf double" //平均采购价
				+ ")";
		db.execSQL(sql);
	}

	// SHEET_DETAIL_DEF
	private void createSheetDetailDEF(SQLiteDatabase db) {
		// No check method covers sheet_detail_def, so its columns are fixed once the table exists.
		String sql = "create table if not exists " + "sheet_detail_def"
				+ "(_id integer primary key autoincrement," + "sheet_no varchar(30)," // 单号
				+ "trans_no varchar(10)," // 异动别
				+ "package_no varchar(10)"
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 进货单明细表
	 * 
	 * @param db
	 */
	private void createJhSheetDetailTb(SQLiteDatabase db) {
		// stock_qty is not declared here; dbCheckJhSheetDetail adds it right after creation.
		String sql = "create table if not exists "
				+ "jh_sheet_detail"
				+ "(_id integer primary key autoincrement,"
				+ "row_id double,"// 行号
				+ "sheet_no varchar(30),"
				+ "trans_no varchar(10),"
				+ "voucher_no varchar(30),"
				+ "d_branch_no varchar(20)," // 调入店号
				+ "d_branch_name varchar(100)," // 调入店名称
				+ "item_no varchar(50)," // 商品编号
				+ "item_barcode varchar(64)," // 商品条码或款号
				+ "produce_date varchar(30)," // 生产日期
				+ "valid_date varchar(30)," // 有效期
				+ "order_qty double,"
				+ "real_qty double,"
				+ "large_qty double,"
				+ "memo varchar(256)," // 备注
				+ "package_no varchar(10)," //商品件号
				+ "org_real_qty double,"
				+ "allocate_way varchar(5)," // 分配方式:1-自定义2-安量3-均码
				+ "sub_amt varchar(30)," // 金额
				+ "item_subno varchar(30)," // 商品助记码
				+ "unit_no varchar(10)," // 计量单位
				+ "item_size varchar(30)," // 商品规格
				+ "item_name varchar(80)," // 商品名称
				+ "purchase_spec double," // 规格，适用于卷烟类目
				+ "branch_no varchar(50)," // 店号
				+ "place_no varchar(50)," // 库位
				+ "place_name varchar(50)" // 库位名称
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 进货单主表
	 * 
	 * @param db
	 */
	private void createJhSheetMasterTb(SQLiteDatabase db) {
		// branch_name is declared here and also checked by dbCheckJhSheetMaster, so both fresh and
		// older tables end up with it.
		String sql = "create table if not exists " + "jh_sheet_master"
				+ "(_id integer primary key autoincrement," 
				+ "iPadUid varchar(50)," 
				+ "rowStatus integer,"
				+ "sheet_no varchar(30)," // 单号
				+ "trans_no varchar(10)," // 异动别
				+ "db_no varchar(30)," // 调拨编号
				+ "sheet_num integer," // 生成单据数量
				+ "branch_flag varchar(30)," // 总部店铺类别标记
				+ "branch_no varchar(30)," // 店号
				+ "voucher_list varchar(256)," // 要货单号组合
				+ "approve_flag varchar(30)," // 审批标记
				+ "oper_id varchar(30)," // 操作人员
				+ "oper_date varchar(30)," // 操作日期
				+ "confirm_man varchar(30)," // 确认人员
				+ "work_date varchar(30)," // 作业日期
				+ "order_man varchar(30),"//经办人
				+ "allocate_way varchar(5)," // 分配方式:1-自定义2-安量3-均码
				+ "memo varchar(256)," // 备注
				+ "print_num integer," // 打印次数
				+ "branch_name varchar(100)" // 店名称
				+ ")";
		db.execSQL(sql);
	}

	// 产品、版本、交易类型、交易名称、功能、功能名称
	private void createProductBranchTypeFunction(SQLiteDatabase db) {
		// Created like the other tables without a check method, so an existing table keeps the
		// columns it had.
		String sql = "create table if not exists " + "product_branch_type_function"
				+ "(_id integer primary key autoincrement,"
				+ "product_version varchar(10)," // 产品版本
				+ "trade_type varchar(20),"// 交易类型
				+ "trade_name varchar(30)," // 交易名称
				+ "function_id varchar(20),"// 功能id
				+ "function_name varchar(50)" // 功能名称
				+ ")";
		db.execSQL(sql);
	}
	/**
	 * Looks up the sqlite_master row whose name equals tableName and whose stored CREATE text
	 * contains columnName anywhere, using LIKE with % on both sides. This is a substring test on
	 * the whole statement: for example, columnName "price" gives true for any table whose SQL
	 * mentions sale_price. SQLite's LIKE also ignores ASCII case. Any exception is printed and
	 * yields false, and the cursor is closed on every path.
	 */
	private static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            // moveToFirst returns true when at least one sqlite_master row matched.
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

	/**
	 * 检查数据表是否存在
	 * 
	 * @param tabbleStr
	 * @return
	 */
	public boolean tabbleIsExist(String tabbleStr) {
		boolean result = false;
		// A null or empty name returns false without opening the database.
		if (TextUtils.isEmpty(tabbleStr)) {
			return result;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// getReadableDatabase may itself run onCreate or onUpgrade when the file is new or
			// below version 60, so the first probe can include building the schema.
			db = this.getReadableDatabase();
			// type = 'table' excludes views and indexes of the same name. The name is bound after
			// trimming, so " sys_parms " matches sys_parms. = uses SQLite's case-sensitive default
			// collation, so "SYS_PARMS" gives false.
			String sql = "select count(1) " + "from sqlite_master " + " where type ='table' and name =? ";

			cursor = db.rawQuery(sql, new String[]{tabbleStr.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
		} finally {
			// Any exception above leaves result false. Closing db closes the helper's cached
			// database object, and the next getReadableDatabase or getWritableDatabase call on
			// this helper opens it again.
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
		Loger.e(TAG,  tabbleStr + " isExist:" + result);

		return result;
	}
	/**
	 * Probes for a column by selecting only that column from the table with limit "1". Arguments
	 * are column first, table second. When the table or column does not exist, SQLite rejects the
	 * query, cursor stays null and the method returns false. Any successful query returns true,
	 * even on an empty table, because only the cursor's existence is tested, not its rows. For
	 * example, hasField("reserved_balance", "current_use_member") is true once
	 * dbCheckCurrentUseMember has run.
	 */
	public boolean hasField(String columnName, String table) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean result = false;
		String[] columns = { columnName };
		try {
			db = this.getReadableDatabase();
			// Arguments follow query(table, columns, selection, selectionArgs, groupBy, having,
			// orderBy, limit); only the limit is set.
			cursor = db.query(table, columns, null, null, null, null, null, "1");
		} catch (Exception e) {
			result = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// The cursor reference is tested after the finally block has closed it. Closing does not
		// null the reference, so a successful query still gives true.
		if (cursor == null) {
			result = false;
		} else {
			result = true;
		}

		return result;
	}
}
