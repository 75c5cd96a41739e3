/*
 * Stores the app's local data in one SQLite database through static methods. The tables cover
 * system parameters, the sale flow, stock-count details, purchase and receiving sheets with a
 * backup copy, the current and suspended member, mobile payment parameters, payment methods,
 * selected items and types, menu grants, print settings and branch-type function rows. All methods
 * share one static SQLiteDatabase handle and a reference counter: most operations call
 * openWDataBase or openRDataBase, work on the returned handle and call closeDataBase in finally,
 * and the handle is really closed only when the counter falls back to zero. init must run first,
 * because it builds the DataBase helper the open methods depend on. Most multi-row writes run
 * between beginTransaction and endTransaction so that an exception rolls the batch back, and most
 * public methods catch their own exceptions and return an empty list, null, false or a default.
 */
package com.taltetro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.TypeData;
import com.taltetro.db.DataBase;
import com.taltetro.util.LibUtil;
import com.taltetro.util.Loger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import com.taltetro.data.t_im_check_detail;
import java.util.ArrayList;
import android.os.Looper;
import com.taltetro.data.t_im_check_master;
import com.taltetro.downloaddata.db.DbManagerUtils;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.sheet.bean.t_jh_sheet_master;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.util.ExtFunc;
import com.taltetro.commom.ProductFunction;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;
import com.taltetro.commom.Product_branchtype_function_Factory;
import com.taltetro.data.PrintSettings;

public class DbDao {

    /**
     * Tag that Loger uses for the sys_parms error messages.
     */
    private static String TAG = "DbDao";

    /**
     * Helper built by init; the open methods call getWritableDatabase or getReadableDatabase on it
     * only when the counter goes from 0 to 1.
     */
    private static DataBase db;

    /**
     * Shared handle that both open methods return. Many methods assign an open call's result back
     * to this field, but because the open methods return this same field, that assignment does not
     * swap in a different handle.
     */
    private static SQLiteDatabase sdb;

    /**
     * Count of open calls not yet matched by closeDataBase. Example: openWDataBase makes it 1 and
     * opens the handle, a nested openRDataBase makes it 2 and gets the same handle, closeDataBase
     * drops it to 1 and leaves the handle open, and the last closeDataBase drops it to 0 and
     * closes it.
     */
    private static AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Builds the helper, opens a writable handle and lets the helper create its tables on it. If
     * either step throws, the stack trace is printed and the code falls back to a readable handle.
     * The finally step calls closeDataBase when a handle was obtained, so on the normal path the
     * counter ends at zero and the handle is closed until the next open call.
     */
    public static void init(Context parent) {
        DbDao.db = new DataBase(parent, null, null, 0);
        DbDao.sdb = null;
        SQLiteDatabase Wsdb = null;
        try {
            DbDao.sdb = Wsdb = openWDataBase();
            DbDao.db.createTable(Wsdb);
        } catch (Exception e) {
            e.printStackTrace();
            Wsdb = openRDataBase();
            DbDao.sdb = Wsdb;
        } finally {
            if (null != Wsdb) {
                closeDataBase();
            }
        }
    }

