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

/**
 * Helper around one shared SQLiteDatabase handle. Every open call must be matched by exactly one
 * closeDataBase call, because the handle is opened on the first open and closed on the last close.
 */
public class DbDao {

    private static String TAG = "DbDao";

    private static DataBase db;

    private static SQLiteDatabase sdb;

    /**
     * Count of callers holding the shared handle. For example, two opens and then two closes take
     * it 0→1→2→1→0, and only the final step closes sdb.
     */
    private static AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Opens a writable handle so the tables can be created. If that fails it falls back to a
     * readable one. The finally block then gives back the count taken here, so the handle is not
     * left open after startup.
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
     * Only the caller that raises the count from 0 to 1 really opens the database. Later callers
     * get the handle already in sdb, even if it was opened read-only. The count is raised even
     * when opening throws, so the caller still owes one closeDataBase.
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
     * Closes the handle only when the count drops back to 0. Earlier calls just release one
     * reference.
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

    public static String getDatabasePath(Context context) {
        return context.getDatabasePath("mobile_pos_db").getPath();
    }

    /**
     * tableName is pasted unquoted into the SQL, so it must be a plain table name. If the
     * transaction is ended without being marked successful, SQLite rolls back the delete.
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
     * Writes every entry as an insert-or-update inside one transaction, so one failure rolls back
     * the whole map. A null or empty map returns before opening anything.
     */
    public static void setSysParms(Context context, HashMap<String, String> props) {
        System.currentTimeMillis();

        if (props == null || props.size() <= 0)
            return;
        SQLiteDatabase sqlitedatabase = openWDataBase();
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
                // The value stored under this key (any letter case) is encrypted with LibUtil
                // before it is written.
                if (key.equalsIgnoreCase("ic_m1_password")) {
                    LibUtil libUtil = new LibUtil(context);
                    value = libUtil.NewEncrypt(value);
                }
                values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                // Checks for an existing row first so that a repeated key updates that row instead
                // of adding a second one.
                cursor = sqlitedatabase.rawQuery("select count(1) as cnt from sys_parms where [key] = ?", new String[]{key});
                if (cursor.moveToNext()) {
                    cnt = cursor.getInt(0);
                } else {
                    cnt = 0;
                }
                cursor.close();
                if (cnt == 0) {
                    sqlitedatabase.insert("sys_parms", null, values);
                } else {
                    sqlitedatabase.update("sys_parms", values, "key = ?", new String[]{key});
                }
            }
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
     * Single-key upsert with no transaction. The update branch changes only the value column and
     * leaves key as it is.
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
     * Returns "" when the key has no row.
     */
    public static String getSysParms(String key) {
        return getSysParms(key, "");
    }

    /**
     * Returns defaultValue when no row matches or the query throws.
     */
    public synchronized static String getSysParms(String key, String defaultValue) {
        Cursor ca = null;
        try {
            sdb = openWDataBase();
            ca = sdb.rawQuery("select * from sys_parms where [key] = ?", new String[]{key});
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
     * Keeps a fixed set of keys across a wipe of sys_parms. The values must be read before the
     * delete.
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

        // Every listed key is written back, even one that had no row before. It then holds the
        // read default: "" in most cases, "0" for deviceType.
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
     * Returns an empty map when the table is empty or the query fails. If a key appears in more
     * than one row, the last row read wins.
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
     * Inserts only types whose trimmed type_id is not already stored. Both sides are trimmed, so "
     * 01" matches "01". Rows inserted earlier in this loop are visible to the query in the same
     * transaction, so a repeated id in the list is inserted once. Any exception rolls back the
     * whole list.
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
     * Single-item form of insertSelectTypeList with the same trimmed-id check.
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
     * Caller must already hold an open count and its own transaction. This method only builds and
     * inserts the row.
     */
    private static void insertSelectType(final SQLiteDatabase db, TypeData TypeData) {
        ContentValues cv = new ContentValues();
        cv.put("type_id", TypeData.type_id);
        cv.put("type_name", TypeData.type_name);
        cv.put("type_parent", TypeData.type_parent);

        db.insert("tb_sheet_select_type", null, cv);
    }

    /**
     * Caller owns the open count and the transaction. The unit_name column is filled from unit_no.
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
     * Replaces the entire sale_flow table with tmpList. The delete and all inserts share one
     * transaction, so a failure leaves the old rows in place. A null or empty list returns early
     * and leaves the table unchanged.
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
     * Runs without a transaction. It does not write item_source_no, isPreSale or item_stock, so
     * those columns keep their stored values.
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
            // Rows are matched by item_no and flow_id when hasInputCommodity is true. Otherwise
            // they are matched by item_no, _id and isFreshCode. The values are passed as strings
            // via String.valueOf.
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
     * There is no where clause, so every row in sale_flow gets this flow_no.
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

}
