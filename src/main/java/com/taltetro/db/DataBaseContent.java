/*
 * Exposes a group of SQLite tables to other components as a content provider: the URI path names
 * the table, and an optional trailing numeric segment names a row by its _id. Each operation maps
 * the URI to a table through the static matcher and getTableName. It then runs against the
 * database object built in onCreate, reading for query and writing for insert, update and delete.
 * Only insert sends a change notification.
 */
package com.taltetro.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class DataBaseContent extends ContentProvider {

	@Override
	public boolean onCreate() {
		// db is created once here and shared by every later call, so the provider methods depend
		// on onCreate having run before them.
		db = new DataBase(getContext(), null, null, 0);
		return false;
	}
	DataBase db;

	/**
	 * Most tables are registered twice under one authority: the bare path gets an odd code for the
	 * whole table and path/# gets the next even code for one row. The # wildcard matches only a
	 * numeric segment, so any id taken from such a URI is made of digits.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH); // URI匹配对象UriMatcher

	private static final int TB_SYS_PARMS = 1;// 系统参数表
	private static final int TB_SYS_PARMS_ID = 2;// 系统参数表，获取表中的某一行
	private static final int TB_SALE_FLOW = 3; // 销售流水表
	private static final int TB_SALE_FLOW_ID = 4;

	private static final int TB_PAY_FLOW = 5;// 支付流水表，记录交易的在线支付
	private static final int TB_PAY_FLOW_ID = 6;
	private static final int CURRENT_USE_MEMBER = 7;// 当前使用的会员
	private static final int CURRENT_USE_MEMBER_ID = 8;

	private static final int TB_SALE_FLOW_BAK = 9; // 销售流水备份表
	private static final int TB_SALE_FLOW_BAK_ID = 10;

	private static final int TB_PM_SHEET_MASTER = 11;
	private static final int TB_PM_SHEET_MASTER_ID = 12;

	private static final int TB_PM_SHEET_DETAIL = 13;
	private static final int TB_PM_SHEET_DETAIL_ID = 14;

	private static final int TB_PD_SHEET_GOODS = 15;
	private static final int TB_PD_SHEET_GOODS_ID = 16;

	private static final int TB_PD_SHEET_DETAIL = 17;// 商品条码盘点单据（界面显示表）
	private static final int TB_PD_SHEET_DETAIL_ID = 18;

	private static final int TB_T_SHEET_SELECT_ITEM_ID = 19;

	static {
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "sys_parms", TB_SYS_PARMS);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "sys_parms/#", TB_SYS_PARMS_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "sale_flow", TB_SALE_FLOW);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "sale_flow/#", TB_SALE_FLOW_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pay_flow", TB_PAY_FLOW);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pay_flow/#", TB_PAY_FLOW_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "current_use_member", CURRENT_USE_MEMBER);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "current_use_member/#", CURRENT_USE_MEMBER_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "sale_flow_bak", TB_SALE_FLOW_BAK);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "sale_flow_bak/#", TB_SALE_FLOW_BAK_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pm_sheet_master", TB_PM_SHEET_MASTER);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pm_sheet_master/#", TB_PM_SHEET_MASTER_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pm_sheet_detail", TB_PM_SHEET_DETAIL);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pm_sheet_detail/#", TB_PM_SHEET_DETAIL_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pd_sheet_goods", TB_PD_SHEET_GOODS);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pd_sheet_goods/#", TB_PD_SHEET_GOODS_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pd_sheet_detail", TB_PD_SHEET_DETAIL);
		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "pd_sheet_detail/#", TB_PD_SHEET_DETAIL_ID);

		sURIMatcher.addURI("com.sixun.mobilepos.pdavip", "t_sheet_select_item/#", TB_T_SHEET_SELECT_ITEM_ID);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	private String TAG = "DataBaseContent";

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// An unmatched URI gives UriMatcher.NO_MATCH, which is -1 and leaves a remainder of -1, so
		// no id is taken from it and getTableName returns an empty table name.
		int type = sURIMatcher.match(uri);
		Log.d(TAG, "query-type = " + type);
		// even match codes are the single-row URIs carrying an id segment
		String id = type % 2 == 0 && uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";

		// The row id is ANDed onto any selection the caller passed: pm_sheet_master/7 with
		// selection "flag='1'" becomes "flag='1' and _id=7", and with no selection it becomes
		// "_id=7".
		if (id != null && !id.equals("")) {
			if (selection == null) {
				selection = "_id=" + id;
				System.out.println("selection:" + selection);
			} else {
				selection = selection + " and _id=" + id;
			}
		}
		SQLiteDatabase database = db.getReadableDatabase();
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		// The builder queries the single table resolved from the same URI. selectionArgs bind only
		// to ? placeholders in the caller's selection, while the appended _id is plain text.
		query.setTables(getTableName(uri));

		return query.query(database, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long _id = 0L;
		SQLiteDatabase database = db.getWritableDatabase();
		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, so a failed
		// insert yields a URI ending in /-1 and still sends the notification.
		_id = database.insert(getTableName(uri), null, values);
		Uri urin = ContentUris.withAppendedId(uri, _id);
		// Observers registered for the new row's URI are told of the change; update and delete
		// send no notification.
		getContext().getContentResolver().notifyChange(urin, null);
		return urin;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		// The row is chosen only by the second path segment, and where and selectionArgs are not
		// used. pm_sheet_detail/5 deletes the row with _id 5, while a bare pm_sheet_detail has one
		// segment, so get(1) throws IndexOutOfBoundsException. The return value counts the rows
		// removed, 0 when no row has that id.
		SQLiteDatabase database = db.getWritableDatabase();
		String id = "";
		id = uri.getPathSegments().get(1);
		return database.delete(getTableName(uri), "_id=?", new String[]{id});
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int result = 0;
		// Same rule as delete: exactly the row named by the id segment is targeted and the
		// caller's selection is ignored, so the return value is the number of rows with that _id.
		SQLiteDatabase database = db.getWritableDatabase();
		String id = "";
		id = uri.getPathSegments().get(1);
		result = database.update(getTableName(uri), values, "_id = ?", new String[]{id});
		return result;
	}

	private String getTableName(Uri uri) {
		// The starting value is always replaced, because every path through the switch, including
		// default, assigns tableName.
		String tableName = "pd_sheet_detail";
		switch (sURIMatcher.match(uri)) {
			case TB_SYS_PARMS:
			case TB_SYS_PARMS_ID:
				tableName = "sys_parms";
				break;
			case TB_SALE_FLOW:
			case TB_SALE_FLOW_ID:
				tableName = "sale_flow";
				break;
			case TB_PAY_FLOW:
			case TB_PAY_FLOW_ID:
				tableName = "pay_flow";
				break;
			case CURRENT_USE_MEMBER:
			case CURRENT_USE_MEMBER_ID:
				tableName = "current_use_member";
				break;
			case TB_SALE_FLOW_BAK:
			case TB_SALE_FLOW_BAK_ID:
				tableName = "sale_flow_bak";
				break;
			case TB_PM_SHEET_MASTER:
			case TB_PM_SHEET_MASTER_ID:
				tableName = "pm_sheet_master";
				break;
			case TB_PM_SHEET_DETAIL:
			case TB_PM_SHEET_DETAIL_ID:
				tableName = "pm_sheet_detail";
				break;
			case TB_PD_SHEET_GOODS:
			case TB_PD_SHEET_GOODS_ID:
				tableName = "pd_sheet_goods";
				break;
			case TB_PD_SHEET_DETAIL:
			case TB_PD_SHEET_DETAIL_ID:
				tableName = "pd_sheet_detail";
				break;
			// t_sheet_select_item can be reached only in its id form, because no bare path is
			// registered for it.
			case TB_T_SHEET_SELECT_ITEM_ID:
				tableName = "t_sheet_select_item";
				break;
			default:
				tableName = "";
				break;
		}
		return tableName;
	}
}