    /**
     * Increments the counter, and only the first opener, the one that takes the counter to 1, asks
     * the helper for a writable database. Later callers get the handle that is already open, even
     * if it was opened through openRDataBase. If the helper throws, the error is logged and the
     * current value of sdb is returned, and the counter stays incremented, so the caller's
     * matching closeDataBase is still required.
     */
    public synchronized static SQLiteDatabase openWDataBase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            try {
                sdb = db.getWritableDatabase();
            } catch (Exception ex) {
                Log.e("写数据库打开异常", ex.getMessage());
            }

        }
        return sdb;
    }

    /**
     * Counts the same way as openWDataBase but uses getReadableDatabase on the first open. When a
     * handle is already open it is returned unchanged, so a read method can be handed the writable
     * handle of an outer caller.
     */
    public synchronized static SQLiteDatabase openRDataBase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            try {
                sdb = db.getReadableDatabase();
            } catch (Exception ex) {
                Log.e("读数据库打开异常", ex.getMessage());
            }

        }
        return sdb;
    }

    /**
     * Decrements the counter and closes the shared handle only when it reaches zero, so nested
     * open/close pairs leave the outer caller's handle usable. Each call must match exactly one
     * earlier open. If close throws, the error is logged and the counter stays at zero.
     */
    public synchronized static void closeDataBase() {

        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            try {
                sdb.close();
            } catch (Exception e) {
                Log.e("数据库关闭异常", e.getMessage());
            }

        }
    }

    /**
     * Returns the absolute path of the database file named mobile_pos_db in the app's database
     * directory through Context.getDatabasePath. It opens nothing and does not touch the counter.
     */
    public static String getDatabasePath(Context context) {
        return context.getDatabasePath("mobile_pos_db").getPath();
    }

    /**
     * Removes every row of the named table inside a transaction. tableName is joined straight into
     * the SQL text, so callers must pass a plain table name; the callers in this class pass fixed
     * names. If the delete throws, endTransaction runs without setTransactionSuccessful and SQLite
     * rolls the delete back.
     */
    public static void delete(String tableName) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from " + tableName);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sdb) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Upserts every entry of props into sys_parms inside one transaction. A null or empty map
     * returns before anything is opened. For each key it counts the existing rows and inserts when
     * the count is 0, otherwise it updates both key and value. Because everything shares one
     * transaction, an exception on any entry rolls back the entries written before it as well.
     */
    public static void setSysParms(Context context, HashMap<String, String> props) {
        System.currentTimeMillis();

        if (props == null || props.size() <= 0)
            return;
        SQLiteDatabase sqlitedatabase = openWDataBase();
        // A null handle means the open failed, so nothing is written.
        if (sqlitedatabase == null)
            return;
        sqlitedatabase.beginTransaction();
        try {
            Set<Map.Entry<String, String>> set = props.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            Map.Entry e = null;
            ContentValues values = null;
            int cnt = 0;
            Cursor cursor = null;
            while (it.hasNext()) {
                e = it.next();
                String key = (String) e.getKey();
                String value = (String) e.getValue();
                // The match ignores case, so every spelling of ic_m1_password is stored as
                // LibUtil.NewEncrypt output. A null key throws here, and that rolls back the whole
                // map.
                if (key.equalsIgnoreCase("ic_m1_password")) {
                    LibUtil libUtil = new LibUtil(context);
                    value = libUtil.NewEncrypt(value);
                }
                values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                // The column name key is bracketed in this query so that SQLite reads it as a
                // quoted identifier.
                cursor = sqlitedatabase.rawQuery("select count(1) as cnt from sys_parms where [key] = ?", new String[]{key});
                if (cursor.moveToNext()) {
                    cnt = cursor.getInt(0);
                } else {
                    cnt = 0;
                }
                cursor.close();
                // cnt is 0 both when no row carries this key and when the count query returns no
                // row, and either case leads to an insert.
                if (cnt == 0) {
                    sqlitedatabase.insert("sys_parms", null, values);
                } else {
                    sqlitedatabase.update("sys_parms", values, "key = ?", new String[]{key});
                }
            }
            // Reached only after every entry has been written, so the map commits as a whole.
            sqlitedatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedatabase != null) {
                sqlitedatabase.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Upserts a single key: insert when the count is 0, otherwise update only the value column.
     * Unlike the map version, it uses no transaction and encrypts nothing. It is synchronized on
     * the class, like getSysParms(String, String) and clearSysParms, and errors are logged through
     * Loger and swallowed.
     */
    public synchronized static void setSysParms(String key, String value) {
        SQLiteDatabase sqlitedatabase = openWDataBase();
        Cursor cursor = null;
        try {
            ContentValues values = null;
            int cnt = 0;
            cursor = sqlitedatabase.rawQuery("select count(1) as cnt from sys_parms where [key] = ?", new String[]{key});
            if (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            } else {
                cnt = 0;
            }
            cursor.close();
            if (cnt == 0) {
                values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                sqlitedatabase.insert("sys_parms", null, values);
            } else {
                values = new ContentValues();
                values.put("value", value);
                sqlitedatabase.update("sys_parms", values, "key = ?", new String[]{key});
            }
        } catch (Exception e) {
            Loger.e(TAG, "setSysParms error=" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqlitedatabase != null) {
                closeDataBase();
            }
        }
    }

    /**
     * Shorthand that returns "" when the key is missing or the read fails.
     */
    public static String getSysParms(String key) {
        return getSysParms(key, "");
    }

    /**
     * Returns the value column of the first sys_parms row whose key equals key, or defaultValue
     * when there is no such row or the read throws. The handle comes from openWDataBase even
     * though the method only reads. A row whose value is NULL returns null, not the default.
     */
    public synchronized static String getSysParms(String key, String defaultValue) {
        Cursor ca = null;
        try {
            sdb = openWDataBase();
            ca = sdb.rawQuery("select * from sys_parms where [key] = ?", new String[]{key});
            // Only the first matching row is read; any other rows with the same key are ignored.
            if (ca.moveToNext()) {
                defaultValue = ca.getString(ca.getColumnIndex("value"));
            }
            return defaultValue;
        } catch (Exception e) {
            Loger.e(TAG, "getSysParms error=" + e);
        } finally {
            if (ca != null) {
                ca.close();
            }

            if (sdb != null) {
                closeDataBase();
            }
        }
        return defaultValue;

    }

    /**
     * Clears sys_parms except for ten keys: it reads their values, deletes every row, then writes
     * the ten values back with setSysParms. A key that was absent comes back as a row with value
     * "", except deviceType, which comes back as "0". The nested calls re-enter the class lock
     * this method already holds, so getSysParms(String, String) and the single-key setSysParms
     * cannot run in between. If the delete fails, the rewrites still run and simply store the same
     * values again.
     */
    public synchronized static void clearSysParms() {
        String skey1 = getSysParms("DEVICE_ACTIONCODE");
        String skey2 = getSysParms("ip");
        String skey3 = getSysParms("port");
        String skey4 = getSysParms("BakFirstSetting");
        String skey5 = getSysParms("deviceType", "0");
        String skey6 = getSysParms("deviceInit");
        String skey7 = getSysParms("BranchNo");
        String skey8 = getSysParms("BranchName");
        String skey9 = getSysParms("PosId");
        String skey10 = getSysParms("funcVersion");
        try {
            sdb = openWDataBase();
            sdb.execSQL("delete from sys_parms");
        } catch (Exception e) {
            Loger.e(TAG, "getSysParms error=" + e);
        } finally {
            if (sdb != null) {
                closeDataBase();
            }
        }

        setSysParms("DEVICE_ACTIONCODE", skey1);
        setSysParms("ip", skey2);
        setSysParms("port", skey3);
        setSysParms("BakFirstSetting", skey4);
        setSysParms("deviceType", skey5);
        setSysParms("deviceInit", skey6);
        setSysParms("BranchNo", skey7);
        setSysParms("BranchName", skey8);
        setSysParms("PosId", skey9);
        setSysParms("funcVersion", skey10);

    }

    /**
     * Loads every sys_parms row into a map keyed by the key column; if two rows share a key, the
     * one at the later cursor position wins. Values come back as stored, so ic_m1_password is
     * returned in the form NewEncrypt produced. Any failure yields the entries read so far, or an
     * empty map.
     */
    public static HashMap<String, String> getSysParmsAll() {
        HashMap<String, String> result = new HashMap<String, String>();
        Cursor ca = null;
        try {
            String value = "";
            String key = "";
            sdb = openWDataBase();
            ca = sdb.rawQuery("select * from sys_parms", null);
            int count = (null != ca ? ca.getCount() : 0);
            if (count > 0) {
                for (int i = 0; i < ca.getCount(); i++) {
                    ca.moveToPosition(i);
                    value = ca.getString(ca.getColumnIndex("value"));
                    key = ca.getString(ca.getColumnIndex("key"));
                    result.put(key, value);
                }
            }
        } catch (Exception e) {
            Loger.e(TAG, "getSysParms error=" + e);
        } finally {
            if (ca != null) {
                ca.close();
            }

            if (sdb != null) {
                closeDataBase();
            }
        }
        return result;

    }

    /**
     * Adds the types whose trimmed type_id is not yet stored, all in one transaction; a null or
     * empty list returns at once. Example: a stored ' A1 ' and an incoming 'A1 ' both reduce to
     * 'A1', so the incoming type is skipped. A stored row whose type_id is empty does not count as
     * a match. Duplicates inside the list are skipped as well, because an earlier insert is
     * visible to the later lookup within the same transaction.
     */
    public static void insertSelectTypeList(List<TypeData> typeList) {

        if (typeList == null || typeList.size() <= 0)
            return;

        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            for (TypeData t : typeList) {
                String type_id = "";
                Cursor cursor = sdb.rawQuery("select type_id as cnt from tb_sheet_select_type where ltrim(rtrim(type_id)) = ? ", new String[]{t.type_id.trim()});
                if (cursor.moveToNext()) {
                    type_id = cursor.getString(0);
                }
                // The lookup reads type_id itself, so a found row with a NULL or empty id is
                // treated the same as no row and leads to an insert.
                boolean bl = (type_id == null || TextUtils.isEmpty(type_id));
                if (bl)
                    insertSelectType(sdb, t);
            }

            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sdb) {

                sdb.endTransaction();
                closeDataBase();
            }
        }

    }

    /**
     * Single-type form of insertSelectTypeList. It uses the same trimmed-id check and opens,
     * commits and closes its own transaction.
     */
    public static void insertSelectType(TypeData TypeData) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            String type_id = "";
            Cursor cursor = sdb.rawQuery("select type_id as cnt from tb_sheet_select_type where ltrim(rtrim(type_id)) = ? ", new String[]{TypeData.type_id.trim()});
            if (cursor.moveToNext()) {
                type_id = cursor.getString(0);
            }
            if (type_id == null || TextUtils.isEmpty(type_id))
                insertSelectType(sdb, TypeData);

            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sdb) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Writes type_id, type_name and type_parent as one row on the caller's handle. It neither
     * opens nor closes the database, so it must run between the caller's open and closeDataBase,
     * inside the caller's transaction.
     */
    private static void insertSelectType(final SQLiteDatabase db, TypeData TypeData) {
        ContentValues cv = new ContentValues();
        cv.put("type_id", TypeData.type_id);
        cv.put("type_name", TypeData.type_name);
        cv.put("type_parent", TypeData.type_parent);

        db.insert("tb_sheet_select_type", null, cv);
    }

    /**
     * Maps one GoodItemInfo onto a sale row in tableName using the caller's open handle. unit_no
     * is written to the unit_name column, and querySaleFlow reads unit_name back into unit_no, so
     * the two mappings must change together. item_stock is a boolean on the model; querySaleFlow
     * reads the column as an int and treats 1 as true.
     */
    private static void insertSaleFlow(final SQLiteDatabase db, String tableName, GoodItemInfo mGoodItem) {
        ContentValues cv = new ContentValues();
        cv.put("flow_id", mGoodItem.flow_id);
        cv.put("flow_no", mGoodItem.flow_no);
        cv.put("branch_no", mGoodItem.branch_no);
        cv.put("item_no", mGoodItem.item_no);
        cv.put("source_price", mGoodItem.source_price);
        cv.put("sale_price", mGoodItem.sale_price);
        cv.put("sale_qnty", mGoodItem.sale_qnty);
        cv.put("sale_money", mGoodItem.sale_money);
        cv.put("sell_way", mGoodItem.sell_way);
        cv.put("oper_id", mGoodItem.oper_id);
        cv.put("sale_man", mGoodItem.sale_man);
        cv.put("counter_no", mGoodItem.counter_no);
        cv.put("oper_date", mGoodItem.oper_date);
        cv.put("shift_no", mGoodItem.shift_no);
        cv.put("spec_flag", mGoodItem.spec_flag);
        cv.put("pref_amt", mGoodItem.pref_amt);
        cv.put("in_price", mGoodItem.in_price);
        cv.put("n_stan", mGoodItem.n_stan);
        cv.put("chr_stan", mGoodItem.chr_stan);
        cv.put("posid", mGoodItem.posid);
        cv.put("spec_sheet_no", mGoodItem.spec_sheet_no);
        cv.put("voucher_no", mGoodItem.voucher_no);
        cv.put("pr_spec_sheet_no", mGoodItem.pr_spec_sheet_no);
        cv.put("pr_spec_pref_amt", mGoodItem.pr_spec_pref_amt);
        cv.put("ot_spec_sheet_no", mGoodItem.ot_spec_sheet_no);
        cv.put("ot_spec_pref_amt", mGoodItem.ot_spec_pref_amt);
        cv.put("item_no_Fresh", mGoodItem.item_no_Fresh);
        cv.put("item_name", mGoodItem.item_name);
        cv.put("unit_name", mGoodItem.unit_no);
        cv.put("item_pricetype", mGoodItem.item_pricetype);
        cv.put("sale_min_price", mGoodItem.sale_min_price);
        cv.put("enable_discount", mGoodItem.enable_discount);
        cv.put("change_price", mGoodItem.change_price);
        cv.put("isFreshCodeFrag", mGoodItem.isFreshCodeFrag);
        cv.put("isFreshCode", mGoodItem.isFreshCode);
        cv.put("item_source_no", mGoodItem.item_source_no);
        cv.put("isPreSale", mGoodItem.isPreSale);
        cv.put("item_stock", mGoodItem.item_stock);
        cv.put("memo", mGoodItem.memo);

        db.insert(tableName, null, cv);
    }

    /**
     * Replaces the whole sale_flow table with tmpList. The delete and all the inserts share one
     * transaction, so a failure part-way restores the previous rows. A null or empty list returns
     * before the delete runs, which leaves the old rows in place.
     */
    public static void insertSaleFlow(List<GoodItemInfo> tmpList) {

        if (tmpList == null || tmpList.size() <= 0)
            return;
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from sale_flow");
            for (GoodItemInfo mGoodItem : tmpList) {
                insertSaleFlow(sdb, "sale_flow", mGoodItem);
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sdb) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }


    /**
     * Rewrites one sale_flow row from mGoodItem without a transaction. With hasInputCommodity the
     * row is found by item_no and flow_id; otherwise it is found by item_no, the model's _id and
     * isFreshCode. Unlike insertSaleFlow, this update does not write item_source_no, isPreSale or
     * item_stock, so those columns keep their stored values. The number of matched rows is not
     * reported to the caller.
     */
    public static void updateSaleFlow(GoodItemInfo mGoodItem, boolean hasInputCommodity) {
        try {
            sdb = openWDataBase();

            ContentValues cv = new ContentValues();
            cv.put("flow_id", mGoodItem.flow_id);
            cv.put("flow_no", mGoodItem.flow_no);
            cv.put("branch_no", mGoodItem.branch_no);
            cv.put("item_no", mGoodItem.item_no);
            cv.put("source_price", mGoodItem.source_price);
            cv.put("sale_price", mGoodItem.sale_price);
            cv.put("sale_qnty", mGoodItem.sale_qnty);
            cv.put("sale_money", mGoodItem.sale_money);
            cv.put("sell_way", mGoodItem.sell_way);
            cv.put("oper_id", mGoodItem.oper_id);
            cv.put("sale_man", mGoodItem.sale_man);
            cv.put("counter_no", mGoodItem.counter_no);
            cv.put("oper_date", mGoodItem.oper_date);
            cv.put("shift_no", mGoodItem.shift_no);
            cv.put("spec_flag", mGoodItem.spec_flag);
            cv.put("pref_amt", mGoodItem.pref_amt);
            cv.put("in_price", mGoodItem.in_price);
            cv.put("n_stan", mGoodItem.n_stan);
            cv.put("chr_stan", mGoodItem.chr_stan);
            cv.put("posid", mGoodItem.posid);
            cv.put("spec_sheet_no", mGoodItem.spec_sheet_no);
            cv.put("voucher_no", mGoodItem.voucher_no);
            cv.put("pr_spec_sheet_no", mGoodItem.pr_spec_sheet_no);
            cv.put("pr_spec_pref_amt", mGoodItem.pr_spec_pref_amt);
            cv.put("ot_spec_sheet_no", mGoodItem.ot_spec_sheet_no);
            cv.put("ot_spec_pref_amt", mGoodItem.ot_spec_pref_amt);
            cv.put("item_no_Fresh", mGoodItem.item_no_Fresh);
            cv.put("item_name", mGoodItem.item_name);
            cv.put("unit_name", mGoodItem.unit_no);
            cv.put("item_pricetype", mGoodItem.item_pricetype);
            cv.put("sale_min_price", mGoodItem.sale_min_price);
            cv.put("enable_discount", mGoodItem.enable_discount);
            cv.put("change_price", mGoodItem.change_price);
            cv.put("isFreshCodeFrag", mGoodItem.isFreshCodeFrag);
            cv.put("isFreshCode", mGoodItem.isFreshCode);
            cv.put("memo", mGoodItem.memo);
            // Every where value passes through String.valueOf, so a null item_no is bound as the
            // text "null", not as SQL NULL, and matches no ordinary row.
            if (hasInputCommodity)
                sdb.update("sale_flow", cv, "item_no = ? and flow_id = ?", new String[]{String.valueOf(mGoodItem.item_no), String.valueOf(mGoodItem.flow_id)});
            else
                sdb.update("sale_flow", cv, "item_no = ? and _id = ? and isFreshCode = ?", new String[]{String.valueOf(mGoodItem.item_no), String.valueOf(mGoodItem._id), String.valueOf(mGoodItem.isFreshCode)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sdb) {

                closeDataBase();
            }
        }
    }

    /**
     * Sets flow_no on every row of sale_flow, because the update has no where clause.
     */
    public static void updateSaleFlow(String flow_no) {
        try {
            sdb = openWDataBase();

            ContentValues cv = new ContentValues();
            cv.put("flow_no", flow_no);
            sdb.update("sale_flow", cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sdb) {

                closeDataBase();
            }
        }
    }


    /**
     * These are static helpers for sale flow and stock-take detail tables. Each call opens the
     * database and closes it in its own finally block.
     */
    //更新销售流水单人的信息
    public static void updateSaleFlowSaleMan(String sale_man,boolean isPreSale)
    {
        // isPreSale only picks the table, sale_flow_bak when it is true. Every row of the chosen
        // table gets the new sale_man, because the update has no where clause.
        String tableName="sale_flow";
        if(isPreSale)
            tableName="sale_flow_bak";

        try {
            sdb = openWDataBase();

            ContentValues cv=new ContentValues();
            cv.put("sale_man", sale_man);
            sdb.update(tableName,cv,null,null);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if(sdb!=null)
                closeDataBase();
        }
    }

    //获取商品信息
    public static List<GoodItemInfo> querySaleFlow(Context context,boolean isPreSale,boolean isVoid) {
        // Reads rows from sale_flow, or from sale_flow_bak when isPreSale is true. It keeps the
        // rows whose isPreSale column equals '1' when isVoid is true and '0' otherwise. Each row
        // becomes a GoodItemInfo with unit_name mapped to unit_no and item_stock turned into a
        // boolean, true only for 1. If a failure happens part-way, the rows read before it are
        // returned.
        List<GoodItemInfo> list = new ArrayList<GoodItemInfo>();

        Cursor cursor=null;
        String tableName="sale_flow";

        if(isPreSale)
            tableName="sale_flow_bak";

        try {
            sdb = openRDataBase();

            cursor = sdb.rawQuery("select * from "+tableName+" where isPreSale = ?", new String[]{isVoid?"1":"0" });
            while (cursor.moveToNext()) {
                GoodItemInfo record = new GoodItemInfo();
                record._id = cursor.getInt(cursor.getColumnIndex("_id"));
                record.flow_id = cursor.getInt(cursor.getColumnIndex("flow_id"));
                record.flow_no = cursor.getString(cursor.getColumnIndex("flow_no"));
                record.branch_no = cursor.getString(cursor.getColumnIndex("branch_no"));
                record.item_no = cursor.getString(cursor.getColumnIndex("item_no"));
                record.source_price = cursor.getDouble(cursor.getColumnIndex("source_price"));
                record.sale_price = cursor.getDouble(cursor.getColumnIndex("sale_price"));
                record.sale_qnty = cursor.getDouble(cursor.getColumnIndex("sale_qnty"));
                record.sale_money = cursor.getDouble(cursor.getColumnIndex("sale_money"));
                record.sell_way = cursor.getString(cursor.getColumnIndex("sell_way"));
                record.oper_id = cursor.getString(cursor.getColumnIndex("oper_id"));
                record.sale_man = cursor.getString(cursor.getColumnIndex("sale_man"));
                record.counter_no = cursor.getString(cursor.getColumnIndex("counter_no"));
                record.oper_date = cursor.getString(cursor.getColumnIndex("oper_date"));
                record.shift_no = cursor.getString(cursor.getColumnIndex("shift_no"));
                record.spec_flag = cursor.getString(cursor.getColumnIndex("spec_flag"));
                record.pref_amt = cursor.getDouble(cursor.getColumnIndex("pref_amt"));
                record.in_price = cursor.getDouble(cursor.getColumnIndex("in_price"));
                record.n_stan = cursor.getDouble(cursor.getColumnIndex("n_stan"));
                record.chr_stan = cursor.getString(cursor.getColumnIndex("chr_stan"));
                record.posid = cursor.getString(cursor.getColumnIndex("posid"));
                record.spec_sheet_no = cursor.getString(cursor.getColumnIndex("spec_sheet_no"));
                record.voucher_no = cursor.getString(cursor.getColumnIndex("voucher_no"));
                record.pr_spec_sheet_no = cursor.getString(cursor.getColumnIndex("pr_spec_sheet_no"));
                record.pr_spec_pref_amt = cursor.getDouble(cursor.getColumnIndex("pr_spec_pref_amt"));
                record.ot_spec_sheet_no = cursor.getString(cursor.getColumnIndex("ot_spec_sheet_no"));
                record.ot_spec_pref_amt = cursor.getDouble(cursor.getColumnIndex("ot_spec_pref_amt"));
                record.item_no_Fresh = cursor.getString(cursor.getColumnIndex("item_no_Fresh"));
                record.item_name = cursor.getString(cursor.getColumnIndex("item_name"));
                record.unit_no = cursor.getString(cursor.getColumnIndex("unit_name"));
                record.item_pricetype = cursor.getInt(cursor.getColumnIndex("item_pricetype"));
                record.sale_min_price = cursor.getDouble(cursor.getColumnIndex("sale_min_price"));
                record.enable_discount = cursor.getString(cursor.getColumnIndex("enable_discount"));
                record.change_price = cursor.getString(cursor.getColumnIndex("change_price"));
                record.isFreshCodeFrag = cursor.getString(cursor.getColumnIndex("isFreshCodeFrag"));
                record.isFreshCode = cursor.getInt(cursor.getColumnIndex("isFreshCode"));
                record.item_source_no= cursor.getString(cursor.getColumnIndex("item_source_no"));
                record.isPreSale = cursor.getInt(cursor.getColumnIndex("isPreSale"));
                int stockFlag = cursor.getInt(cursor.getColumnIndex("item_stock"));
                if(stockFlag==1) record.item_stock = true;
                else record.item_stock = false;

                record.memo=cursor.getString(cursor.getColumnIndex("memo"));

                list.add(record);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            if(sdb != null) closeDataBase();
        }

        return list;
    }
    //插入盘点明细
    public static boolean insertPdDetail(List<t_im_check_detail> list, boolean isDelete,String transNo)
    {
        // Saves stock-count lines for transNo and writes each line's database row id into its _id.
        // With isDelete, all rows for transNo are removed first through deletePdDetail in a
        // separate transaction, so they stay deleted even when the list is empty or the later
        // insert fails. Returns true only when the list is non-empty and the whole batch
        // committed, and false for an empty or null list or on any exception.
        if(isDelete)
            deletePdDetail(transNo);

        if(list!=null && list.size()>0) {
            try {
                sdb = DbDao.openWDataBase();
                sdb.beginTransaction();

                for (t_im_check_detail detail : list) {
                    //已存在记录的_id，0表示不存在
                    int id = 0;
                    // Only transNo CR, in any letter case, looks for an existing row; every other
                    // transaction type inserts each line as a new row. The lookup uses the first
                    // non-blank of item_barcode, batch_number and multiunit_no, each paired with
                    // the trimmed item_no, and falls back to item_no alone. item_no must be
                    // non-null, or trim throws and the whole batch rolls back.
                    if(transNo.equalsIgnoreCase("CR")) {
                        if(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim())) {
                            // Both sides are trimmed, by ltrim/rtrim in SQL and by trim() in Java,
                            // so stored and scanned codes match even with surrounding spaces.
                            Cursor cursor = sdb.rawQuery("select _id as cnt from pd_sheet_detail where ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?", new String[]{detail.item_barcode.trim(), detail.item_no.trim(), transNo});
                            if (cursor.moveToNext()) {
                                id = cursor.getInt(0);
                            }
                            cursor.close();
                        }
                        else if(detail.batch_number != null && !TextUtils.isEmpty(detail.batch_number.trim())){
                            Cursor cursor = sdb.rawQuery("select _id as cnt from pd_sheet_detail where ltrim(rtrim(batch_number)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?", new String[]{detail.batch_number.trim(), detail.item_no.trim(),transNo});
                            if (cursor.moveToNext()) {
                                id = cursor.getInt(0);
                            }
                            cursor.close();
                        }
                        else if(detail.multiunit_no != null && !TextUtils.isEmpty(detail.multiunit_no.trim())){
                            Cursor cursor = sdb.rawQuery("select _id as cnt from pd_sheet_detail where ltrim(rtrim(multiunit_no)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?", new String[]{detail.multiunit_no.trim(), detail.item_no.trim(),transNo});
                            if (cursor.moveToNext()) {
                                id = cursor.getInt(0);
                            }
                            cursor.close();
                        }
                        else{
                            Cursor cursor = sdb.rawQuery("select _id as cnt from pd_sheet_detail where ltrim(rtrim(item_no)) = ? and trans_no = ?", new String[]{detail.item_no.trim(),transNo});
                            if (cursor.moveToNext()) {
                                id = cursor.getInt(0);
                            }
                            cursor.close();
                        }
                    }
                    else{
                        id=0;
                    }
                    // A match only copies the existing _id onto the line; the stored row,
                    // including its quantity, is left unchanged.
                    if (id > 0) {
                        detail._id = id;
                    } else {
                        //插入明细表
                        String insertDetailSql = "insert into pd_sheet_detail (flow_id,sheet_no,item_no,item_subno,check_date,in_price,sale_price,real_qty,recheck_qty,memo,other1,other2,other3,other4,item_name,item_size,unit_no,purchase_spec,stock_qty,expire_date,valid_date,batch_number,combine_sta,item_barcode,color_code,size_code,color_name,size_name,item_pricetype,c_qty,f_qty,m_qty,trans_no,item_clsno,multiunit_no,multiunit_name,multunit_spec,multiunit_saleprice,supcust_no,item_brand,place_no) values (?,?,?,?,?,  ?,?,?,?,?,  ?,?,?,?,  ?,?,?,?,?, ?,?,?,?,  ?,?,?,?,?,?,?,?,?,?,?,  ?,?,?,?  ,?,?,?)";
                        sdb.execSQL(insertDetailSql, new Object[]{detail.flow_id, detail.sheet_no, detail.item_no, detail.item_subno, detail.check_date, detail.in_price, detail.sale_price, detail.real_qty, detail.recheck_qty, detail.memo, detail.other1, detail.other2, detail.other3, detail.other4, detail.item_name, detail.item_size, detail.unit_no, detail.purchase_spec, detail.stock_qty, detail.expire_date, detail.valid_date, detail.batch_number, detail.combine_sta, detail.item_barcode, detail.color_code, detail.size_code, detail.color_name, detail.size_name,detail.item_pricetype,detail.c_qty,detail.f_qty,detail.m_qty,transNo,detail.item_clsno,detail.multiunit_no,detail.multiunit_name,detail.multunit_spec ,detail.multiunit_saleprice,detail.supcust_no,detail.item_brand,detail.place_no});

                        // The new row's id is taken as the largest _id stored for transNo, which
                        // assumes the row just inserted has the highest _id for that trans_no.
                        Cursor cursor = sdb.rawQuery("select max(_id) as id from pd_sheet_detail where  trans_no = ?", new String[]{transNo});
                        if (cursor.moveToNext()) {
                            detail._id = cursor.getInt(0);
                        }
                        cursor.close();
                    }
                }
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if(sdb != null) {
                    sdb.endTransaction();
                    DbDao.closeDataBase();
                }
            }

            return true;
        }
        return false;
    }
    //插入绑定码
    public static void insertPdDetail_Combine(List<t_im_check_detail> list,String transNo)
    {
        // Merges count lines into pd_sheet_detail for transNo inside one transaction. For each
        // line it finds a remaining row with the same key order as insertPdDetail and either adds
        // the incoming real_qty onto the stored quantity or inserts a new row. Unlike
        // insertPdDetail, the lookup runs for every transNo, not only CR. A null or empty list
        // does nothing, not even the delete of combine_sta '1' rows.
        if(list!=null && list.size()>0) {
            // hasQty and updateSql are declared outside the loop, but whenever a match sets id
            // above 0 they are reassigned in the same iteration, so a value left over from an
            // earlier line is never used.
            double hasQty = 0;

            try {
                sdb = DbDao.openWDataBase();
                sdb.beginTransaction();


                //删除已绑定的码
                sdb.execSQL("delete from pd_sheet_detail where trans_no=? and combine_sta='1'", new String[]{transNo});
                String updateSql = "";

                for (t_im_check_detail detail : list) {
                    //已存在记录的_id，0表示不存在
                    int id = 0;

                    // The key order is barcode, then batch number, then multi-unit number, each
                    // paired with item_no, then item_no alone. Whichever branch matches also sets
                    // the update text used further down.
                    if(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim())) {
                        Cursor cursor = sdb.rawQuery("select _id as cnt,real_qty from pd_sheet_detail where ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?", new String[]{detail.item_barcode.trim(), detail.item_no.trim(), transNo});
                        if(cursor.moveToNext())
                        {
                            id = cursor.getInt(0);
                            hasQty = cursor.getDouble(1);

                            updateSql = "update pd_sheet_detail set real_qty=? ";
                            updateSql +=" where  ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?";
                        }
                        cursor.close();
                    }

                    else if(detail.batch_number != null && !TextUtils.isEmpty(detail.batch_number.trim())){
                        Cursor cursor = sdb.rawQuery("select _id as cnt,real_qty from pd_sheet_detail where ltrim(rtrim(batch_number)) = ? and ltrim(rtrim(item_no)) = ?and trans_no = ?", new String[]{detail.batch_number.trim(), detail.item_no.trim(), transNo });
                        if(cursor.moveToNext())
                        {
                            id = cursor.getInt(0);
                            hasQty = cursor.getDouble(1);

                            updateSql = "update pd_sheet_detail set real_qty=? ";
                            updateSql +=" where ltrim(rtrim(batch_number)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?";
                        }
                        cursor.close();
                        }
                    else if(detail.multiunit_no != null && !TextUtils.isEmpty(detail.multiunit_no.trim())){
                        Cursor cursor = sdb.rawQuery("select _id as cnt,real_qty from pd_sheet_detail where ltrim(rtrim(multiunit_no)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?", new String[]{detail.multiunit_no.trim(), detail.item_no.trim(), transNo });
                        if(cursor.moveToNext())
                        {
                            id = cursor.getInt(0);
                            hasQty = cursor.getDouble(1);

                            updateSql = "update pd_sheet_detail set real_qty=? ";
                            updateSql +=" where ltrim(rtrim(multiunit_no)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?";
                        }
                        cursor.close();
                    }
                    else{
                        Cursor cursor = sdb.rawQuery("select _id as cnt ,real_qty from pd_sheet_detail where ltrim(rtrim(item_no)) = ? and trans_no = ?", new String[]{detail.item_no.trim(), transNo });
                        if(cursor.moveToNext())
                        {
                            id = cursor.getInt(0);
                            hasQty = cursor.getDouble(1);

                            updateSql = "update pd_sheet_detail set real_qty=? ";
                            updateSql +=" where ltrim(rtrim(item_no)) = ? and trans_no = ?";
                        }
                        cursor.close();
                    }

                    // Example: a stored real_qty of 3 and an incoming real_qty of 2 become 5. The
                    // branch chain below repeats the lookup's key order so that the bound values
                    // fit updateSql's placeholders: the quantity plus three key values, or plus
                    // two for item_no alone. Lines within one list that share a key also add up,
                    // because a later line finds the row that an earlier line inserted.
                    if (id > 0) {
                        detail._id = id;

                        //累加盘点数量 更新数据库
                        if(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim()))
                            sdb.execSQL(updateSql, new Object[]{detail.real_qty + hasQty, detail.item_barcode.trim(),detail.item_no.trim(),transNo});
                        else if(detail.batch_number != null && !TextUtils.isEmpty(detail.batch_number.trim()))
                            sdb.execSQL(updateSql, new Object[]{detail.real_qty + hasQty, detail.batch_number.trim(),detail.item_no.trim(),transNo});
                        else if(detail.multiunit_no != null && !TextUtils.isEmpty(detail.multiunit_no.trim()))
                            sdb.execSQL(updateSql, new Object[]{detail.real_qty + hasQty, detail.multiunit_no.trim(),detail.item_no.trim(),transNo});
                        else
                            sdb.execSQL(updateSql, new Object[]{detail.real_qty + hasQty, detail.item_no.trim(),transNo});
                    } else {

                        //插入明细表
                        String insertDetailSql = "insert into pd_sheet_detail (flow_id,sheet_no,item_no,item_subno,check_date,in_price,sale_price,real_qty,recheck_qty,memo,other1,other2,other3,other4,item_name,item_size,unit_no,purchase_spec,stock_qty,expire_date,valid_date,batch_number,combine_sta,item_barcode,color_code,size_code,color_name,size_name,item_pricetype,c_qty,f_qty,m_qty,trans_no,item_clsno,multiunit_no,multiunit_name,multunit_spec,multiunit_saleprice,supcust_no,item_brand) values (?,?,?,?,?,  ?,?,?,?,?,  ?,?,?,?,  ?,?,?,?,?, ?,?,?,?,  ?,?,?,?,?,?,?,?,?,?,?,  ?,?,?,?  ,?,? )";
                        sdb.execSQL(insertDetailSql, new Object[]{detail.flow_id, detail.sheet_no, detail.item_no, detail.item_subno, detail.check_date, detail.in_price, detail.sale_price, detail.real_qty, detail.recheck_qty, detail.memo, detail.other1, detail.other2, detail.other3, detail.other4, detail.item_name, detail.item_size, detail.unit_no, detail.purchase_spec, detail.stock_qty, detail.expire_date, detail.valid_date, detail.batch_number, detail.combine_sta, detail.item_barcode, detail.color_code, detail.size_code, detail.color_name, detail.size_name,detail.item_pricetype,detail.c_qty,detail.f_qty,detail.m_qty,transNo,detail.item_clsno,detail.multiunit_no,detail.multiunit_name,detail.multunit_spec ,detail.multiunit_saleprice,detail.supcust_no,detail.item_brand});

                        Cursor cursor = sdb.rawQuery("select max(_id) as id from pd_sheet_detail where  trans_no = ?", new String[]{transNo});
                        if (cursor.moveToNext()) {
                            detail._id = cursor.getInt(0);
                        }
                        cursor.close();
                    }
                }
                // The delete, the updates and the inserts commit together. Any exception rolls all
                // of them back, including the removal of combine_sta '1' rows.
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
    }

    /**
     * Single-line form of the list insert. It uses the same key order for the CR lookup and
     * recovers the new id through max(_id) for TRANS_NO. The insert writes 40 columns and leaves
     * out place_no. Failures are printed and the transaction rolls back, and the caller gets no
     * result to check.
     */
    public static void insertPdDetail(t_im_check_detail detail, String TRANS_NO) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			int cntTmp = 0;

			// Only "CR" transactions reuse an existing row for the same item
			if (TRANS_NO.equalsIgnoreCase("CR")) {
				if (detail.item_barcode != null
						&& !TextUtils.isEmpty(detail.item_barcode.trim())) {
					Cursor cursor2 = sdb
							.rawQuery(
									"select _id as cnt from pd_sheet_detail where ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ?and trans_no = ?",
									new String[] { detail.item_barcode.trim(),
											detail.item_no.trim(), TRANS_NO });
					if (cursor2.moveToNext()) {
						cntTmp = cursor2.getInt(0);
					}
					cursor2.close();
				} else if (detail.batch_number != null
						&& !TextUtils.isEmpty(detail.batch_number.trim())) {
					Cursor cursor2 = sdb
							.rawQuery(
									"select _id as cnt from pd_sheet_detail where ltrim(rtrim(batch_number)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?",
									new String[] { detail.batch_number.trim(),
											detail.item_no.trim(), TRANS_NO });
					if (cursor2.moveToNext()) {
						cntTmp = cursor2.getInt(0);
					}
					cursor2.close();
				} else if (detail.multiunit_no != null
						&& !TextUtils.isEmpty(detail.multiunit_no.trim())) {
					Cursor cursor2 = sdb
							.rawQuery(
									"select _id as cnt from pd_sheet_detail where ltrim(rtrim(multiunit_no)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?",
									new String[] { detail.multiunit_no.trim(),
											detail.item_no.trim(), TRANS_NO });
					if (cursor2.moveToNext()) {
						cntTmp = cursor2.getInt(0);
					}
					cursor2.close();
				} else {
					Cursor cursor2 = sdb
							.rawQuery(
									"select _id as cnt from pd_sheet_detail where ltrim(rtrim(item_no)) = ? and trans_no = ?",
									new String[] { detail.item_no.trim(),
											TRANS_NO });
					if (cursor2.moveToNext()) {
						cntTmp = cursor2.getInt(0);
					}
					cursor2.close();
				}
			}

			// cntTmp holds the matched row's _id; 0 means no row was found or the transaction type
			// is not CR.
			if (cntTmp > 0) {
				detail._id = cntTmp;
			} else {

				sdb.execSQL(
						"insert into pd_sheet_detail (flow_id,sheet_no,item_no,item_subno,check_date,in_price,sale_price,real_qty,recheck_qty,memo,other1,other2,other3,other4,item_name,item_size,unit_no,purchase_spec,stock_qty,expire_date,valid_date,batch_number,combine_sta,item_barcode,color_code,size_code,color_name,size_name,item_pricetype,c_qty,f_qty,m_qty,trans_no,item_clsno,multiunit_no,multiunit_name,multunit_spec,multiunit_saleprice,supcust_no,item_brand) values (?,?,?,?,?,  ?,?,?,?,?,  ?,?,?,?,  ?,?,?,?,?, ?,?,?,?,  ?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?  ,?,?)",
						new Object[] { detail.flow_id, detail.sheet_no,
								detail.item_no, detail.item_subno,
								detail.check_date, detail.in_price,
								detail.sale_price, detail.real_qty,
								detail.recheck_qty, detail.memo, detail.other1,
								detail.other2, detail.other3, detail.other4,
								detail.item_name, detail.item_size,
								detail.unit_no, detail.purchase_spec,
								detail.stock_qty, detail.expire_date,
								detail.valid_date, detail.batch_number,
								detail.combine_sta, detail.item_barcode,
								detail.color_code, detail.size_code,
								detail.color_name, detail.size_name,
								detail.item_pricetype, detail.c_qty,
								detail.f_qty, detail.m_qty, TRANS_NO,
								detail.item_clsno, detail.multiunit_no,
								detail.multiunit_name, detail.multunit_spec,
								detail.multiunit_saleprice, detail.supcust_no, detail.item_brand });

				Cursor cursor2 = sdb
						.rawQuery(
								"select max(_id) as id from pd_sheet_detail where  trans_no = ?",
								new String[] { TRANS_NO });
				if (cursor2.moveToNext()) {
					detail._id = cursor2.getInt(0);
				}
				cursor2.close();

			}
			sdb.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.endTransaction();
				closeDataBase();
			}
		}
	}
    /**
     * Deletes the pm_sheet_master rows and the pd_sheet_detail rows for TRANS_NO in one
     * transaction, so on an error neither delete takes effect.
     */
    public static void deletePASheet(String TRANS_NO) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			sdb.execSQL("delete from pm_sheet_master where trans_no=?",
					new String[] { TRANS_NO });
			sdb.execSQL("delete from pd_sheet_detail where trans_no=?",
					new String[] { TRANS_NO });
			sdb.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.endTransaction();
				closeDataBase();
			}
		}
	}

	/**
	 * Deletes the one detail row with this _id, limited to TRANS_NO so that a row of another
	 * transaction type with the same id is not touched. No transaction is used.
	 */
	public static void deletePdDetail(int id, String TRANS_NO) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.execSQL("delete from pd_sheet_detail where _id = ? and trans_no = ?",
					new String[] { String.valueOf(id), TRANS_NO });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null)
				closeDataBase();
		}
	}

    /**
     * Removes all pd_sheet_detail rows for TRANS_NO. The list form of insertPdDetail calls this
     * first when isDelete is set.
     */
    public static void deletePdDetail(String TRANS_NO) {
        try {
            sdb = DbDao.openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from pd_sheet_detail where trans_no = ?",
                    new String[] { TRANS_NO });
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Writes the master model into pm_sheet_master through DbManagerUtils.updateModel, matching
     * rows by sheet_no. It passes null where other calls pass an exclusion list holding _id.
     */
    public static void updatePdSheetMaster(t_im_check_master pmsMaster) {
        try {
            sdb = DbDao.openWDataBase();
            DbManagerUtils.updateModel(pmsMaster, "pm_sheet_master", null, "sheet_no = ? ", new Object[]{pmsMaster.sheet_no}, sdb);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null)
                closeDataBase();
        }
    }

	/**
	 * Overwrites the listed columns of the row identified by detail._id and TRANS_NO, and sets
	 * trans_no to TRANS_NO. combine_sta and place_no are not in the set, so they keep their stored
	 * values.
	 */
	public static void updatePdDetail(t_im_check_detail detail, String TRANS_NO) {
        try {
            sdb = DbDao.openWDataBase();
            ContentValues values = new ContentValues();
            values.put("flow_id", detail.flow_id);
            values.put("sheet_no", detail.sheet_no);
            values.put("item_no", detail.item_no);
            values.put("item_subno", detail.item_subno);
            values.put("check_date", detail.check_date);
            values.put("in_price", detail.in_price);
            values.put("sale_price", detail.sale_price);
            values.put("real_qty", detail.real_qty);
            values.put("recheck_qty", detail.recheck_qty);
            values.put("memo", detail.memo);
            values.put("other1", detail.other1);
            values.put("other2", detail.other2);
            values.put("other3", detail.other3);
            values.put("other4", detail.other4);
            values.put("item_name", detail.item_name);
            values.put("item_size", detail.item_size);
            values.put("unit_no", detail.unit_no);
            values.put("purchase_spec", detail.purchase_spec);
            values.put("stock_qty", detail.stock_qty);
            values.put("item_barcode", detail.item_barcode);
            values.put("color_code", detail.color_code);
            values.put("size_code", detail.size_code);
            values.put("color_name", detail.color_name);
            values.put("size_name", detail.size_name);
            values.put("item_pricetype", detail.item_pricetype);
            values.put("batch_number", detail.batch_number);
            values.put("valid_date", detail.valid_date);
            values.put("expire_date", detail.expire_date);
            values.put("c_qty", detail.c_qty);
            values.put("f_qty", detail.f_qty);
            values.put("m_qty", detail.m_qty);
            values.put("item_clsno", detail.item_clsno);
            values.put("trans_no", TRANS_NO);
            values.put("multiunit_no", detail.multiunit_no);
            values.put("multiunit_name", detail.multiunit_name);
            values.put("multunit_spec", detail.multunit_spec);
            values.put("multiunit_saleprice", detail.multiunit_saleprice);
            values.put("supcust_no", detail.supcust_no);
            values.put("item_brand", detail.item_brand);
            sdb.update("pd_sheet_detail", values,
                    "_id = ? and   trans_no = ?",
                    new String[]{String.valueOf(detail._id), TRANS_NO});
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (sdb != null)
                closeDataBase();
        }
    }

	/**
	 * True only on the main looper's thread. Looper.myLooper() returns null on a thread without a
	 * looper, so such threads get false.
	 */
	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

    /**
     * Changes sheet_no from the old value sheet_no to sheetNo within one transaction type. The
     * where clause requires both the trimmed and the exact stored trans_no to equal the argument,
     * so a stored 'A ' called with 'A' passes the first test, fails the second and is not updated.
     */
    public static void updatePdDetail_SheetNo(String sheetNo, String sheet_no, String TRANS_NO) {
        try {
            sdb = DbDao.openWDataBase();
            ContentValues values = new ContentValues();
            values.put("sheet_no", sheetNo);
            sdb.update("pd_sheet_detail", values, "ltrim(rtrim(sheet_no)) = ? and ltrim(rtrim(trans_no)) = ? and trans_no = ? ",
                    new String[]{sheet_no.trim(), TRANS_NO.trim(), TRANS_NO});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null)
                closeDataBase();
        }

    }

	
    /**
     * Counts the pd_sheet_detail rows for TRANS_NO by the cursor's row count; returns 0 on
     * failure.
     */
    public static int queryPdDetailCount(String TRANS_NO) {
		int cnt = 0;
		Cursor cursor = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from pd_sheet_detail where trans_no = ?",
					new String[] { TRANS_NO });
			cnt = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (sdb != null)
				closeDataBase();
		}

		return cnt;
	}

    /**
     * Returns all detail rows for TRANS_NO as models built by DbManagerUtils.readModelList, or an
     * empty list when there are none or the read fails.
     */
    public static ArrayList<t_im_check_detail> queryPdDetail(String TRANS_NO) {
		Cursor cursor = null;
		ArrayList<t_im_check_detail> detailArray = new ArrayList<t_im_check_detail>();

		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from pd_sheet_detail where trans_no = ?",
					new String[] { TRANS_NO });
			if (cursor.getCount() > 0) {
				detailArray = DbManagerUtils
						.readModelList(cursor, t_im_check_detail.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (sdb != null)
				closeDataBase();
		}

		return detailArray;
	}

    /**
     * Like the one-argument form, but also narrowed to one sheet_no; both values are compared
     * exactly, without trimming.
     */
    public static ArrayList<t_im_check_detail> queryPdDetail(String TRANS_NO,
                                                             String sheet_no) {
		Cursor cursor = null;
		ArrayList<t_im_check_detail> detailArray = new ArrayList<t_im_check_detail>();

		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from pd_sheet_detail where trans_no = ? and sheet_no = ?",
					new String[] { TRANS_NO, sheet_no });
			if (cursor.getCount() > 0) {
				detailArray = DbManagerUtils
						.readModelList(cursor, t_im_check_detail.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (sdb != null)
				closeDataBase();
		}

		return detailArray;
	}

	/**
	 * Splits the lines of TRANS_NO on oper_range: only0 keeps rows where it equals '7', otherwise
	 * the rows where it differs. Under SQL comparison rules a NULL oper_range passes neither test,
	 * so such rows appear in neither list.
	 */
	public static ArrayList<t_im_check_detail> queryPdDetail(String TRANS_NO,
			boolean only0) {
		Cursor cursor = null;
		ArrayList<t_im_check_detail> detailArray = new ArrayList<t_im_check_detail>();

		try {
			sdb = DbDao.openRDataBase();
			if (only0) {
				cursor = sdb.rawQuery(
						"select * from pd_sheet_detail where trans_no = ? and oper_range = ?", new String[]{TRANS_NO, String.valueOf(7)});
			} else {
				cursor = sdb.rawQuery(
						"select * from pd_sheet_detail where trans_no = ? and oper_range <> ?", new String[]{TRANS_NO, String.valueOf(7)});
			}
			if (cursor.getCount() > 0) {
				detailArray = DbManagerUtils
						.readModelList(cursor, t_im_check_detail.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (sdb != null)
				closeDataBase();
		}

		return detailArray;
	}

    /**
     * 数据库操作
     */
	/**
	 * 查询盘点单盘点明细
	 */
	public static ArrayList<t_im_check_detail> queryPdDetail_Combine(String trans_no )
	{
		// Returns the rows of trans_no whose combine_sta is '1', copying the fields by hand
		// instead of through readModelList. Columns not copied here, such as place_no, stay unset
		// on the returned objects. If a failure happens part-way, the rows read before it are
		// returned.
		Cursor cursor = null;
		ArrayList<t_im_check_detail> list =new ArrayList<t_im_check_detail>();
		try
		{
			sdb = openRDataBase();
			cursor = sdb.rawQuery("select * from pd_sheet_detail where trans_no = ? and combine_sta ='1'" , new String[]{trans_no} );
			while(cursor.moveToNext())
			{
				t_im_check_detail temp = new t_im_check_detail();
				temp._id = cursor.getInt(cursor.getColumnIndex("_id"));
				temp.flow_id = cursor.getString(cursor.getColumnIndex("flow_id"));
				temp.sheet_no = cursor.getString(cursor.getColumnIndex("sheet_no"));
				temp.item_no = cursor.getString(cursor.getColumnIndex("item_no"));
				temp.item_subno = cursor.getString(cursor.getColumnIndex("item_subno"));
				temp.check_date = cursor.getString(cursor.getColumnIndex("check_date"));
				temp.in_price = cursor.getDouble(cursor.getColumnIndex("in_price"));
				temp.sale_price = cursor.getDouble(cursor.getColumnIndex("sale_price"));
				temp.real_qty = cursor.getDouble(cursor.getColumnIndex("real_qty"));
				temp.recheck_qty = cursor.getDouble(cursor.getColumnIndex("recheck_qty"));
				temp.memo = cursor.getString(cursor.getColumnIndex("memo"));
				temp.other1 = cursor.getString(cursor.getColumnIndex("other1"));
				temp.other2 = cursor.getString(cursor.getColumnIndex("other2"));
				temp.other3 = cursor.getDouble(cursor.getColumnIndex("other3"));
				temp.other4 = cursor.getDouble(cursor.getColumnIndex("other4"));
				temp.item_name = cursor.getString(cursor.getColumnIndex("item_name"));
				temp.item_size = cursor.getString(cursor.getColumnIndex("item_size"));
				temp.unit_no = cursor.getString(cursor.getColumnIndex("unit_no"));
				temp.purchase_spec = cursor.getDouble(cursor.getColumnIndex("purchase_spec"));
				temp.stock_qty = cursor.getDouble(cursor.getColumnIndex("stock_qty"));
				temp.item_barcode = cursor.getString(cursor.getColumnIndex("item_barcode"));
				temp.color_code = cursor.getString(cursor.getColumnIndex("color_code"));
				temp.size_code = cursor.getString(cursor.getColumnIndex("size_code"));
				temp.color_name = cursor.getString(cursor.getColumnIndex("color_name"));
				temp.size_name = cursor.getString(cursor.getColumnIndex("size_name"));
				temp.item_pricetype = cursor.getInt(cursor.getColumnIndex("item_pricetype"));/**商品价格类型*/
				temp.batch_number=cursor.getString(cursor.getColumnIndex("batch_number"));//商品批次号
				temp.valid_date=cursor.getString(cursor.getColumnIndex("valid_date"));//有效日期
				temp.expire_date=cursor.getString(cursor.getColumnIndex("expire_date"));
				
				temp.combine_sta=cursor.getString(cursor.getColumnIndex("combine_sta"));
				temp.c_qty=cursor.getDouble(cursor.getColumnIndex("c_qty"));
				temp.f_qty=cursor.getDouble(cursor.getColumnIndex("f_qty"));
				temp.m_qty=cursor.getDouble(cursor.getColumnIndex("m_qty"));
				
				temp.item_clsno=cursor.getString(cursor.getColumnIndex("item_clsno"));//商品分类
				temp.multiunit_no=cursor.getString(cursor.getColumnIndex("multiunit_no"));//子单位编码
				temp.multiunit_name=cursor.getString(cursor.getColumnIndex("multiunit_name"));//子单位名称
				temp.multunit_spec=cursor.getDouble(cursor.getColumnIndex("multunit_spec"));//单位换算率
				temp.multiunit_saleprice=cursor.getDouble(cursor.getColumnIndex("multiunit_saleprice"));//货品盘点单的多单位零售价
				temp.supcust_no=cursor.getString(cursor.getColumnIndex("supcust_no"));//供应商
				temp.item_brand=cursor.getString(cursor.getColumnIndex("item_brand"));//品牌
				list.add(temp);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally
		{
			if(cursor != null) cursor.close();
			if(sdb!=null)closeDataBase();
		}
		return list;
	}

	//更新出售流水 flow_no
	public static void updateFlowNoInSaleFlow(String oldFlowNo, String newFlowNo)
	{
		// Moves sale_flow rows from oldFlowNo to newFlowNo with one update; rows with any other
		// flow_no are untouched.
		try
		{
			sdb = openWDataBase();
			sdb.execSQL("update sale_flow set flow_no = ? where flow_no = ?", new Object[]{newFlowNo, oldFlowNo});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if(sdb != null) closeDataBase();
		}
	}

	/**
	 * Replaces the current member. delete empties current_use_member in its own transaction, and
	 * then one row is inserted from memberInfo. The two steps are separate, so if the insert fails
	 * the table is left empty. vip_accnum and tot_accnum are stored as doubles, while
	 * getCurrentUseMember reads them back with getInt.
	 */
	public static void setCurrentUseMember(MemberInfo memberInfo){
		delete("current_use_member");
		SQLiteDatabase sdb = openWDataBase();
		try {

			ContentValues cv = new ContentValues();
			cv.put("card_id",memberInfo.card_id);
			cv.put("vip_name",memberInfo.vip_name);
			cv.put("card_type",memberInfo.card_type);
			cv.put("birthday",memberInfo.birthday);
			cv.put("vip_accnum",Double.valueOf(memberInfo.vip_accnum));
			cv.put("tot_accnum",Double.valueOf(memberInfo.tot_accnum));
			cv.put("residual_amt",memberInfo.residual_amt);
			cv.put("card_status",memberInfo.card_status);
			cv.put("saving_flag",memberInfo.saving_flag);
			cv.put("sale_way",memberInfo.sale_way);
			cv.put("discount",memberInfo.discount);//会员卡折扣
			cv.put("preferentialItem", memberInfo.preferentialItem);//会员卡优惠商品
			cv.put("reserved_balance",memberInfo.reserved_balance);

			sdb.insert("current_use_member",null,cv);
		}catch (Exception e){e.printStackTrace();}finally {
			if(sdb!=null)closeDataBase();
		}
	}

	/**
	 * Returns the first current_use_member row as a MemberInfo, or null when the table is empty or
	 * the read fails.
	 */
	public static MemberInfo getCurrentUseMember(){
		Cursor cursor = null;
		MemberInfo memberInfo = null;
		try{
			sdb = openRDataBase();
			cursor = sdb.rawQuery("select * from current_use_member",new String[]{});
			if(cursor.getCount()> 0){
				if(cursor.moveToNext()){
					memberInfo =new MemberInfo();
					memberInfo.card_id = cursor.getString(cursor.getColumnIndex("card_id"));
					memberInfo.vip_name = cursor.getString(cursor.getColumnIndex("vip_name"));
					memberInfo.card_type = cursor.getString(cursor.getColumnIndex("card_type"));
					memberInfo.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
					memberInfo.vip_accnum= cursor.getInt(cursor.getColumnIndex("vip_accnum"));
					memberInfo.tot_accnum = cursor.getInt(cursor.getColumnIndex("tot_accnum"));
					memberInfo.residual_amt = cursor.getDouble(cursor.getColumnIndex("residual_amt"));
					memberInfo.card_status = cursor.getString(cursor.getColumnIndex("card_status"));
					memberInfo.saving_flag = cursor.getString(cursor.getColumnIndex("saving_flag"));
					memberInfo.sale_way = cursor.getString(cursor.getColumnIndex("sale_way"));
					memberInfo.preferentialItem= cursor.getString(cursor.getColumnIndex("preferentialItem"));
					memberInfo.discount = cursor.getDouble(cursor.getColumnIndex("discount"));//会员卡折扣
					memberInfo.reserved_balance = cursor.getDouble(cursor.getColumnIndex("reserved_balance"));
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(sdb!=null)closeDataBase();
		}
		return memberInfo;
	}

	/**
	 * Copies the current member into current_use_member_suspend, tagged with flow_no. Only nine
	 * columns are copied; card_type, sale_way, discount, preferentialItem and reserved_balance are
	 * not. Nothing is inserted when current_use_member is empty.
	 */
	public static void suspendBillMemberInfo(String flow_no){
		try{
			sdb = openWDataBase();
			// The insert-select is a single statement, so if current_use_member holds several
			// rows, each is copied under the same flow_no.
			String sql = "insert into current_use_member_suspend " +
					"(flow_no,card_id,vip_name,birthday,vip_accnum,tot_accnum,residual_amt,card_status,saving_flag)  " +
					" select ?,card_id,vip_name,birthday,vip_accnum,tot_accnum,residual_amt,card_status,saving_flag " +
					"from current_use_member";
			sdb.execSQL(sql, new Object[]{flow_no});
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null)closeDataBase();
		}
	}

	/**
	 * Finds the member suspended under flow_no and fills a new MemberInfo through
	 * DbManagerUtils.readModel. Returns null when nothing was saved under that flow_no or the read
	 * fails.
	 */
	public static  MemberInfo getMemberInfoSuspend(String  flow_no){
		MemberInfo memberInfo =null;
		Cursor cursor = null;
		try {
			sdb = openRDataBase();
			String sql = "select * from current_use_member_suspend where flow_no = ?  ";
			cursor = sdb.rawQuery(sql,new String []{flow_no});
			if (cursor.moveToNext()){
				 memberInfo =new MemberInfo();
				 DbManagerUtils.readModel(memberInfo,cursor);
			}
			cursor.close();
		}catch (Exception e){
            e.printStackTrace();
		}finally {
			if(cursor!=null)cursor.close();
			if(sdb!=null)closeDataBase();
		}
		return memberInfo;
	}

	/**
	 * Removes every suspended member row for flow_no.
	 */
	public static void deleteMemberInfoSuspend(String flow_no){
		try {
			sdb = openWDataBase();
			sdb.delete("current_use_member_suspend", "flow_no = ?  ", new String[]{flow_no});
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null)closeDataBase();
		}
	}


	/**
	 * Replaces the pm_sheet_master row for masterPm.trans_no. It deletes in one open/close cycle,
	 * then writes the model in another and passes _id in the exclusion list. The two steps do not
	 * share a transaction, so a failed write leaves no master row for that trans_no.
	 */
	public static void inertPmSheetMaster(t_pm_sheet_master  masterPm){
		deletePmSheetMaster(masterPm.trans_no);
		SQLiteDatabase sdb = openWDataBase();
		try {
			ArrayList<String> fields =new ArrayList<>();
			fields.add("_id");
			DbManagerUtils.writeModel(masterPm,"pm_sheet_master",fields,sdb);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null)closeDataBase();
		}
	}

	/**
	 * 插入单据订单主表
	 * @param masterJh
	 */
	public static void insertJhSheetMaster(t_jh_sheet_master masterJh,String allocate_way){
		// Replaces the master row in the same delete-then-write way, keyed by trans_no and
		// allocate_way. allocate_way is also set on masterJh, so the caller's object carries it
		// after the call.
		DbDao.deleteJhSheetMaster(masterJh.trans_no,allocate_way);
		masterJh.allocate_way=allocate_way;
		SQLiteDatabase sdb = DbDao.openWDataBase();
		try {
			ArrayList<String> fields =new ArrayList<>();
			fields.add("_id");
			DbManagerUtils.writeModel(masterJh,"jh_sheet_master",fields,sdb);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null)closeDataBase();
		}
	}


	/**
	 * 更新单据订单主表
	 */
	public static void updatePmSheetMaster(t_pm_sheet_master model){
		// Matches the master by trans_no alone, whereas updatePdSheetMaster matches by sheet_no.
		try {
			sdb = openWDataBase();
			DbManagerUtils.updateModel(model,"pm_sheet_master",null, "trans_no = ? ",new Object[]{model.trans_no},sdb);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null)closeDataBase();
		}
	}

	/**
	 * 更新单据订单主表
	 */
	public static void updateJhSheetMaster(t_jh_sheet_master model){
		// Both trans_no and allocate_way must match; the jh delete and insert methods use the same
		// pair to identify rows.
		try {
			sdb = openWDataBase();
			DbManagerUtils.updateModel(model,"jh_sheet_master",null, "trans_no = ? and allocate_way=?",new Object[]{model.trans_no,model.allocate_way},sdb);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null)closeDataBase();
		}
	}

	/**
	 * Empties the whole pm_sheet_detail_bak table in a transaction. insertPmSheetDetail_Bak calls
	 * this before it writes a fresh backup.
	 */
	public static void deletePmSheet_bak(){
		try {
			sdb = openWDataBase();
			sdb.beginTransaction();
			sdb.execSQL("delete from pm_sheet_detail_bak",new String[]{});
			sdb.setTransactionSuccessful();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null){
				sdb.endTransaction();
				closeDataBase();
			}
		}
	}

    /**
     * 释放单据
     * @param trans_no
     */
    public static void deletePmSheet(String trans_no){
        // Deletes the master and detail rows for trans_no in one transaction, so an error leaves
        // both tables untouched.
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from pm_sheet_master where trans_no=?",new String[]{trans_no});
            sdb.execSQL("delete from pm_sheet_detail where trans_no=?",new String[]{trans_no});
            sdb.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(sdb!=null){
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

	/**
	 * 释放单据
	 * @param trans_no
	 */
	public static void deleteJhSheet(String trans_no,String allocate_way){
		// Does the same paired delete on the jh tables, scoped by both trans_no and allocate_way.
		try {
			sdb = openWDataBase();
			sdb.beginTransaction();
			sdb.execSQL("delete from jh_sheet_master where trans_no=? and allocate_way=?",new String[]{trans_no,allocate_way});
			sdb.execSQL("delete from jh_sheet_detail where trans_no=? and allocate_way=?",new String[]{trans_no,allocate_way});
			sdb.setTransactionSuccessful();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null){
				sdb.endTransaction();
				closeDataBase();
			}
		}
	}

	/**
	 * Deletes only the master row; the pm_sheet_detail rows for trans_no stay. inertPmSheetMaster
	 * calls this before writing the new master.
	 */
	public static void deletePmSheetMaster(String trans_no) {
		try {
			sdb = openWDataBase();
			sdb.beginTransaction();
			sdb.execSQL("delete from pm_sheet_master where trans_no=?", new String[]{trans_no});
			sdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.endTransaction();
				closeDataBase();
			}
		}
	}

	/**
	 * Deletes only the jh master row for the trans_no and allocate_way pair; its detail rows stay.
	 */
	public static void deleteJhSheetMaster(String trans_no,String allocate_way) {
		try {
			sdb = openWDataBase();
			sdb.beginTransaction();
			sdb.execSQL("delete from jh_sheet_master where trans_no=? and allocate_way=?", new String[]{trans_no,allocate_way});
			sdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.endTransaction();
				closeDataBase();
			}
		}
	}

    /**
     * 描    述：数据库相关操作
     */
    /**
     * 清除采购单、进货单及单据字段定义表中的所有数据
     */
    public static void deletePmSheet() {
        // Each delete call opens the database, deletes in its own transaction and closes it again.
        // The five tables are therefore cleared independently, and a failure on one does not
        // restore the others.
        delete("pm_sheet_master");
        delete("pm_sheet_detail");
        delete("jh_sheet_master");
        delete("jh_sheet_detail");
        delete("sheet_detail_def");
    }

    /**
     *     根据TransNo  和allocateWay 查询进货单主表
     * @param transNo
     * @param allocateWay
     * @return 查询到的主表记录，没有时为null
     */
    public static t_jh_sheet_master queryJhSheetMaster(String transNo, String allocateWay) {
        // Reads only the first match; DbManagerUtils.readModel fills the fields from the cursor's
        // current row.
        Cursor cursor = null;
        t_jh_sheet_master master = null;
        try {
            sdb = openRDataBase();
            String sql = "select * from jh_sheet_master where trans_no=? and allocate_way=?";
            cursor = sdb.rawQuery(sql, new String[]{transNo, allocateWay});
            int rowCount = cursor != null ? cursor.getCount() : 0;
            if (rowCount > 0) {// 查询到了
                if (cursor.moveToNext()) {
                    master = new t_jh_sheet_master();
                    DbManagerUtils.readModel(master, cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sdb != null)
                closeDataBase();
        }
        return master;
    }
    /**
     * Returns the first pm_sheet_master row for transNo, or null when there is none or the read
     * fails.
     */
    public static t_pm_sheet_master queryPmSheetMaster(Context context, String transNo) {
        Cursor cursor = null;
        t_pm_sheet_master master = null;
        try {
            sdb = openRDataBase();
            String sql = "select * from pm_sheet_master where trans_no=? ";
            cursor = sdb.rawQuery(sql, new String[]{transNo});
            int rowCount = cursor != null ? cursor.getCount() : 0;
            if (rowCount > 0) {// 查询到了
                if (cursor.moveToNext()) {
                    master = new t_pm_sheet_master();
                    DbManagerUtils.readModel(master, cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sdb != null)
                closeDataBase();
        }
        return master;
    }
    /**
     * 插入单笔采购订单明细数据
     * @return 是否成功
     */
    public static boolean insertPmSheetDetail(t_pm_sheet_detail sheetDetail, String sheetNo) {
        // sheetNo is stored into the model's trans_no field before writing, so the row can be
        // found by the queries that filter on trans_no. writeModel receives _id in its exclusion
        // list. Returns false only when an exception reaches the catch.
        boolean flag = true;
        SQLiteDatabase db = openWDataBase();
        try {
            sheetDetail.trans_no = sheetNo;
            ArrayList<String> exFields = new ArrayList<>();
            exFields.add("_id");
            DbManagerUtils.writeModel(sheetDetail, "pm_sheet_detail", exFields, db);
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            if (db != null)
                closeDataBase();
        }
        return flag;
    }
    /**
     * 新增进货单明细
     *
     * @param sheetDetail 实体
     */
    public static void insertJhSheetDetail(t_jh_sheet_detail sheetDetail, String sheetNo, String allocateWay) {
        // Sets trans_no and allocate_way on the caller's object before writing, so the row carries
        // the same pair that the jh update and delete methods use to find it.
        SQLiteDatabase db = openWDataBase();
        try {
            sheetDetail.trans_no = sheetNo;
            sheetDetail.allocate_way = allocateWay;
            ArrayList<String> exFields = new ArrayList<>();
            exFields.add("_id");
            DbManagerUtils.writeModel(sheetDetail, "jh_sheet_detail", exFields, db);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                closeDataBase();
        }
    }

    /**
     * 新增进货单明细
     */
    public static void insertJhSheetDetail(List<t_jh_sheet_detail> sheetDetail, String transNo, String allocateWay) {
        // The details for transNo and allocateWay are deleted before the null/empty check, so an
        // empty list still clears them. That delete runs in its own cycle and the new rows are
        // written in a separate transaction, so if writing fails the old rows stay deleted.
        deleteJhSheetDetailByTransNo(transNo, allocateWay);    //清除原来的明细数据
        if (sheetDetail == null || sheetDetail.size() <= 0)
            return;

        SQLiteDatabase db = openWDataBase();
        db.beginTransaction();
        try {
            // Every line is tagged with transNo and allocateWay, which changes the caller's
            // objects, before writeModelList inserts them all in one transaction.
            for (t_jh_sheet_detail pmDetail : sheetDetail) {
                pmDetail.trans_no = transNo;
                pmDetail.allocate_way = allocateWay;
            }
            ArrayList<String> exFields = new ArrayList<>();
            exFields.add("_id");
            DbManagerUtils.writeModelList(sheetDetail, "jh_sheet_detail", exFields, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * 新增采购单据明细，全部字段全部插入
     *
     * @param sheetDetailList
     */
    public static void insertPmSheetDetail(List<t_pm_sheet_detail> sheetDetailList, String sheetNo) {
        // As in the jh version, the old lines for sheetNo are removed first in a separate cycle,
        // even when the new list is null or empty.
        deletePmSheetDetailByTransNo(sheetNo);

        if (sheetDetailList == null || sheetDetailList.size() <= 0)
            return;
        SQLiteDatabase db = openWDataBase();
        db.beginTransaction();
        try {
            for (t_pm_sheet_detail pmDetail : sheetDetailList) {
                pmDetail.trans_no = sheetNo;
            }
            ArrayList<String> exFields = new ArrayList<>();
            exFields.add("_id");
            DbManagerUtils.writeModelList(sheetDetailList, "pm_sheet_detail", exFields, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * 备份采购单/资料明细
     * 除IQ单据外，订单数量取实收数量，实收数量设置为0
     *
     * @param sheetDetailList
     * @param sheetNo
     */
    public static void insertPmSheetDetail_Bak(List<t_pm_sheet_detail> sheetDetailList, String sheetNo) {
        // Clears the backup table, then clones each line so the quantity change below does not
        // alter the caller's objects. If a clone throws, cloning stops and only the lines cloned
        // so far are backed up. When nothing was cloned, the method returns with the backup table
        // already emptied.
        deletePmSheet_bak();
        List<t_pm_sheet_detail> list = new ArrayList<>();
        try {
            for (t_pm_sheet_detail model : sheetDetailList) {
                t_pm_sheet_detail item = (t_pm_sheet_detail) model.clone();
                list.add(item);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (list.size() <= 0)
            return;

        SQLiteDatabase db = openWDataBase();
        db.beginTransaction();
        try {
            for (t_pm_sheet_detail pmDetail : list) {
                // Example: a line whose trans_no is not IQ and whose real_qty is 5 is stored with
                // order_qty 5 and real_qty 0. Any-case IQ lines keep both values.
                if (!"IQ".equalsIgnoreCase(pmDetail.trans_no)) {
                    pmDetail.order_qty = pmDetail.real_qty;
                    pmDetail.real_qty = 0.0;
                }

            }
                ArrayList<String> exFields = new ArrayList<>();
                exFields.add("_id");
                DbManagerUtils.writeModelList(list, "pm_sheet_detail_bak", exFields, db);


            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDataBase();
            }
        }
    }


    /**
     * trans_no must equal sheetNo exactly. itemNo is trimmed, but the item_no column is not, so a
     * stored item_no with spaces around it does not match.
     */
    public static List<t_pm_sheet_detail> queryPmSheetDetail(String itemNo, String sheetNo) {
        Cursor cursor = null;
        List<t_pm_sheet_detail> list = new ArrayList<>();
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select * from pm_sheet_detail where trans_no=? and item_no = ?", new String[]{sheetNo, itemNo.trim()});
            if (cursor.getCount() > 0) {
                list = DbManagerUtils.readModelList(cursor, t_pm_sheet_detail.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sdb != null)
                closeDataBase();
        }
        return list;
    }


    /**
     * 判断当前货品在采购单明细中是否存在
     * 按批号、条码或货号查找
     *
     * @param data
     * @param sheetNo
     * @return 查询到的明细，没有时为null
     */
    public static t_pm_sheet_detail queryPmSheetDetail(t_pm_sheet_detail data, String sheetNo) {
        // The key order is batch_number, then item_barcode, each paired with item_no, then item_no
        // alone. The item_no-only branch also requires a blank trimmed batch_number, and under SQL
        // rules a NULL batch_number fails that test. Only the first matching row is returned.
        Cursor cursor = null;
        t_pm_sheet_detail detail = null;
        try {
            sdb = openRDataBase();
            if (data.batch_number != null && !TextUtils.isEmpty(data.batch_number.trim())) {
                cursor = sdb.rawQuery("select * from pm_sheet_detail where ltrim(rtrim(batch_number)) = ?  and ltrim(rtrim(item_no)) = ? and trans_no=?",
                        new String[]{data.batch_number.trim(), data.item_no.trim(), sheetNo});

            } else if (data.item_barcode != null && !TextUtils.isEmpty(data.item_barcode.trim())) {
                cursor = sdb.rawQuery("select * from pm_sheet_detail where ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ? and trans_no=?",
                        new String[]{data.item_barcode.trim(), data.item_no.trim(), sheetNo});
            } else {
                cursor = sdb.rawQuery("select * from pm_sheet_detail where ltrim(rtrim(item_no)) = ? and trans_no=? and ltrim(rtrim(batch_number)) = ''",
                        new String[]{data.item_no.trim(), sheetNo});
            }
            if (cursor.moveToNext()) {
                detail = new t_pm_sheet_detail();
                DbManagerUtils.readModel(detail, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sdb != null)
                closeDataBase();
        }
        return detail;
    }

    /**
     * 按批号、条码或货号查找采购单明细
     * MO单据按批号查找时，也匹配批号为空且实际数量为0的明细
     *
     * @param data
     * @return 查询到的明细，没有时为null
     */
    public static t_pm_sheet_detail queryPmSheetDetail(SheetGoodItemInfo data, String sheetNo) {
        // The blank checks use TextUtils.isEmpty without trimming, so a batch_number of only
        // spaces still takes the batch branch and is then compared as ''. Unlike the previous
        // overload, the item_no-only branch does not require a blank batch_number, and trans_no is
        // trimmed on both sides.
        Cursor cursor = null;
        t_pm_sheet_detail detail = null;
        try {
            sdb = openRDataBase();
            if (!TextUtils.isEmpty(data.batch_number)) {
                if (sheetNo.equalsIgnoreCase("MO")) {
                    cursor = sdb.rawQuery("select * from pm_sheet_detail where ( ltrim(rtrim(batch_number)) = ? or (ltrim(rtrim(batch_number)) = ?  and  real_qty = 0   )) and ltrim(rtrim(item_no)) = ? and ltrim(rtrim(trans_no))=?",
                            new String[]{data.batch_number.trim(), "", data.item_no.trim(), sheetNo.trim()});
                } else {
                    cursor = sdb.rawQuery("select * from pm_sheet_detail where  ltrim(rtrim(batch_number)) = ?  and ltrim(rtrim(item_no)) = ? and ltrim(rtrim(trans_no))=?",
                            new String[]{data.batch_number.trim(), data.item_no.trim(), sheetNo.trim()});
                }

            } else if (!TextUtils.isEmpty(data.item_barcode)) {
                cursor = sdb.rawQuery("select * from pm_sheet_detail where ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ? and ltrim(rtrim(trans_no))=?",
                        new String[]{data.item_barcode.trim(), data.item_no.trim(), sheetNo.trim()});
            } else {
                cursor = sdb.rawQuery("select * from pm_sheet_detail where ltrim(rtrim(item_no)) = ? and ltrim(rtrim(trans_no))=? ",
                        new String[]{data.item_no.trim(), sheetNo.trim()});
            }

            if (cursor.moveToNext()) {
                detail = new t_pm_sheet_detail();
                DbManagerUtils.readModel(detail, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sdb != null)
                closeDataBase();
        }
        return detail;
    }

    /**
     * 在备份的采购单明细中按条码或货号查找
     *
     * @param data
     * @return 查询到的明细，没有时为null
     */
    public static t_pm_sheet_detail queryPmSheetDetail_Bak(SheetGoodItemInfo data, String sheetNo) {
        // Searches the backup table by sheet_no, not trans_no. The barcode is tried before item_no
        // and batch_number is not used. Returns the first match or null.
        Cursor cursor = null;
        t_pm_sheet_detail detail = null;
        try {
            sdb = openRDataBase();
            if (!TextUtils.isEmpty(data.item_barcode)) {
                cursor = sdb.rawQuery("select * from pm_sheet_detail_bak where ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(sheet_no))=?",
                        new String[]{data.item_barcode.trim(), sheetNo.trim()});
            } else {
                cursor = sdb.rawQuery("select * from pm_sheet_detail_bak where ltrim(rtrim(item_no)) = ? and ltrim(rtrim(sheet_no))=? ",
                        new String[]{data.item_no.trim(), sheetNo.trim()});
            }

            if (cursor.moveToNext()) {
                detail = new t_pm_sheet_detail();
                DbManagerUtils.readModel(detail, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sdb != null)
                closeDataBase();
        }
        return detail;
    }

	/**
	 * Copies the line's real_qty into order_qty on the rows matched by the first available key:
	 * batch_number with item_no, then item_barcode with item_no, then item_no alone, all within
	 * sheetType. Several rows can match; the item_no-only branch, for example, updates every row
	 * of that item in the sheet, whatever their batch or barcode.
	 */
	public static void updatePmSheetDetail_order_qty(t_pm_sheet_detail sheetDetail,String sheetType) {
		SQLiteDatabase db = null;
		db = DbDao.openWDataBase();
		try {
			ContentValues values = new ContentValues();
			values.put("order_qty",sheetDetail.real_qty);
			if (sheetDetail.batch_number!=null&&!TextUtils.isEmpty(sheetDetail.batch_number.trim())){
				db.update("pm_sheet_detail", values, "ltrim(rtrim(batch_number)) = ? and ltrim(rtrim(item_no)) = ? and trans_no=? ", new String[]{ sheetDetail.batch_number.trim()
						,sheetDetail.item_no.trim(),sheetType});
			}else if (sheetDetail.item_barcode!=null&&!TextUtils.isEmpty(sheetDetail.item_barcode.trim())){
				db.update("pm_sheet_detail", values, "ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ?  and trans_no=? ", new String[]{ sheetDetail.item_barcode.trim()
						,sheetDetail.item_no.trim(),sheetType});
			}else{
				db.update("pm_sheet_detail", values, "ltrim(rtrim(item_no)) = ? and trans_no=? ", new String[]{ sheetDetail.item_no.trim(),sheetType});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				DbDao.closeDataBase();
			}
		}
	}

    /**
     * Default form that saves by key (saveRealQty true) rather than by _id.
     */
    public static boolean updatePmSheetDetail(t_pm_sheet_detail sheetDetail,String sheetType){
        return updatePmSheetDetail(sheetDetail,sheetType,true);
    }

	/**
	 * Writes sheetDetail over pm_sheet_detail rows, excluding _id from the written fields, after
	 * setting sheetDetail.trans_no to sheetType. With saveRealQty false the row is found by _id
	 * and trans_no. With it true, the rows are found by the first available key: batch_number with
	 * item_no (for MO also rows of that item with a blank batch and real_qty 0), else item_barcode
	 * with item_no, else item_no alone. One call can therefore overwrite several rows. Returns
	 * false only when an exception is caught.
	 */
	public static boolean updatePmSheetDetail(t_pm_sheet_detail sheetDetail,String sheetType, boolean saveRealQty) {
		SQLiteDatabase db = null;

		db = DbDao.openWDataBase();
        sheetDetail.trans_no = sheetType;
		try {
            ArrayList<String> ignoreColumns = new ArrayList<String>();
            ignoreColumns.add("_id");
            String strWhere = "_id = ? and trans_no=? ";
            String[] strWhereValue = new String[]{String.valueOf(sheetDetail._id),sheetType};
            if (saveRealQty){
                if (sheetDetail.batch_number != null && !TextUtils.isEmpty(sheetDetail.batch_number.trim())) {
                    strWhere = "ltrim(rtrim(batch_number)) = ? and ltrim(rtrim(item_no)) = ? and trans_no=? ";
                    strWhereValue = new String[]{sheetDetail.batch_number.trim(), sheetDetail.item_no.trim(), sheetType};

                    if (sheetType.equalsIgnoreCase("MO")){
                        strWhere = "(ltrim(rtrim(batch_number)) = ? or (ltrim(rtrim(batch_number)) = ? and  real_qty = 0  )) and ltrim(rtrim(item_no)) = ? and trans_no=? ";
                        strWhereValue = new String[]{sheetDetail.batch_number.trim(),"",sheetDetail.item_no.trim(),sheetType};
                    }
                } else if (sheetDetail.item_barcode != null && !TextUtils.isEmpty(sheetDetail.item_barcode.trim())) {
                    strWhere = "ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ?  and trans_no=? ";
                    strWhereValue = new String[]{sheetDetail.item_barcode.trim(), sheetDetail.item_no.trim(), sheetType};
                } else {
                    strWhere = "ltrim(rtrim(item_no)) = ? and trans_no=? ";
                    strWhereValue = new String[]{sheetDetail.item_no.trim(), sheetType};
                }
            }

            DbManagerUtils.updateModel(sheetDetail, "pm_sheet_detail", ignoreColumns, strWhere, strWhereValue, db);
		} catch (Exception e) {
			e.printStackTrace();
            return false;
		} finally {
			if (db != null) {
				DbDao.closeDataBase();
			}
		}
        return true;
	}

	/**
	 * Uses the same selection as updatePmSheetDetail, plus one extra key between barcode and
	 * item_no: a non-blank other2 matches on flow_id, trimmed other2 and item_no. flow_id becomes
	 * text by concatenation with an empty string. Failures are printed and not reported to the
	 * caller.
	 */
	public static void updatePmSheetDetailTP(t_pm_sheet_detail sheetDetail,String sheetType, boolean saveRealQty) {
		SQLiteDatabase db = null;

		db = DbDao.openWDataBase();
        sheetDetail.trans_no = sheetType;
		try {
            ArrayList<String> ignoreColumns = new ArrayList<String>();
            ignoreColumns.add("_id");
            String strWhere = "_id = ? and trans_no=? ";
            String[] strWhereValue = new String[]{String.valueOf(sheetDetail._id),sheetType};
            if (saveRealQty){
                if (sheetDetail.batch_number != null && !TextUtils.isEmpty(sheetDetail.batch_number.trim())) {
                    strWhere = "ltrim(rtrim(batch_number)) = ? and ltrim(rtrim(item_no)) = ? and trans_no=? ";
                    strWhereValue = new String[]{sheetDetail.batch_number.trim(), sheetDetail.item_no.trim(), sheetType};

                    if (sheetType.equalsIgnoreCase("MO")){
                        strWhere = "(ltrim(rtrim(batch_number)) = ? or (ltrim(rtrim(batch_number)) = ? and  real_qty = 0  )) and ltrim(rtrim(item_no)) = ? and trans_no=? ";
                        strWhereValue = new String[]{sheetDetail.batch_number.trim(),"",sheetDetail.item_no.trim(),sheetType};
                    }
                } else if (sheetDetail.item_barcode != null && !TextUtils.isEmpty(sheetDetail.item_barcode.trim())) {
                    strWhere = "ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ?  and trans_no=? ";
                    strWhereValue = new String[]{sheetDetail.item_barcode.trim(), sheetDetail.item_no.trim(), sheetType};
                }else if (sheetDetail.other2 != null && !TextUtils.isEmpty(sheetDetail.other2.trim())) {
                    strWhere = " flow_id = ? and  ltrim(rtrim(other2)) = ? and ltrim(rtrim(item_no)) = ?  and trans_no=? ";
                    strWhereValue = new String[]{sheetDetail.flow_id+"",sheetDetail.other2.trim(), sheetDetail.item_no.trim(), sheetType};
                } else {
                    strWhere = "ltrim(rtrim(item_no)) = ? and trans_no=? ";
                    strWhereValue = new String[]{sheetDetail.item_no.trim(), sheetType};
                }
            }

            DbManagerUtils.updateModel(sheetDetail, "pm_sheet_detail", ignoreColumns, strWhere, strWhereValue, db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				DbDao.closeDataBase();
			}
		}
	}

	/**
	 * Saves the whole model onto the row with its _id and trans_no after setting trans_no to
	 * sheetType. Unlike updatePmSheetDetail, it passes null as the exclusion list.
	 */
	public static void updatePmSheetDetail_batch_num(t_pm_sheet_detail sheetDetail,String sheetType,String batch_num) {
		SQLiteDatabase db = null;
		db = DbDao.openWDataBase();
        sheetDetail.trans_no = sheetType;
		try {
            DbManagerUtils.updateModel(sheetDetail,"pm_sheet_detail",null,"_id = ? and trans_no=? ",new Object[]{sheetDetail._id,sheetType},db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				DbDao.closeDataBase();
			}
		}
	}
    /**
     * 条码、尺码、颜色与 sheetDetail 相同的明细按 sheetDetail 保存，其余明细数量统一改为 number
     * @param context
     * @param sheetDetail
     * @param number
     */
    public static boolean updatePmSheetDetail_emptry(Context context, t_pm_sheet_detail sheetDetail,double number,String sheetType) {

        try {
            // Loads all lines of sheetType and compares item_barcode, size_code and color_code
            // with TextUtils.equals, which treats two nulls as equal. For each matching row the
            // passed sheetDetail is saved again. Every save goes through updatePmSheetDetail with
            // key matching, and its false result is not checked; only an exception raised in this
            // method returns false.
            List<t_pm_sheet_detail> list =  queryPmSheetDetail(context, sheetType);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    t_pm_sheet_detail sheetDetailTmp = list.get(i);

                    if (TextUtils.equals(sheetDetail.item_barcode, sheetDetailTmp.item_barcode)
                            && TextUtils.equals(sheetDetail.size_code, sheetDetailTmp.size_code)
                            && TextUtils.equals(sheetDetail.color_code, sheetDetailTmp.color_code)) {
                        updatePmSheetDetail(sheetDetail, sheetType);
                    } else {
                        sheetDetailTmp.real_qty = number;
                        // Example: number 12, purchase_spec 6 and valid_price 2.5 give real_qty
                        // 12, large_qty 2.0 (rounded to 4 places) and sub_amt 30.0. The division
                        // is on doubles, so a purchase_spec of 0 does not throw at this point.
                        sheetDetailTmp.large_qty = ExtFunc.decimalRound(sheetDetailTmp.real_qty / sheetDetailTmp.purchase_spec,4);// 换算成大包装的数量;
                        sheetDetailTmp.sub_amt = ExtFunc.round(sheetDetailTmp.valid_price * sheetDetailTmp.real_qty,4);
                        updatePmSheetDetail(sheetDetailTmp, sheetType);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("批量修改数量","失败");
        }
        return false;
    }
	/**
	 * 按 _id 和 trans_no 保存明细
	 * @param sheetDetail
	 */
	public static void updatePmSheetDetail_emptry(t_pm_sheet_detail sheetDetail,String sheetType) {
		// Saves sheetDetail onto the row with its _id and sheetType, setting trans_no first; the
		// exclusion list is null.
		SQLiteDatabase db = null;
		db = DbDao.openWDataBase();
		try {
            sheetDetail.trans_no = sheetType;
            DbManagerUtils.updateModel(sheetDetail,"pm_sheet_detail",null,"_id = ? and trans_no=? ",new Object[]{sheetDetail._id,sheetType},db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				DbDao.closeDataBase();
			}
		}
	}

	/**
	 * The row is identified by _id, trans_no and allocate_way. The argument array is built before
	 * trans_no is set on the model, but both hold sheetType.
	 */
	public static void updateJhSheetDetail(t_jh_sheet_detail sheetDetail, String sheetType, String allocate_way) {
		SQLiteDatabase db = null;
		db = DbDao.openWDataBase();
		try {
            String[] args = {String.valueOf(sheetDetail._id),sheetType,allocate_way};
            sheetDetail.trans_no = sheetType;
            DbManagerUtils.updateModel(sheetDetail,"jh_sheet_detail",null,"_id = ? and trans_no=? and allocate_way=?",args, db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				DbDao.closeDataBase();
			}
		}
	}

	/**
	 * Deletes the rows with this exact item_no across all trans_no values, not just one sheet
	 * type.
	 */
	public static void deletePmSheetDetail(String item_no) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.delete("pm_sheet_detail", "item_no = ?", new String[]{item_no});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
	}

	/**
	 * Returns false only when the delete throws; a delete that matches no row still returns true.
	 */
	public static boolean deletePmSheetDetail(t_pm_sheet_detail sheetDetail,String sheetType) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.delete("pm_sheet_detail", "_id = ? and trans_no = ? ", new String[]{String.valueOf(sheetDetail._id),sheetType});
		} catch (Exception e) {
			e.printStackTrace();
            return false;
		} finally {
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
        return true;
	}

	/**
	 * Deletes one jh line identified by _id, trans_no and allocate_way.
	 */
	public static void deleteJhSheetDetail(t_jh_sheet_detail sheetDetail,String sheetType,String allocate_way) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.delete("jh_sheet_detail", "_id = ? and trans_no = ? and allocate_way=?", new String[]{String.valueOf(sheetDetail._id),sheetType,allocate_way});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
	}

	/**
	 * Removes all lines of one sheet type. The list form of insertPmSheetDetail calls this before
	 * rewriting the lines.
	 */
	public static void deletePmSheetDetailByTransNo(String sheetType) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.delete("pm_sheet_detail", "trans_no = ?", new String[]{sheetType});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
	}

	/**
	 * Removes the lines for one trans_no and allocate_way pair; the list form of
	 * insertJhSheetDetail calls it first.
	 */
	public static void deleteJhSheetDetailByTransNo(String sheetType,String allocate_way) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.delete("jh_sheet_detail", "trans_no = ?  and allocate_way=? ", new String[]{sheetType,allocate_way});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
	}

	/**
	 * Returns all lines of one sheet type in stored order, or an empty list;
	 * updatePmSheetDetail_emptry walks this list.
	 */
	public static ArrayList<t_pm_sheet_detail> queryPmSheetDetail(Context context,String sheetType) {
		ArrayList<t_pm_sheet_detail> sheetDetails = new ArrayList<>();
		Cursor c = null;
		try {
			sdb = DbDao.openRDataBase();
			c = sdb.rawQuery("select * from pm_sheet_detail where trans_no=?", new String[]{sheetType});
            if(c.getCount()>0){
                sheetDetails = DbManagerUtils.readModelList(c,t_pm_sheet_detail.class);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
        return sheetDetails;
	}

	/**
	 * Returns package_no from the first sheet_detail_def row for the trans_no and sheet_no pair.
	 * It returns "" when there is no row or the read fails, and null when the column holds NULL.
	 */
	public static String querySheetDefPackageNo(String trans_no,String sheet_no) {
		String package_no = "";
		Cursor c = null;
		try {
			sdb = DbDao.openRDataBase();
			c = sdb.rawQuery("select * from sheet_detail_def where trans_no=? and sheet_no=?", new String[]{trans_no,sheet_no});
            if (c.moveToNext()){
                package_no = c.getString(c.getColumnIndex("package_no"));
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
        return package_no;
	}

	/**
	 * Saves package_no for a trans_no and sheet_no pair. The existence check runs on a readable
	 * handle that is closed before the writable one is opened, which keeps the counter balanced.
	 * When no other caller holds the database, that close really closes it and the next open
	 * fetches a writable handle; otherwise both calls return the shared handle. The write itself
	 * runs in a transaction.
	 */
	public static void saveSheetDefPackageNo(String trans_no,String sheet_no,String package_no) {
		Cursor c = null;
		try {
			boolean isFind = false;
			sdb = DbDao.openRDataBase();
			c = sdb.rawQuery("select * from sheet_detail_def where trans_no=? and sheet_no=?", new String[]{trans_no,sheet_no});
			if (c.moveToNext()) {
				isFind = true;
			}
			c.close();
			DbDao.closeDataBase();

			// This is the open whose handle the transaction and the final closeDataBase in finally
			// belong to.
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("trans_no",trans_no);
			values.put("sheet_no",sheet_no);
			values.put("package_no",package_no);

			// 无记录时插入，已有记录时更新
			if (!isFind){
				sdb.insert("sheet_detail_def", null, values);
			}else{

				sdb.update("sheet_detail_def", values, "trans_no = ? and sheet_no=? ", new String[]{trans_no,sheet_no});
			}

            sdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
            if (sdb != null){
                sdb.endTransaction();
                DbDao.closeDataBase();
            }
		}
	}

    /**
     * allocate_no is bound to trans_no. Returns all detail rows for the pair, or an empty list.
     */
    public static List<t_jh_sheet_detail> queryJhSheetDetails(String allocate_no,String allocate_way) {
        ArrayList<t_jh_sheet_detail> sheetDetails = new ArrayList<t_jh_sheet_detail>();
        Cursor c = null;
        try {
            sdb = DbDao.openRDataBase();
            c = sdb.rawQuery("select * from jh_sheet_detail where trans_no=? and allocate_way=?", new String[]{allocate_no,allocate_way});
            if(c.getCount()>0){

                sheetDetails = DbManagerUtils.readModelList(c,t_jh_sheet_detail.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            if (sdb != null) {
                DbDao.closeDataBase();
            }
        }
        return sheetDetails;
    }

	/**
	 * Returns only the first detail row for trans_no and allocate_way, or null when there is none
	 * or the read fails.
	 */
	public static t_jh_sheet_detail queryJhSheetDetails(String shop_id,
														String trans_no,
														String allocate_way) {
		t_jh_sheet_detail info = null;
		Cursor cursor = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from jh_sheet_detail where trans_no=? and allocate_way=?",
					new String[] { trans_no, allocate_way });
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				info = new t_jh_sheet_detail();
				DbManagerUtils.readModel(info, cursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sdb != null)
				DbDao.closeDataBase();
		}
		return info;
	}
	/* 获取由一张单据生成的调拨出、入商品列表,根据 allocate_way,将商品列表按照 voucher_no 排序 */
	public static List<t_jh_sheet_detail> queryJhSheetDetailBy_voucher_no(String trans_no,
																		   String allocate_way) {
		// Sorts ascending by voucher_no; returns an empty list when nothing matches or the read
		// fails.
		List<t_jh_sheet_detail> info = new ArrayList<t_jh_sheet_detail>();
		Cursor cursor = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from jh_sheet_detail where trans_no=? and allocate_way=? order by  voucher_no ",
					new String[] { trans_no, allocate_way });
			if (cursor.getCount() > 0) {
				info = DbManagerUtils.readModelList(cursor,
						t_jh_sheet_detail.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sdb != null)
				DbDao.closeDataBase();
		}
		return info;
	}

	/* 获取由一张单据生成的调拨出、入商品列表,根据 allocate_way,将商品列表按照商品货号排序 */
	public static List<t_jh_sheet_detail> queryJhSheetDetailBy_item_no(String trans_no,
																		String allocate_way) {
		// Sorts ascending by item_no; returns an empty list when nothing matches or the read
		// fails.
		List<t_jh_sheet_detail> info = new ArrayList<t_jh_sheet_detail>();
		Cursor cursor = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from jh_sheet_detail where trans_no=? and allocate_way=? order by  item_no ",
					new String[] { trans_no, allocate_way });
			if (cursor.getCount() > 0) {
				info = DbManagerUtils.readModelList(cursor,
						t_jh_sheet_detail.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sdb != null)
				DbDao.closeDataBase();
		}
		return info;
	}



	/**
	 * Returns the lines of one trans_no sorted ascending by item_clsno, so lines of the same class
	 * appear together.
	 */
	public static List<t_pm_sheet_detail> queryPmSheetDetailByCls(
			Context context, String trans_no) {
		List<t_pm_sheet_detail> info = new ArrayList<t_pm_sheet_detail>();

		Cursor cursor = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb
					.rawQuery(
							"select * from pm_sheet_detail where trans_no=? order by  item_clsno ",
							new String[] { trans_no });
			if (cursor.getCount() > 0) {
				info = DbManagerUtils.readModelList(cursor,
						t_pm_sheet_detail.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sdb != null)
				DbDao.closeDataBase();
		}
		return info;
	}

	/**
	 * Reads the whole backup table, with no filter and no ordering.
	 */
	public static List<t_pm_sheet_detail> queryPmSheetDetail_Bak(
			Context context) {
		List<t_pm_sheet_detail> info = new ArrayList<t_pm_sheet_detail>();
		Cursor cursor = null;

		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery("select * from pm_sheet_detail_bak",
					new String[] {});
			if (cursor.getCount() > 0) {
				info = DbManagerUtils.readModelList(cursor,
						t_pm_sheet_detail.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
		return info;
	}

	/**
	 * Empties mobile_payment_param through delete, in its own transaction.
	 */
	public static void clearMobilePaymentParam()
	{
		DbDao.delete("mobile_payment_param");
	}

	/**
	 * Inserts one parameter row. Code and P1 are stored as given. P2 to P6 pass through
	 * LibUtil.NewEncrypt, with null replaced by "" first. P7 to P9 are stored unchanged, with null
	 * replaced by "". There is no duplicate check and no transaction, so adding the same Code
	 * twice leaves two rows, and getMobilePaymentParam reads whichever the query returns first.
	 */
	public static void addMobilePaymentParam(Context context, RawMobilePaymentParam rawMobilePaymentParam)
	{
		try
		{
			LibUtil libUtil = new LibUtil(context);
			sdb = DbDao.openWDataBase();
			sdb.execSQL("insert into mobile_payment_param(Code, P1, P2, P3, P4, P5, P6, P7, P8, P9) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
							rawMobilePaymentParam.Code,
							rawMobilePaymentParam.P1,
							libUtil.NewEncrypt(rawMobilePaymentParam.P2 == null ? "" : rawMobilePaymentParam.P2),
							libUtil.NewEncrypt(rawMobilePaymentParam.P3 == null ? "" : rawMobilePaymentParam.P3),
							libUtil.NewEncrypt(rawMobilePaymentParam.P4 == null ? "" : rawMobilePaymentParam.P4),
							libUtil.NewEncrypt(rawMobilePaymentParam.P5 == null ? "" : rawMobilePaymentParam.P5),
							libUtil.NewEncrypt(rawMobilePaymentParam.P6 == null ? "" : rawMobilePaymentParam.P6),
							rawMobilePaymentParam.P7 == null ? "" : rawMobilePaymentParam.P7,
							rawMobilePaymentParam.P8 == null ? "" : rawMobilePaymentParam.P8,
							rawMobilePaymentParam.P9 == null ? "" : rawMobilePaymentParam.P9

					});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (sdb != null)
			{
				DbDao.closeDataBase();
			}
		}
	}

	/**
	 * Reverses addMobilePaymentParam for the first row with this Code: P2 to P6 go through
	 * LibUtil.NewDecrypt and the other fields are returned as stored. Returns null when there is
	 * no row or the read fails.
	 */
	public static RawMobilePaymentParam getMobilePaymentParam(Context context, String Code)
	{
		RawMobilePaymentParam rawMobilePaymentParam = null;
		Cursor cursor = null;
		try
		{
			sdb = DbDao.openWDataBase();
			cursor = sdb.rawQuery("select * from mobile_payment_param where Code = ?", new String[]{Code});
			if (cursor.moveToNext())
			{
				rawMobilePaymentParam = new RawMobilePaymentParam();
				LibUtil libUtil = new LibUtil(context);
				rawMobilePaymentParam.Code = cursor.getString(cursor.getColumnIndex("Code"));
				rawMobilePaymentParam.P1 = cursor.getString(cursor.getColumnIndex("P1"));
				rawMobilePaymentParam.P2 = libUtil.NewDecrypt(cursor.getString(cursor.getColumnIndex("P2")));
				rawMobilePaymentParam.P3 = libUtil.NewDecrypt(cursor.getString(cursor.getColumnIndex("P3")));
				rawMobilePaymentParam.P4 = libUtil.NewDecrypt(cursor.getString(cursor.getColumnIndex("P4")));
				rawMobilePaymentParam.P5 = libUtil.NewDecrypt(cursor.getString(cursor.getColumnIndex("P5")));
				rawMobilePaymentParam.P6 = libUtil.NewDecrypt(cursor.getString(cursor.getColumnIndex("P6")));
				rawMobilePaymentParam.P7 = cursor.getString(cursor.getColumnIndex("P7"));
				rawMobilePaymentParam.P8 = cursor.getString(cursor.getColumnIndex("P8"));
				rawMobilePaymentParam.P9 = cursor.getString(cursor.getColumnIndex("P9"));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (sdb != null)
			{
				DbDao.closeDataBase();
			}
		}
		return rawMobilePaymentParam;
	}

	/**
	 * Empties t_bd_payment_info through delete.
	 */
	public static void clearPaymentInfos()
	{
		DbDao.delete("t_bd_payment_info");
	}

	/**
	 * Inserts one payment row on the caller's handle. A null pay_flag is set to "0" on the
	 * caller's object before binding.
	 */
	private static void addPaymentInfo(SQLiteDatabase sdb, PaymentInfo paymentInfo)
	{
		if (paymentInfo.pay_flag == null)
		{
			paymentInfo.pay_flag = "0";	
		}
		sdb.execSQL(
				"insert into t_bd_payment_info(pay_way, pay_flag, pay_name, rate, default_amt, pay_memo, other_flag,is_shc)" +
					" values(?, ?, ?, ?, ?, ?, ?, ?)", 
				new Object[] {
						paymentInfo.pay_way, 
						paymentInfo.pay_flag,
						paymentInfo.pay_name,
						paymentInfo.rate,
						paymentInfo.default_amt,
						paymentInfo.pay_memo,
						paymentInfo.other_flag,
						paymentInfo.is_shc
		});
	}
	/**
	 * Inserts the list one row at a time without a transaction. If an insert throws, the loop
	 * stops, rows already inserted stay and the rest are skipped. A null list is caught the same
	 * way.
	 */
	public static void addPaymentInfos(List<PaymentInfo> lstPaymentInfos)
	{
		try
		{
			sdb = DbDao.openWDataBase();
			for (PaymentInfo paymentInfo : lstPaymentInfos)
			{
				DbDao.addPaymentInfo(sdb, paymentInfo);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (sdb != null)
			{
				DbDao.closeDataBase();
			}
		}
	}
	/**
	 * Returns the payment rows whose pay_way is none of GIF, SZF, SWX or SUP. A NULL pay_way makes
	 * the != tests NULL, so such rows are left out too. Each row gets an icon chosen by a
	 * case-insensitive match on pay_way, and any code not matched below gets ic_cash.
	 */
	public static ArrayList<PaymentInfo> queryPaymentInfos()
	{
		ArrayList<PaymentInfo> lstPaymentInfos = new ArrayList<PaymentInfo>(); 
		Cursor cursor = null;
		try {
			sdb = DbDao.openWDataBase();
			cursor = sdb.rawQuery("select * from t_bd_payment_info where pay_way " +
					"!= 'GIF' and pay_way != 'SZF' and pay_way != 'SWX' and pay_way != 'SUP'",null);
			while (cursor.moveToNext()) {
				PaymentInfo paymentInfo = new PaymentInfo();
				paymentInfo.pay_way = cursor.getString(cursor.getColumnIndex("pay_way"));
				paymentInfo.pay_flag = cursor.getString(cursor.getColumnIndex("pay_flag"));
				paymentInfo.pay_name = cursor.getString(cursor.getColumnIndex("pay_name"));
				paymentInfo.rate = cursor.getDouble(cursor.getColumnIndex("rate"));
				paymentInfo.default_amt = cursor.getDouble(cursor.getColumnIndex("default_amt"));
				paymentInfo.pay_memo = cursor.getString(cursor.getColumnIndex("pay_memo"));
				paymentInfo.other_flag = cursor.getString(cursor.getColumnIndex("other_flag"));
				paymentInfo.is_shc = cursor.getInt(cursor.getColumnIndex("is_shc"));
				if (paymentInfo.pay_way.equalsIgnoreCase("RMB"))
				{
					paymentInfo.iconID = R.mipmap.ic_cash;
				}
				else if (paymentInfo.pay_way.equalsIgnoreCase("CRD") || paymentInfo.pay_way.equalsIgnoreCase("MBC"))
				{
					paymentInfo.iconID = R.mipmap.ic_upcash;
				}
				else if (paymentInfo.pay_way.equalsIgnoreCase("SAV"))
				{
					paymentInfo.iconID = R.mipmap.ic_card;
				}
				else if (paymentInfo.pay_way.equalsIgnoreCase("ZFB") || paymentInfo.pay_way.equalsIgnoreCase("MBZ"))
				{
					paymentInfo.iconID = R.mipmap.ic_alipay;
				}
				else if (paymentInfo.pay_way.equalsIgnoreCase("WXZ") || paymentInfo.pay_way.equalsIgnoreCase("MBW"))
				{
					paymentInfo.iconID = R.mipmap.ic_wx;
				}
				else if (paymentInfo.pay_way.equalsIgnoreCase("JFP") || paymentInfo.pay_way.equalsIgnoreCase("VIP"))
				{
					paymentInfo.iconID = R.mipmap.ic_jfp;
				}
				else if (paymentInfo.pay_way.equalsIgnoreCase("SHP"))
				{
					paymentInfo.iconID = R.mipmap.ic_gift_pay;
				}
				else if (ProductFunction.isSpecial10DisplayBackMoney() && paymentInfo.pay_way.equalsIgnoreCase("GZH"))// 支持显示工支付，且支付方式为工支付
				{
					paymentInfo.iconID = R.mipmap.ic_gz1;
				}
				else if (paymentInfo.pay_way.equalsIgnoreCase("YLC"))
				{
					paymentInfo.iconID = R.mipmap.ic_upcash;
				}
				else
				{
					paymentInfo.iconID = R.mipmap.ic_cash;
				}
				lstPaymentInfos.add(paymentInfo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sdb != null)
				DbDao.closeDataBase();
		}
		return lstPaymentInfos;
	}

	/**
	 * Looks up one pay_way with a narrower icon map than queryPaymentInfos(). Only RMB, CRD, SAV,
	 * ZFB, WXZ and YLC are assigned an icon here; other codes keep the iconID of a new
	 * PaymentInfo. Returns null when no row matches. Each call logs its result through DbLog with
	 * the current bill number, and an exception is logged there as well.
	 */
	public static PaymentInfo queryPaymentInfos(String payway) {
		PaymentInfo paymentInfo = null;
		Cursor cursor = null;
		try {
			sdb = DbDao.openWDataBase();
			// openWDataBase can return null after a failed open, and this check then skips the
			// query, so the method returns null.
			if(sdb !=null){
				cursor = sdb.rawQuery(
						"select * from t_bd_payment_info where pay_way = ?",
						new String[] { payway });

				if (cursor.moveToNext()) {
					paymentInfo = new PaymentInfo();
					paymentInfo.pay_way = cursor.getString(cursor.getColumnIndex("pay_way"));
					paymentInfo.pay_flag = cursor.getString(cursor.getColumnIndex("pay_flag"));
					paymentInfo.pay_name = cursor.getString(cursor.getColumnIndex("pay_name"));
					paymentInfo.rate = cursor.getDouble(cursor.getColumnIndex("rate"));
					paymentInfo.default_amt = cursor.getDouble(cursor.getColumnIndex("default_amt"));
					paymentInfo.pay_memo = cursor.getString(cursor.getColumnIndex("pay_memo"));
					paymentInfo.other_flag = cursor.getString(cursor.getColumnIndex("other_flag"));
					paymentInfo.is_shc = cursor.getInt(cursor.getColumnIndex("is_shc"));

					if (paymentInfo.pay_way.equalsIgnoreCase("RMB"))
					{
						paymentInfo.iconID = R.mipmap.ic_cash;
					}
					else if (paymentInfo.pay_way.equalsIgnoreCase("CRD"))
					{
						paymentInfo.iconID = R.mipmap.ic_upcash;
					}
					else if (paymentInfo.pay_way.equalsIgnoreCase("SAV"))
					{
						paymentInfo.iconID = R.mipmap.ic_card;
					}
					else if (paymentInfo.pay_way.equalsIgnoreCase("ZFB"))
					{
						paymentInfo.iconID = R.mipmap.ic_alipay;
					}
					else if (paymentInfo.pay_way.equalsIgnoreCase("WXZ"))
					{
						paymentInfo.iconID = R.mipmap.ic_wx;
					}
					else if (paymentInfo.pay_way.equalsIgnoreCase("YLC"))
					{
						paymentInfo.iconID = R.mipmap.ic_upcash;
					}
				}
			}

		} catch (Exception ex) {
			DbLog.writeLog("queryPaymentInfos异常", BillNoUtil.getCurrentBillNo(),"payWay:"+payway+"------"+ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sdb != null)
				DbDao.closeDataBase();
		}
		DbLog.writeLog("queryPaymentInfos", BillNoUtil.getCurrentBillNo(),"payWay:"+payway+"------"+paymentInfo);
		return paymentInfo;
	}

	/**
	 * Returns every row of t_sheet_select_item mapped by readModelList, or an empty list.
	 */
	public static ArrayList<SheetGoodItemInfo> querySheetSelectedItemList()
	{
		ArrayList<SheetGoodItemInfo> lstSelectItemInfos = new ArrayList<SheetGoodItemInfo>(); 
		
		Cursor cursor = null;
		try
		{
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery("select * from t_sheet_select_item", new String[]{});
			if (cursor.getCount() > 0)
			{
				lstSelectItemInfos = 
						DbManagerUtils.readModelList(cursor, SheetGoodItemInfo.class);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (sdb != null)
			{
				DbDao.closeDataBase();
			}
		}
		return lstSelectItemInfos;
		
	}

    /**
     * Returns every stored type, mapped by hand to type_id, type_name and type_parent.
     */
    public static ArrayList<TypeData> querySheetSelectedType() {
        ArrayList<TypeData> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select * from tb_sheet_select_type", new String[0]);
            while (cursor.moveToNext()) {
                TypeData typeData = new TypeData();
                typeData.type_id = cursor.getString(cursor.getColumnIndex("type_id"));
                typeData.type_name = cursor.getString(cursor.getColumnIndex("type_name"));
                typeData.type_parent = cursor.getString(cursor.getColumnIndex("type_parent"));
                arrayList.add(typeData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                closeDataBase();
            }
        }
        return arrayList;
    }

    /**
     * Returns the children of one parent; both sides are trimmed before comparing.
     */
    public static ArrayList<TypeData> querySheetSelectedTypeByParent(String typeParent) {
        ArrayList<TypeData> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select * from tb_sheet_select_type where ltrim(rtrim(type_parent)) = ?", new String[]{typeParent.trim()});
            while (cursor.moveToNext()) {
                TypeData typeData = new TypeData();
                typeData.type_id = cursor.getString(cursor.getColumnIndex("type_id"));
                typeData.type_name = cursor.getString(cursor.getColumnIndex("type_name"));
                typeData.type_parent = cursor.getString(cursor.getColumnIndex("type_parent"));
                arrayList.add(typeData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                closeDataBase();
            }
        }
        return arrayList;
    }

    /**
     * Matches on trimmed ids. Types added through insertSelectType or insertSelectTypeList keep
     * trimmed ids distinct, so this normally returns at most one row.
     */
    public static ArrayList<TypeData> querySheetSelectedTypeById(String typeId) {
        ArrayList<TypeData> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select * from tb_sheet_select_type where ltrim(rtrim(type_id)) = ?", new String[]{typeId.trim()});
            while (cursor.moveToNext()) {
                TypeData typeData = new TypeData();
                typeData.type_id = cursor.getString(cursor.getColumnIndex("type_id"));
                typeData.type_name = cursor.getString(cursor.getColumnIndex("type_name"));
                typeData.type_parent = cursor.getString(cursor.getColumnIndex("type_parent"));
                arrayList.add(typeData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                closeDataBase();
            }
        }
        return arrayList;
    }

    /**
     * Matches item_no exactly, without trimming.
     */
    public static ArrayList<SheetGoodItemInfo> querySheetSelectedItemListByItemNo(String itemNo) {
        ArrayList<SheetGoodItemInfo> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select * from t_sheet_select_item where item_no = ?", new String[]{itemNo});
            if (cursor.getCount() > 0) {
                arrayList = DbManagerUtils.readModelList(cursor, SheetGoodItemInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                closeDataBase();
            }
        }
        return arrayList;
    }

    /**
     * True when at least one row has this exact item_no. Returning from inside the try still runs
     * the finally block, so the cursor and the handle are released.
     */
    public static boolean ExistsSheetSelectedItem(String itemNo) {
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select count(1) as cnt from t_sheet_select_item where item_no = ?", new String[]{itemNo});
            if (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("cnt")) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                closeDataBase();
            }
        }
        return false;
    }

    /**
     * Counts by exact item_barcode. insertSheetSelectedItem stores a blank barcode as "", so
     * asking for "" counts every item inserted without a barcode.
     */
    public static boolean ExistsSheetSelectedItemByBarcode(String itemBarcode) {
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select count(1) as cnt from t_sheet_select_item where item_barcode = ?", new String[]{itemBarcode});
            if (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("cnt")) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                closeDataBase();
            }
        }
        return false;
    }

    /**
     * Counts by exact batch_number. insertSheetSelectedItem stores that field as given, possibly
     * NULL, and a NULL never equals the bound value.
     */
    public static boolean ExistsSheetSelectedItemByBatchNumber(String batchNumber) {
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select count(1) as cnt from t_sheet_select_item where batch_number = ?", new String[]{batchNumber});
            if (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("cnt")) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                closeDataBase();
            }
        }
        return false;
    }

    /**
     * Inserts one selected item as a 60-value row in a transaction, without checking for an
     * existing row. Blank barcode, colour and size fields are set to "" on the caller's object
     * first, so those columns hold "" rather than NULL.
     */
    public static void insertSheetSelectedItem(SheetGoodItemInfo sheetGoodItemInfo) {
        int i;
        try {
            // item_stock is stored as 0/1
            if (sheetGoodItemInfo.item_stock) {
                i = 1;
            } else {
                i = 0;
            }
            if (TextUtils.isEmpty(sheetGoodItemInfo.item_barcode)) {
                sheetGoodItemInfo.item_barcode = "";
            }
            if (TextUtils.isEmpty(sheetGoodItemInfo.color_code)) {
                sheetGoodItemInfo.color_code = "";
            }
            if (TextUtils.isEmpty(sheetGoodItemInfo.size_code)) {
                sheetGoodItemInfo.size_code = "";
            }
            if (TextUtils.isEmpty(sheetGoodItemInfo.color_name)) {
                sheetGoodItemInfo.color_name = "";
            }
            if (TextUtils.isEmpty(sheetGoodItemInfo.size_name)) {
                sheetGoodItemInfo.size_name = "";
            }
            // The slot order must follow the insert's column list exactly. price fills both slot
            // 10, which goes to the in_price column, and slot 28, which goes to the price column.
            // Adding a column means adding its name, a placeholder and a slot, and enlarging the
            // array.
            Object[] objArr = new Object[60];
            objArr[0] = sheetGoodItemInfo.item_no;
            objArr[1] = sheetGoodItemInfo.item_name;
            objArr[2] = sheetGoodItemInfo.item_subname;
            objArr[3] = sheetGoodItemInfo.item_subno;
            objArr[4] = sheetGoodItemInfo.item_size;
            objArr[5] = sheetGoodItemInfo.unit_no;
            objArr[6] = sheetGoodItemInfo.item_clsno;
            objArr[7] = sheetGoodItemInfo.item_clsname;
            objArr[8] = sheetGoodItemInfo.main_supcust;
            objArr[9] = sheetGoodItemInfo.purchase_spec;
            objArr[10] = sheetGoodItemInfo.price;
            objArr[11] = sheetGoodItemInfo.sale_price;
            objArr[12] = sheetGoodItemInfo.vip_price;
            objArr[13] = sheetGoodItemInfo.base_price;
            objArr[14] = sheetGoodItemInfo.trans_price;
            objArr[15] = sheetGoodItemInfo.sale_min_price;
            objArr[16] = sheetGoodItemInfo.item_pricetype;
            objArr[17] = Integer.valueOf(i);
            objArr[18] = sheetGoodItemInfo.stock_qty;
            objArr[19] = sheetGoodItemInfo.valid_price;
            objArr[20] = sheetGoodItemInfo.other_price;
            objArr[21] = sheetGoodItemInfo.enable_discount;
            objArr[22] = sheetGoodItemInfo.change_price;
            objArr[23] = sheetGoodItemInfo.combine_sta;
            objArr[24] = sheetGoodItemInfo.batch_number;
            objArr[25] = sheetGoodItemInfo.produce_date;
            objArr[26] = sheetGoodItemInfo.valid_date;
            objArr[27] = sheetGoodItemInfo.valid_days;
            objArr[28] = sheetGoodItemInfo.price;
            objArr[29] = sheetGoodItemInfo.cost_price;
            objArr[30] = sheetGoodItemInfo.week_sum_qty;
            objArr[31] = sheetGoodItemInfo.month_sum_qty;
            objArr[32] = sheetGoodItemInfo.base_price1;
            objArr[33] = sheetGoodItemInfo.base_price2;
            objArr[34] = sheetGoodItemInfo.base_price3;
            objArr[35] = sheetGoodItemInfo.base_price4;
            objArr[36] = sheetGoodItemInfo.base_price5;
            objArr[37] = sheetGoodItemInfo.base_price6;
            objArr[38] = sheetGoodItemInfo.base_price7;
            objArr[39] = sheetGoodItemInfo.base_price8;
            objArr[40] = sheetGoodItemInfo.item_barcode;
            objArr[41] = sheetGoodItemInfo.color_code;
            objArr[42] = sheetGoodItemInfo.size_code;
            objArr[43] = sheetGoodItemInfo.color_name;
            objArr[44] = sheetGoodItemInfo.size_name;
            objArr[45] = sheetGoodItemInfo.memo;
            objArr[46] = sheetGoodItemInfo.po_cycle;
            objArr[47] = sheetGoodItemInfo.d_stock_qty;
            objArr[48] = sheetGoodItemInfo.serials_allow_flag;
            objArr[49] = sheetGoodItemInfo.vip_price2;
            objArr[50] = sheetGoodItemInfo.place_name;
            objArr[51] = sheetGoodItemInfo.place_no;
            objArr[52] = sheetGoodItemInfo.yh_qty_max;
            objArr[53] = sheetGoodItemInfo.supitem_pi;
            objArr[54] = sheetGoodItemInfo.multiunit_no;
            objArr[55] = sheetGoodItemInfo.multiunit_name;
            objArr[56] = sheetGoodItemInfo.multunit_spec;
            objArr[57] = sheetGoodItemInfo.multiunit_saleprice;
            objArr[58] = sheetGoodItemInfo.last_price;
            objArr[59] = sheetGoodItemInfo.price_pf;
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("insert into t_sheet_select_item (item_no,item_name,item_subname,item_subno,item_size,unit_no,item_clsno,item_clsname,main_supcust,purchase_spec,in_price,sale_price,vip_price,base_price,trans_price,sale_min_price,item_pricetype,item_stock,stock_qty,valid_price,other_price,enable_discount,change_price,combine_sta,batch_number,produce_date,valid_date,valid_days,price,cost_price,week_sum_qty,month_sum_qty,base_price1,base_price2,base_price3,base_price4,base_price5,base_price6,base_price7,base_price8,item_barcode,color_code,size_code,color_name,size_name,memo,po_cycle,d_stock_qty,serials_allow_flag,vip_price2,place_name,place_no,yh_qty_max,supitem_pi,multiunit_no,multiunit_name,multunit_spec,multiunit_saleprice,last_price,price_pf) values (?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?, ?,?,  ?,?,?,?,   ?,?,?,?,?,?,?,?,?,?,?  ,?,?,?,?,?,?,?,?  ,?,?,?,?,?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?) ", objArr);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("ccc", e.getMessage());
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Empties tb_sheet_select_type in a transaction.
     */
    public static void deleteSheetSelectedType() {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from tb_sheet_select_type", new String[0]);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Deletes by exact type_id, while the insert methods compare trimmed ids, so removing a stored
     * id with surrounding spaces needs the exact stored value.
     */
    public static void deleteSheetSelectedType(String typeId) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from tb_sheet_select_type where type_id = ?", new String[]{typeId});
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Deletes every selected item with this exact item_no.
     */
    public static void deleteSheetSelectedItem(String itemNo) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from t_sheet_select_item where item_no = ?", new String[]{itemNo});
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Deletes by exact item_barcode; passing "" removes every item that was stored without a
     * barcode.
     */
    public static void deleteSheetSelectedItemByBarcode(String itemBarcode) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from t_sheet_select_item where item_barcode = ?", new String[]{itemBarcode});
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Deletes by exact batch_number; rows whose batch_number is NULL are not matched.
     */
    public static void deleteSheetSelectedItemByBatchNumber(String batchNumber) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from t_sheet_select_item where batch_number = ?", new String[]{batchNumber});
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Empties t_sheet_select_item in a transaction.
     */
    public static void clearSheetSelectedItem() {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from t_sheet_select_item");
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

    /**
     * Empties tb_sheet_select_type in a transaction.
     */
    public static void clearSheetSelectedType() {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from tb_sheet_select_type");
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }


    /**
     * Replaces menu_grants with Lstmenu. The delete and the inserts share one transaction, so a
     * failure keeps the previous grants. A null or empty list does nothing, so the old grants also
     * stay.
     */
    public static void insertMenuList(List<t_ipad_pos_menu> Lstmenu) {
        if (Lstmenu != null && Lstmenu.size() > 0) {
            try {
                sdb = openWDataBase();
                sdb.beginTransaction();
                sdb.execSQL("delete from menu_grants");
                for (t_ipad_pos_menu t_ipad_pos_menu : Lstmenu) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("menu_id", t_ipad_pos_menu.menu_id);
                    contentValues.put("menu_name", t_ipad_pos_menu.menu_name);
                    contentValues.put("grants", t_ipad_pos_menu.grants);
                    sdb.insert("menu_grants", null, contentValues);
                }
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sdb != null) {
                    sdb.endTransaction();
                    closeDataBase();
                }
            }
        }
    }

	/**
	 * Returns the first menu_grants row whose trimmed menu_id equals the trimmed argument, or
	 * null. A null menu_id throws on trim, which is caught and gives null.
	 */
	public static t_ipad_pos_menu queryGransByMenuId(String menu_id) {
		Cursor cursor = null;
		t_ipad_pos_menu treturn = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from menu_grants where ltrim(rtrim(menu_id)) = ?",
					new String[] { menu_id.trim() });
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
		return treturn;
	}

	//*****打印设置*************************************************************
	// 添加打印设置到本地
	public static void insertPrintSettingsItems(ArrayList<PrintSettings> items) {
		// Appends each setting through writeModel with _id excluded, in one transaction. Existing
		// rows are not removed, so the caller has to clear a print type first, for example with
		// deletePrintSettingsBy_print_type, to avoid keeping old entries.
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			ArrayList<String> deletfiled = new ArrayList<String>();
			deletfiled.add("_id");

			for (PrintSettings m : items) {
				DbManagerUtils.writeModel(m, "print_settings", deletfiled, sdb);
			}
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
		// Returns all settings of one print_type, or an empty list.
		Cursor cursor = null;
		ArrayList<PrintSettings> treturn = new ArrayList<PrintSettings>();
		try {
			sdb = DbDao.openRDataBase();
			String sql = "select * from print_settings where print_type = ? ";
			cursor = sdb.rawQuery(sql, new String[] { String.valueOf(print_type)});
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
		// Returns only the settings of the type whose is_print is 1.
		Cursor cursor = null;
		ArrayList<PrintSettings> treturn = new ArrayList<PrintSettings>();
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from print_settings where is_print=1 and print_type = ? ",
					new String[] { String.valueOf(print_type)});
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
		// Saves the whole model onto the row with its _id in a transaction, passing null as the
		// exclusion list.
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			DbManagerUtils.updateModel(setting, "print_settings", null,
					"_id = ? ", new Object[] { setting._id }, sdb);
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
		// Removes all settings of one print_type in a transaction.
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			String sql = "delete from print_settings where print_type = ?";
			sdb.execSQL(sql,new String[] { String.valueOf(print_type)});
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
		// Replaces product_branch_type_function with items in one transaction. Because the delete
		// is part of it, an error restores the earlier rows. An empty list commits an empty table,
		// while a null list throws in the loop, which rolls back and keeps the old rows.
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			sdb.execSQL("delete from " + "product_branch_type_function");

			ArrayList<String> deletfiled = new ArrayList<String>();
			deletfiled.add("_id");

			for (Product_branchtype_function_Factory.Product_branchtype_function m : items) {
				DbManagerUtils.writeModel(m, "product_branch_type_function",
						deletfiled, sdb);
			}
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

	/**
	 * Returns the first row whose trimmed function_name and trade_type equal the trimmed
	 * arguments. The object is created through Product_branchtype_function_Factory.produce and
	 * filled by readModel. Returns null when no row matches, or when an argument is null, since
	 * trim then throws and the exception is caught.
	 */
	public static Product_branchtype_function_Factory.Product_branchtype_function queryBranchType_Not_GransByMenuId(
			String function_name, String trade_type) {
		Cursor cursor = null;
		Product_branchtype_function_Factory.Product_branchtype_function treturn = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb
					.rawQuery(
							"select * from product_branch_type_function where ltrim(rtrim(function_name)) = ? and  ltrim(rtrim(trade_type)) = ? ",
							new String[] { function_name.trim(),
									trade_type.trim() });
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
