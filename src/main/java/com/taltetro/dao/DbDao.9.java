package com.taltetro.dao;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.taltetro.commom.Product_branchtype_function_Factory;
import com.taltetro.data.PrintSettings;
import com.taltetro.downloaddata.db.DbManagerUtils;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;

import java.util.ArrayList;

public class DbDao {
	private static SQLiteDatabase sdb;


	public static t_ipad_pos_menu queryGransByMenuId(String menu_id) {
		Cursor cursor = null;
		t_ipad_pos_menu treturn = null;
		try {
			sdb = DbDao.openRDataBase();
			// Both sides are trimmed, so ids stored with leading or trailing spaces still match. A
			// null menu_id throws inside the try, and the method returns null.
			cursor = sdb.rawQuery(
					"select * from menu_grants where ltrim(rtrim(menu_id)) = ?",
					new String[] { menu_id.trim() });
			// Only the first matching row is read, and any further rows are ignored.
			if (cursor.moveToNext()) {
				treturn = new t_ipad_pos_menu();
				treturn.menu_id = cursor.getString(cursor
						.getColumnIndex("menu_id"));
				treturn.menu_name = cursor.getString(cursor
						.getColumnIndex("menu_name"));
				treturn.grants = cursor.getString(cursor
						.getColumnIndex("grants"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (sdb != null)
				DbDao.closeDataBase();
		}
		// Returns null when no row matches or when any step fails.
		return treturn;
	}

	//*****打印设置*************************************************************
	// 添加打印设置到本地
	public static void insertPrintSettingsItems(ArrayList<PrintSettings> items) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			ArrayList<String> deletfiled = new ArrayList<String>();
			deletfiled.add("_id");

			for (PrintSettings m : items) {
				DbManagerUtils.writeModel(m, "print_settings", deletfiled, sdb);
			}
			// Reached only if every item was written. Any exception ends the transaction unmarked,
			// so the whole batch rolls back.
			sdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.endTransaction();
				DbDao.closeDataBase();
			}
		}
	}
	//根据打印类型查询打印设置
	public static ArrayList<PrintSettings> queryPrintSettingsList(int print_type) {
		Cursor cursor = null;
		ArrayList<PrintSettings> treturn = new ArrayList<PrintSettings>();
		try {
			sdb = DbDao.openRDataBase();
			String sql = "select * from print_settings where print_type = ? ";
			cursor = sdb.rawQuery(sql, new String[] { String.valueOf(print_type)});
			// With no rows, or on any error, the caller gets an empty list, never null.
			if (cursor.getCount() > 0) {
				treturn = DbManagerUtils.readModelList(cursor, PrintSettings.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (sdb != null)
				DbDao.closeDataBase();
		}
		return treturn;
	}

	//根据打印类型查询启用打印的打印设置
	public static ArrayList<PrintSettings> queryPrintSettingsIsPrintList(int print_type) {
		Cursor cursor = null;
		ArrayList<PrintSettings> treturn = new ArrayList<PrintSettings>();
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from print_settings where is_print=1 and print_type = ? ",
					new String[] { String.valueOf(print_type)});
			// With no rows, or on any error, the caller gets an empty list, never null.
			if (cursor.getCount() > 0) {
				treturn = DbManagerUtils.readModelList(cursor, PrintSettings.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (sdb != null)
				DbDao.closeDataBase();
		}
		return treturn;
	}
	//更新打印设置
	public static void updateyPrintSetting(PrintSettings setting) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			DbManagerUtils.updateModel(setting, "print_settings", null,
					"_id = ? ", new Object[] { setting._id }, sdb);
			// Without this call, endTransaction rolls the update back.
			sdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.endTransaction();
				DbDao.closeDataBase();
			}
		}
	}
	//根据打印类型清除打印机设置
	public static void deletePrintSettingsBy_print_type(int print_type) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			String sql = "delete from print_settings where print_type = ?";
			sdb.execSQL(sql,new String[] { String.valueOf(print_type)});
			// Without this call, endTransaction rolls the delete back.
			sdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.endTransaction();
				DbDao.closeDataBase();
			}
		}
	}

	//*****单别功能表*************************************************************
	// 清空后重新写入过滤掉的功能表
	public static void craetNoHaveFuntion(
			ArrayList<Product_branchtype_function_Factory.Product_branchtype_function> items) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			// The delete and the rewrite share one transaction. If any write fails, the old rows
			// stay as they were instead of leaving the table empty.
			sdb.execSQL("delete from " + "product_branch_type_function");

			ArrayList<String> deletfiled = new ArrayList<String>();
			deletfiled.add("_id");

			for (Product_branchtype_function_Factory.Product_branchtype_function m : items) {
				DbManagerUtils.writeModel(m, "product_branch_type_function",
						deletfiled, sdb);
			}
			// Commits the delete and all inserts together.
			sdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.endTransaction();
				DbDao.closeDataBase();
			}
		}
	}

	public static Product_branchtype_function_Factory.Product_branchtype_function queryBranchType_Not_GransByMenuId(
			String function_name, String trade_type) {
		Cursor cursor = null;
		Product_branchtype_function_Factory.Product_branchtype_function treturn = null;
		try {
			sdb = DbDao.openRDataBase();
			// Both keys are trimmed on each side. A null argument throws inside the try, and the
			// method returns null.
			cursor = sdb
					.rawQuery(
							"select * from product_branch_type_function where ltrim(rtrim(function_name)) = ? and  ltrim(rtrim(trade_type)) = ? ",
							new String[] { function_name.trim(),
									trade_type.trim() });
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				treturn = new Product_branchtype_function_Factory().produce();
				DbManagerUtils.readModel(treturn, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (sdb != null)
				DbDao.closeDataBase();
		}
		return treturn;
	}

}
