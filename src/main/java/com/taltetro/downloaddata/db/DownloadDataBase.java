package com.taltetro.downloaddata.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltetro.util.Loger;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper opens the file lazily, and calls onCreate or onUpgrade the first time a
 * readable or writable database is requested from an instance.
 */
public class DownloadDataBase extends SQLiteOpenHelper {
	/**
	 * File name inside the app's database directory; the constructor and getDatabasePath both use
	 * it, so they always refer to the same file.
	 */
	private static final String sDbName = "download_data.db";
	/**
	 * Version stored in the database file; raising it makes the next open run onUpgrade, which
	 * wipes and recreates every table listed below.
	 */
	private static final int sVersion = 8;
	/**
	 * Evaluates to "DownloadDataBase" and tags the log lines written by onCreate and onUpgrade.
	 */
	private static final String TAG = DownloadDataBase.class.getSimpleName();

	// 表名定义
	public static final String t_bd_item_cls = "t_bd_item_cls"; // 商品大类表
	public static final String t_bd_item_class = "t_bd_item_class"; // 商品结构表
	public static final String t_bd_item_info = "t_bd_item_info"; // 商品信息表
	public static final String t_bd_item_barcode = "t_bd_item_barcode"; // 商品配码表
	public static final String t_bd_item_subcode = "t_bd_item_subcode"; // 商品子代码表
	public static final String t_bd_base_code = "t_bd_base_code"; // 代码定义
	/**
	 * The constant name and the stored name differ: the table on disk is t_im_sheet_master_f, and
	 * the detail table below carries the same _f suffix.
	 */
	public static final String t_im_sheet_master = "t_im_sheet_master_f"; // 盘点初始化指令主表
	public static final String t_im_sheet_detail = "t_im_sheet_detail_f"; // 盘点初始化指令明细表
	public static final String t_im_check_init = "t_im_check_init"; // 盘点初始化参数
	public static final String t_rm_cashier = "t_rm_cashier"; // 收银员表
	public static final String t_sys_operator = "t_sys_operator"; // 操作员表
	public static final String t_bd_branch_info = "t_bd_branch_info"; // 机构表
	public static final String t_bd_supcust_info = "t_bd_supcust_info"; // 供应商表
	public static final String t_bd_breakpoint = "t_bd_breakpoint"; // 断点表
	public static final String t_bd_grant = "t_bd_grant"; // 账号档案中的交易权限表

	/**
	 * Per-instance values starting at 0.0; they share names with t_sys_operator columns, but
	 * nothing in this class copies values between them.
	 */
	public double save_discount;
	public double limit_discount;

	/**
	 * Passes a null CursorFactory, so the framework's default cursors are used for every query
	 * made through this helper.
	 */
	public DownloadDataBase(Context context) {
		super(context, sDbName, null, sVersion);
	}

	/**
	 * Resolves the file path without opening or creating the database, so it can be called before
	 * any helper instance has been used.
	 */
	public static String getDatabasePath(Context context) {
		return context.getDatabasePath(sDbName).getPath();
	}

	/**
	 * Runs only when the file has no schema yet; an existing file at a lower version goes to
	 * onUpgrade instead.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Loger.e(TAG, "onCreate()......");
		createTable(db);
	}

	/***
	 * 创建所有表并检查表中字段
	 * 
	 * @param db
	 */
	public void createTable(SQLiteDatabase db) {
		// 创建商品大类表
		create_t_bd_item_cls(db);
		// 创建商品结构表
		create_t_bd_item_class(db);
		// 创建商品基础代码表
		create_t_bd_base_code(db);
		// 创建商品信息表
		create_t_bd_item_info(db);

		// 创建商品配码表
		create_t_bd_item_barcode(db);
		// 创建商品子代码表
		create_t_bd_item_subcode(db);
		// 创建盘点初始化指令表
		createImSheetMasterTb(db);
		// 创建盘点初始化指令明细表
		createImSheetDetailTb(db);
		// 创建盘点初始化参数
		create_pd_t_im_check_init(db);

		// 创建收银员表
		create_t_rm_cashier(db);
		// 创建操作员表
		create_t_sys_operator(db);
		// 创建机构表
		create_t_bd_branch_info(db);
		// 创建供应商表
		create_t_bd_supcust_info(db);

		// 创建断点表
		createTableBreakpoint(db);
		// 创建账号档案中的交易权限表
		createGrantTb(db);

		// 检查表中字段
		dbCheckImSheetMaster(db);
		dbCheckImSheetDetail(db);
		dbCheckT_bd_branch_info(db);
		dbCheck_t_sys_operator(db);
		// On a freshly built schema, most checks find their columns already present. The
		// exceptions are oper_grant in t_sys_operator and item_clsno and item_clsname in the
		// detail table, which the create statements leave out, so those three columns always come
		// from ALTER TABLE.
		dbCheck_t_bd_item_info(db);
	}

	// 删除所有表后重新创建
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored: every upgrade, whatever the gap, drops the same
		// tables and rebuilds from scratch.
		Loger.e(TAG, "onUpgrade()......");
		// These names are literals matching the constants' values; if a constant's value changes
		// without this list, the old table stays in the file untouched.
		db.execSQL("drop table if exists t_bd_item_cls");
		db.execSQL("drop table if exists t_bd_item_class");
		db.execSQL("drop table if exists t_bd_item_info");
		db.execSQL("drop table if exists t_bd_item_barcode");
		db.execSQL("drop table if exists t_bd_item_subcode");
		db.execSQL("drop table if exists t_bd_base_code");
		db.execSQL("drop table if exists t_im_sheet_master_f");
		db.execSQL("drop table if exists t_im_sheet_detail_f");
		db.execSQL("drop table if exists t_im_check_init");
		db.execSQL("drop table if exists t_rm_cashier");
		db.execSQL("drop table if exists t_sys_operator");
		db.execSQL("drop table if exists t_bd_branch_info");
		db.execSQL("drop table if exists t_bd_supcust_info");
		db.execSQL("drop table if exists t_bd_breakpoint");
		db.execSQL("drop table if exists t_bd_grant");
		// Rebuilding through createTable means the dbCheck methods also run here, on empty tables.
		createTable(db);
	}

	/**
	 * 检查数据库数据(t_bd_item_info)
	 * 
	 * @param db
	 */
	private void dbCheck_t_bd_item_info(SQLiteDatabase db) {
		ArrayList<String> columns = new ArrayList<String>();
		String sql = "pragma table_info(" + t_bd_item_info + ")";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String fieldName = cursor.getString(cursor.getColumnIndex("name"));
			columns.add(fieldName);
		}
		cursor.close();

		// 添加商品协议标志
		if (!columns.contains("item_sup_flag")) {
			String sql1 = "alter table " + t_bd_item_info
					+ " add column item_sup_flag varchar(4) default('')";
			db.execSQL(sql1);
		}

	}
	
	/**
	 * 检查数据库数据(t_sys_operator)
	 * 
	 * @param db
	 */
	private void dbCheck_t_sys_operator(SQLiteDatabase db) {
		ArrayList<String> columns = new ArrayList<String>();
		String sql = "pragma table_info(" + t_sys_operator + ")";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String fieldName = cursor.getString(cursor.getColumnIndex("name"));
			columns.add(fieldName);
		}
		cursor.close();
		
		// oper_grant is absent from create_t_sys_operator's statement, so on a fresh database this
		// branch always runs and appends oper_grant after save_discount.
		if (!columns.contains("oper_grant")) {
			String sql1 = "alter table " + t_sys_operator
					+ " add column oper_grant varchar(255) default('')";
			db.execSQL(sql1);
		}
	}
	
	/**
	 * 检查数据库数据(t_bd_branch_info)
	 * 
	 * @param db
	 */
	private void dbCheckT_bd_branch_info(SQLiteDatabase db) {
		ArrayList<String> columns = new ArrayList<String>();
		String sql = "pragma table_info(" + t_bd_branch_info + ")";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String fieldName = cursor.getString(cursor.getColumnIndex("name"));
			columns.add(fieldName);
		}
		cursor.close();
		
		// Adds trans_no only to a table whose stored schema lacks it; the current create statement
		// already includes it.
		if (!columns.contains("trans_no")) {
			String sql1 = "alter table " + t_bd_branch_info
					+ " add column trans_no varchar(30) default('')";
			db.execSQL(sql1);
		}
	}

	/**
	 * 检查数据库数据(明细表)
	 * 
	 * @param db
	 */
	private void dbCheckImSheetDetail(SQLiteDatabase db) {
		// The column list is read once before any ALTER, so columns added below are not in it;
		// that is enough because each name is tested only once.
		ArrayList<String> columns = new ArrayList<String>();
		String sql = "pragma table_info(" + t_im_sheet_detail + ")";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String fieldName = cursor.getString(cursor.getColumnIndex("name"));
			columns.add(fieldName);
		}
		cursor.close();

		// 有效进价
		if (!columns.contains("valid_price")) {
			// New inserts that omit this column get the text default '0', which the column's REAL
			// affinity stores as the number 0.0.
			String sql62 = "alter table " + t_im_sheet_detail
					+ " add column valid_price double default('0')";
			db.execSQL(sql62);
		}

		// 数据更改标志和赠送数量
		if (!columns.contains("is_changed")) {
			// INTEGER affinity turns the '0' default into the integer 0 for inserts that omit
			// is_changed.
			String sql53 = "alter table " + t_im_sheet_detail
					+ " add column is_changed integer default('0')";
			db.execSQL(sql53);
		}
		if (!columns.contains("gift_qty")) {
			String sql54 = "alter table " + t_im_sheet_detail
					+ " add column gift_qty double default('0')";
			db.execSQL(sql54);
		}
		// 增加 备注字段
		if (!columns.contains("memo")) {
			String sql55 = "alter table " + t_im_sheet_detail
					+ " add column memo varchar(255) default('')";
			db.execSQL(sql55);
		}
		
		// 增加组装数量 
		if (!columns.contains("c_qty")) {
			String sql1 = "alter table " + t_im_sheet_detail
					+ " add column c_qty double default('0')";
			db.execSQL(sql1);
		}
		// 增加分拆数量
		if (!columns.contains("f_qty")) {
			String sql1 = "alter table " + t_im_sheet_detail
					+ " add column f_qty double default('0')";
			db.execSQL(sql1);
		}
		// 增加变码数量
		if (!columns.contains("m_qty")) {
			String sql1 = "alter table " + t_im_sheet_detail
					+ " add column m_qty double default('0')";
			db.execSQL(sql1);
		}
		// 组装分拆标记
		if (!columns.contains("combine_sta")) {
			String sql1 = "alter table " + t_im_sheet_detail
					+ " add column combine_sta varchar(10) default('')";
			db.execSQL(sql1);
		}
		// 大单位
		if (!columns.contains("large_qty")) {
			String sql1 = "alter table " + t_im_sheet_detail
					+ " add column large_qty  double default('0')";
			db.execSQL(sql1);
		}
		// 扩展大类
		if (!columns.contains("item_clsno")) {
			// item_clsno exists only through this ALTER, so it sits after valid_price at the end
			// of the column order; any code reading columns by position must allow for that.
			String sql1 = "alter table " + t_im_sheet_detail
					+ " add column item_clsno  varchar(20) default('')";
			db.execSQL(sql1);
		}
		// 扩展大类名称
		if (!columns.contains("item_clsname")) {
			String sql1 = "alter table " + t_im_sheet_detail
					+ " add column item_clsname  double default('')";
			db.execSQL(sql1);
		}
	}

	/**
	 * 检查数据库数据(主表)
	 * 
	 * @param db
	 */
	private void dbCheckImSheetMaster(SQLiteDatabase db) {
		// Every column tested below is already declared in createImSheetMasterTb, so on a fresh
		// database no ALTER runs here; only tables whose stored schema lacks them gain them.
		ArrayList<String> columns = new ArrayList<String>();
		String sql = "pragma table_info(" + t_im_sheet_master + ")";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String fieldName = cursor.getString(cursor.getColumnIndex("name"));
			columns.add(fieldName);
		}
		cursor.close();

		/*
		 * 收货机构编号、收货机构名称、验收人、供应商
		 */
		if (!columns.contains("d_branch_no")) {
			String sql33 = "alter table " + t_im_sheet_master
					+ " add column d_branch_no varchar(10) default('')";
			db.execSQL(sql33);
		}
		if (!columns.contains("d_branch_name")) {
			String sql34 = "alter table " + t_im_sheet_master
					+ " add column d_branch_name varchar(100) default('')";
			db.execSQL(sql34);
		}
		if (!columns.contains("oper_name")) {
			String sql35 = "alter table " + t_im_sheet_master
					+ " add column oper_name varchar(100) default('')";
			db.execSQL(sql35);
		}
		if (!columns.contains("supcust_no")) {
			String sql36 = "alter table " + t_im_sheet_master
					+ " add column supcust_no varchar(50) default('')";
			db.execSQL(sql36);
		}
		if (!columns.contains("supcust_name")) {
			String sql37 = "alter table " + t_im_sheet_master
					+ " add column supcust_name varchar(50) default('')";
			db.execSQL(sql37);
		}
		if (!columns.contains("supcust_addr")) {
			String sql38 = "alter table " + t_im_sheet_master
					+ " add column supcust_addr varchar(255) default('')";
			db.execSQL(sql38);
		}
		if (!columns.contains("supcust_tel")) {
			String sql39 = "alter table " + t_im_sheet_master
					+ " add column supcust_tel varchar(16) default('')";
			db.execSQL(sql39);
		}
	}

	/**
     * 创建t_bd_base_code表
     */
    private void create_t_bd_base_code(SQLiteDatabase db) {

        // _id is the only key, so rows may repeat the same type_no and code_id pair; nothing in
        // this schema makes that pair unique.
        String table_create_template = "create table if not exists {table_name}(" + //
                "_id integer primary key autoincrement," + //
                "type_no varchar(10) not null," + //
                "code_id varchar(10) not null," + //
                "code_name varchar(30)," + //
                "code_order int," + //
                "size_group_id varchar(20) "//
                + ")";


        // String.replace substitutes every {table_name} occurrence; the template has one.
        String sql1 = table_create_template.replace("{table_name}", t_bd_base_code);
        db.execSQL(sql1);
    }


    /**
     * alert_t_bd_base_code表
     */
    private void alert_t_bd_base_code(SQLiteDatabase db, String new_table_sql) {

        // Rebuilds t_bd_base_code from the caller's CREATE statement while keeping five data
        // columns. Rows are parked in a temporary table, the old table is dropped, the new one is
        // created, and the rows are copied back. _id is not copied, so restored rows get fresh
        // autoincrement ids in insertion order. new_table_sql must create a table named
        // t_bd_base_code that has all five columns, or step 5 fails.
        try {
            db.beginTransaction();
            // 1、创建临时表
            db.execSQL("CREATE TEMPORARY TABLE t1_backup(type_no,code_id,code_name,code_order,size_group_id)");
            // 2、拷贝表数据到临时表
            db.execSQL("INSERT INTO t1_backup SELECT type_no,code_id,code_name,code_order,size_group_id FROM " + t_bd_base_code);
            // 3、删除表
            db.execSQL(" DROP TABLE " + t_bd_base_code);

            // 4、创建新表
            db.execSQL(new_table_sql);

            // 5、从临时表拷贝回来
            db.execSQL("INSERT INTO " + t_bd_base_code + "(type_no,code_id,code_name,code_order,size_group_id) " +
                    "SELECT type_no,code_id,code_name,code_order,size_group_id FROM t1_backup");
            // 6、删除临时表
            db.execSQL("DROP TABLE t1_backup");
            // Marking success is what makes endTransaction commit; an exception skips this line,
            // so endTransaction rolls back every step, the drop included.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    // 创建商品大类表
	private void create_t_bd_item_cls(SQLiteDatabase db) {
		// item_clsno is both not null and the primary key, so inserting a class number that
		// already exists fails unless the caller uses a replace or ignore conflict mode.
		String table_create_template = "create table if not exists {table_name}("
				+ "item_clsno varchar(20) not null," // 类别编码
				+ "item_clsname varchar(20) not null ,"// 类别名称
				+ "item_flag varchar(2)," // 下单标志
				+ "cls_parent varchar(20)," // 父类编号
				+ "display_flag varchar(2)," // 显示标志
				+ "comp_rate numeric(16,4)," // 公司比率
				+ "trans_flag varchar(2)," // 调拨标志
				+ "profit_rate numeric(16,4),"// 提成比率
				+ "primary key(item_clsno)"//
				+ ")";

		String sql1 = table_create_template.replace("{table_name}", t_bd_item_cls);
		db.execSQL(sql1);
	}

	// 创建商品结构表
	private void create_t_bd_item_class(SQLiteDatabase db) {
		// Rows link to a parent through cls_parent, which holds another row's item_clsno; the
		// schema stores that link only as text.
		String table_create_template = "create table if not exists {table_name}("
				+ "item_clsno varchar(20), " // 结构码
				+ "item_clsname varchar(32), " // 品名
				+ "cls_parent varchar(20), " // 父节点结构码
				+ "primary key(item_clsno)" //
				+ ")";

		String sql1 = table_create_template.replace("{table_name}", t_bd_item_class);
		db.execSQL(sql1);
	}

	// 创建商品信息表
	private void create_t_bd_item_info(SQLiteDatabase db) {
		// item_no is the primary key, so each product has one row; barcode rows in
		// t_bd_item_barcode and t_bd_item_subcode point back to it by item_no.
		String table_create_template = "create table if not exists {table_name}("
				+ "item_no varchar(50),"
				+ "item_subno varchar(30),"
				+ "item_name varchar(80),"
				+ "item_size varchar(30),"
				+ "unit_no varchar(10),"
				+ "item_clsno varchar(10),"
				+ "item_clsname varchar(10),"
				+ "item_brandno varchar(10),"
				+ "item_counter varchar(20),"
				+ "season_no varchar(10),"// 季节
				+ "main_supcust varchar(10),"
				+ "purchase_spec double,"
				+ "price double,"
				+ "sale_price double,"
				+ "vip_price double,"
				+ "vip_price1 double,"
				+ "base_price double,"
				+ "stock_qty double,"
				+ "trans_price double,"
				+ "sale_flag varchar(1), "// 是否允许销售
				+ "status varchar(1), "// 状态
				+ "sale_min_price double,"// 最低售价
				+ "enable_discount varchar(2),"// 是否允许折扣
				+ "change_price varchar(2),"// 是否允许改价
				+ "item_stock integer, "// 商品库存运算规则
				+ "mana_stock varchar(4),"// 商品库存是否超出控制
				+ "item_pricetype integer, "// 商品计价方式
				+ "combine_sta varchar(10), "// 组装/分拆
				+ "item_rem varchar(30), "// 商品备注
				+ "place_no varchar(30), "// 产地编号
				+ "place_name varchar(30), "// 产地名称
				+ "item_sup_flag varchar(4), " // 商品协议标志
				+ "primary key (item_no) "
				+ ")";

		String sql1 = table_create_template.replace("{table_name}",
				t_bd_item_info);
		db.execSQL(sql1);
	}

	// 创建商品配码表
	private void create_t_bd_item_barcode(SQLiteDatabase db) {
		// Same columns as t_bd_item_subcode; both map a barcode to an item_no plus color and size
		// codes.
		String table_create_template = "create table if not exists {table_name}("
				+ "_id integer primary key autoincrement,"
				+ "item_barcode varchar(64),"
				+ "item_no varchar(50),"
				+ "color_code varchar(20),"
				+ "size_code varchar(20)"
				+ ")";

		String sql1 = table_create_template.replace("{table_name}",
				t_bd_item_barcode);
		// Once this table exists, a unique index on item_barcode is added, so two rows with the
		// same barcode cannot coexist; a repeat insert fails unless a conflict mode is given.
		db.execSQL(sql1);

		// 创建索引
		create_index(db, t_bd_item_barcode, "item_barcode");
	}

	// 创建商品子代码表
	private void create_t_bd_item_subcode(SQLiteDatabase db) {
		String table_create_template = "create table if not exists {table_name}("
				+ "_id integer primary key autoincrement,"
				+ "item_barcode varchar(64),"
				+ "item_no varchar(50),"
				+ "color_code varchar(20),"
				+ "size_code varchar(20)"
				+ ")";

		String sql1 = table_create_template.replace("{table_name}",
				t_bd_item_subcode);
		// Gets its own unique barcode index, named after this table, so a barcode may appear once
		// here and once in t_bd_item_barcode.
		db.execSQL(sql1);

		// 创建索引
		create_index(db, t_bd_item_subcode, "item_barcode");
	}

	// 创建单据主表对象
	private void createImSheetMasterTb(SQLiteDatabase db) {
		// _id is the row key, while sheet_no gets a unique index below, so each non-null sheet
		// number appears at most once.
		String table_create_template = "create table if not exists {table_name}("
				+ "_id integer primary key autoincrement,"
				// 收货机构编号、收货机构名称、验收人、供应商
				+ "d_branch_no varchar(10),"
				+ "d_branch_name varchar(100),"
				+ "oper_name varchar(100),"
				+ "supcust_no varchar(50),"
				+ "supcust_name varchar(50), "
				+ "supcust_addr varchar(255), "
				+ "supcust_tel varchar(16), "

				+ "check_no varchar(30),"
				+ "trans_no varchar(30),"
				+ "dup_process varchar(30),"
				+ "dept_id varchar(30),"
				+ "meno varchar(30),"
				+ "other4 double,"
				+ "shelf_no varchar(30),"
				+ "message varchar(100),"
				+ "sheet_no varchar(30),"
				+ "oper_date varchar(30),"
				+ "oper_range varchar(30),"
				+ "oper_range_name varchar(30),"
				+ "branch_no varchar(30),"
				+ "branch_name varchar(30),"
				+ "check_cls varchar(30),"
				+ "check_cls_name varchar(30),"
				+ "oper_id varchar(30),"
				+ "confirm_man varchar(30),"
				+ "work_date varchar(30),"
				+ "approve_flag varchar(30),"
				+ "start_time varchar(30),"
				+ "end_time varchar(30),"
				+ "memo varchar(30),"
				+ "other1 varchar(30),"
				+ "other2 varchar(30),"
				+ "other3 double,"
				+ "sheet_amt double,"
				+ "branch_flag varchar(30)," // 是否为机构商品
				+ "com_flag varchar(30),"// 是否为公司商品
				+ "num1 double,"
				+ "num2 double,"
				+ "total_qty double,"
				+ "check_season varchar(30)" //盘点季节
				+ ")";

		String sql1 = table_create_template.replace("{table_name}",
				t_im_sheet_master);
		db.execSQL(sql1);

		// The index name is built from the table name alone (idxuq_t_im_sheet_master_f), so
		// create_index can add only one index to this table; a second call with another field is
		// skipped by IF NOT EXISTS.
		String uq_name = "sheet_no";
		create_index(db, t_im_sheet_master, uq_name);
	}

	// 创建单据明细表对象
	private void createImSheetDetailTb(SQLiteDatabase db) {
		// Only _id is a key here, so many rows may share a sheet_no and tie themselves to one
		// master row; nothing checks that the master row exists.
		String table_create_template = "create table if not exists {table_name}("
				+ "_id integer primary key autoincrement,"
				+ "flow_id integer,"
				+ "sheet_no varchar(20),"
				+ "item_no varchar(50),"
				+ "check_date varchar(30),"
				+ "in_price double,"// 进货价
				+ "sale_price double,"// 吊牌价/零售价
				+ "real_qty double,"
				+ "large_qty double," // 按大单位录入
				+ "recheck_qty double,"
				+ "memo text,"
				+ "other1 varchar(50),"
				+ "other2 varchar(50),"
				+ "other3 double,"
				+ "other4 double,"
				+ "item_name varchar(60),"
				+ "item_size varchar(60),"
				+ "item_pricetype integer,"// 商品计价方式
				+ "unit_no varchar(20)," + "purchase_spec double,"
				+ "stock_qty double," + "produce_date varchar(20),"
				+ "valid_date varchar(20)," + "batch_number varchar(20),"
				+ "item_barcode varchar(64)," + "color_code varchar(20), "
				+ "size_code varchar(20), " + "color_name varchar(64), "
				+ "size_name varchar(64)," + "is_changed integer," // 打印后是否有更改
				+ "gift_qty double," // 赠送数量
				+ "c_qty double," // 组装商品数量
				+ "f_qty double," // 分拆商品数量
				+ "m_qty double," // 变码商品数量
				+ "combine_sta varchar(10), "// 组装分拆标记
				+ "valid_price double" + ")";
		String sql1 = table_create_template.replace("{table_name}",
				t_im_sheet_detail);
		db.execSQL(sql1);
	}

	/**
	 * 用新的建表语句重建明细表，并保留原有数据
	 */
	private void alert_ImSheetDetailTb(SQLiteDatabase db, String new_table_sql) {
		// Lists the 24 columns carried across the rebuild. _id is included, so restored rows keep
		// their ids. Columns outside this list, such as large_qty, gift_qty and valid_price, are
		// not copied and take whatever default the new table declares. new_table_sql must declare
		// all 24 columns. The leading and trailing spaces let the string sit between keywords and
		// parentheses.
		String columns = " _id,flow_id,sheet_no,item_no,check_date,in_price,sale_price,real_qty,recheck_qty,memo,other1,other2,other3,other4,item_name,item_size,unit_no,purchase_spec,stock_qty,item_barcode,color_code,size_code,color_name,size_name ";
		try {
			db.beginTransaction();
			// 1、创建临时表
			db.execSQL("CREATE TEMPORARY TABLE t2_backup(" + columns + ")");
			// 2、拷贝表数据到临时表
			db.execSQL("INSERT INTO t2_backup SELECT " + columns + " FROM " + t_im_sheet_detail);
			// 3、删除表
			db.execSQL(" DROP TABLE " + t_im_sheet_detail);

			// 4、创建新表
			db.execSQL(new_table_sql);

			// 5、从临时表拷贝回来
			db.execSQL("INSERT INTO " + t_im_sheet_detail + "(" + columns + ") SELECT " + columns
					+ " FROM t2_backup");
			// 6、删除临时表
			db.execSQL("DROP TABLE t2_backup");
			// Uses the same commit-or-roll-back pattern as alert_t_bd_base_code: without this
			// call, endTransaction undoes the drop and both copies.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	// 创建盘点初始化参数表
	private void create_pd_t_im_check_init(SQLiteDatabase db) {
		// sheet_no is the primary key, so this table holds at most one parameter row per sheet.
		String table_create_template = "create table if not exists {table_name}("
				+ "sheet_no varchar(20) primary key,"
				+ "oper_date varchar(20),"
				+ "oper_range varchar(30),"
				+ "oper_range_name varchar(30),"
				+ "branch_no varchar(30),"
				+ "branch_name varchar(30),"
				+ "check_cls varchar(30),"
				+ "check_cls_name varchar(30),"
				+ "oper_id varchar(30),"
				+ "confirm_man varchar(30),"
				+ "work_date varchar(30),"
				+ "approve_flag varchar(30),"
				+ "start_time varchar(30),"
				+ "end_time varchar(30),"
				+ "memo varchar(30),"
				+ "other1 varchar(30),"
				+ "other2 varchar(30)," 
				+ "branch_flag varchar(30),"
				+ "com_flag varchar(30),"
				+ "check_season varchar(20),"//季节盘点当前季节
				+ "other3 double," 
				+ "sheet_amt double," 
				+ "num1 double," 
				+ "num2 double" 
				+ ")";

		String sql1 = table_create_template.replace("{table_name}",
				t_im_check_init);
		db.execSQL(sql1);
	}

	// 创建t_rm_cashier表
	private void create_t_rm_cashier(SQLiteDatabase db) {
		// cashier_id is the primary key, so each cashier has exactly one row.
		String table_create_template = "create table if not exists {table_name}("
				+ "cashier_id varchar(30) primary key,"
				+ "cashier_name varchar(30),"
				+ "cashier_pw varchar(30),"
				+ "cashier_grant varchar(100)," + "discount_rate double" + ")";
		String sql1 = table_create_template.replace("{table_name}",
				t_rm_cashier);
		db.execSQL(sql1);
	}

	/**
	 * 创建t_sys_operator表
	 */
	private void create_t_sys_operator(SQLiteDatabase db) {
		// oper_id is the primary key; oper_grant is not declared here and is appended afterwards
		// by dbCheck_t_sys_operator.
		String table_create_template = "create table if not exists {table_name}("
				+ "oper_id varchar(30) primary key,"
				+ "oper_name varchar(30),"
				+ "oper_pw varchar(30),"
				+ "oper_status varchar(30),"
				+ "oper_type varchar(30),"
				+ "branch_no varchar(30),"
				+ "func_grant varchar(100),"
				+ "data_grant varchar(100),"
				+ "price_grant varchar(100),"
				+ "cash_grant varchar(100),"
				+ "limit_discount double," + "save_discount double" + ")";
		String sql1 = table_create_template
				.replace("{table_name}", t_sys_operator);
		db.execSQL(sql1);
	}

	private void create_t_bd_branch_info(SQLiteDatabase db) {
		// branch_no is the primary key; the remaining columns are plain text, apart from the
		// price_ratio double.
		String table_create_template = "create table if not exists {table_name}("
				+ "branch_no varchar(30) primary key,"
				+ "branch_name varchar(30),"
				+ "price_option varchar(30),"
				+ "price_ratio double,"
				+ "property varchar(30),"
				+ "trade_type varchar(30),"
				+ "vip_type varchar(30),"
				+ "acc_flag varchar(30)," + "operator_flag varchar(30)," + "branch_clsno varchar(30)"+","+"zbtg_flag varchar(30)"+","+ "trans_no varchar(30)," + "version_flag varchar(30)"+ ")";
		String sql1 = table_create_template.replace("{table_name}",
				t_bd_branch_info);
		db.execSQL(sql1);
	}

	private void create_t_bd_supcust_info(SQLiteDatabase db) {
		// supcust_no is the key even though supcust_flag is declared first; column order does not
		// affect which column is the key.
		String table_create_template = "create table if not exists {table_name}("
				+ "supcust_flag varchar(30) ,"
				+ "supcust_no varchar(30) primary key,"
				+ "sup_name varchar(30)," + "sup_man varchar(30),"
				+ "sup_tel varchar(30)," + "sub_no varchar(30)" + ")";
		String sql1 = table_create_template.replace("{table_name}",
				t_bd_supcust_info);
		db.execSQL(sql1);
	}

	/**
	 * 断点表
	 * 
	 * @param db
	 */
	private void createTableBreakpoint(SQLiteDatabase db) {
		// Square brackets quote identifiers in SQLite. tableName is the key, so each table name
		// has at most one breakpoint row. decimal(16, 0) only gives NUMERIC affinity; SQLite does
		// not enforce the declared precision.
		String sql = "create table if not exists " + t_bd_breakpoint
				+ " ([tableName] varchar(128), "
				+ "[breakpoint] decimal(16, 0)," + " primary key([tableName])"
				+ ")";
		db.execSQL(sql);
	}

	/***
	 * 创建用户权限表
	 * 
	 * @param db
	 */
	private void createGrantTb(SQLiteDatabase db) {
		// Uses the literal name, which matches the t_bd_grant constant; _id is the only key, so
		// the same oper_id and menu_id pair can appear more than once.
		String sql = "create table if not exists t_bd_grant"
				+ "(_id integer primary key autoincrement," + "menu_id varchar(30),"
				+ "menu_name varchar(50)," + "oper_id varchar(20),"
				+ "oper_type varchar(10)," + "grants varchar(100)" + ")";
		db.execSQL(sql);
	}

	/**
	 * 创建索引
	 * 
	 * @param db
	 * @param table_name
	 *            表名
	 * @param fieldName
	 *            字段名
	 */
	private void create_index(SQLiteDatabase db, String table_name,
			String fieldName) {
		// Example: create_index(db, "t_bd_item_barcode", "item_barcode") runs "create UNIQUE index
		// IF NOT EXISTS idxuq_t_bd_item_barcode on t_bd_item_barcode(item_barcode);". The index is
		// unique, so creating it also fails if duplicate values already exist in the column.
		String sql11 = "create UNIQUE index IF NOT EXISTS idxuq_" + table_name
				+ " on " + table_name + "(" + fieldName + ");";
		db.execSQL(sql11);
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param soureDatabase
	 * @param tableName
	 * @return
	 */
	public static boolean hasTable(SQLiteDatabase soureDatabase, String tableName) {
		// A null name returns false before any query runs.
		if (tableName == null) {
			return false;
		}

		boolean hasTable = false;
		try {
			// The name is bound as a parameter and compared exactly against sqlite_master.
			// count(*) always yields one row, so moveToNext succeeds whenever the query runs.
			// Temporary tables are listed in sqlite_temp_master, so a name like t1_backup reports
			// false.
			Cursor cursor = soureDatabase
					.rawQuery(
							"select count(*) as c from sqlite_master where type ='table' and name =? ",
							new String[] { tableName });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					hasTable = true;
				}
			}

		} catch (Exception e) {
		}

		// Any failure during the query is swallowed and reported as false, the same result as a
		// missing table.
		return hasTable;
	}

	/**
	 * 物资数据表是否拥有某个字段 Checks if a table contains a given field
	 */
	public static boolean hasField(SQLiteDatabase soureDatabase,
			String fieldName, String tableName) {
		// Asks SQLite to select the named column with limit "1"; an unknown column or a missing
		// table makes the query throw, and the catch turns that into false. Only whether the query
		// compiles matters, so an empty table still reports true for an existing column. Example:
		// hasField(db, "trans_no", t_bd_branch_info) is true after createTable. Note the argument
		// order: field first, then table.
		boolean isContaintField = false;
		Cursor cursor = null;
		try {
			cursor = soureDatabase.query(tableName, new String[] { fieldName },
					null, null, null, null, null, "1");
			if (cursor != null) {
				isContaintField = true;
			}

		} catch (Exception e) {
			isContaintField = false;
		} finally {
			// Closing in finally releases the cursor whether the query succeeded or threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		return isContaintField;
	}
}
