/*
 * Holds the local SQLite copy of downloaded master data and of locally saved sheets, through
 * static methods that share the handle sDb; sDb stays null until init runs, so init must come
 * first. The list writers store each list in one transaction, either through DbManagerUtils or
 * through compiled statements that update an existing key or insert a new one. The delete_*
 * methods and clear empty tables, and t_bd_breakpoint keeps a progress value per table. Queries
 * bind their parameters, page with LIMIT/OFFSET and attach color/size rows when
 * ProductFunction.isHaveColorSize() is true. Sheets are a t_im_sheet_master_f row plus
 * t_im_sheet_detail_f rows joined by sheet_no.
 */
package com.taltetro.downloaddata.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.CrSheetSaveRequest;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.DbGoodItemInfo;
import com.taltetro.data.DbItemCls;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemClass;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.SelectApSheetSingleResponse;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.TypeData;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_init;
import com.taltetro.data.t_im_check_master;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.bean.t_bd_branch_info;
import com.taltetro.downloaddata.bean.t_bd_supcust_info;
import com.taltetro.downloaddata.bean.t_rm_cashier;
import com.taltetro.downloaddata.bean.t_sys_operator;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All behaviour sits in static members working on the static sDb, so every caller in the process
 * shares one connection and one transaction state. A transaction begun by one method must end
 * before another method begins its own, or the inner one nests inside it.
 */
public class DownloadDataDbDao {

    /**
     * Used as the log tag when the class-list queries report how many rows they found.
     */
    private static final String TAG = DownloadDataDbDao.class.getSimpleName();
    /**
     * Assigned only in init, writable if possible and readable otherwise; every query and write
     * below goes through it.
     */
    private static SQLiteDatabase sDb;

    /**
     * Holds no state; an instance adds nothing to the static calls.
     */
    public DownloadDataDbDao() {

    }

    /***
     * 初始化数据库连接
     */
    public static void init(Context context) {
        // Each init call builds a new helper and replaces sDb, so calling it twice leaves the
        // earlier handle unreferenced here.
        DownloadDataBase instance = new DownloadDataBase(context);
        try {
            // createTable runs on the writable handle right after it opens, so the tables exist
            // before any insert or query below touches them.
            sDb = instance.getWritableDatabase();
            instance.createTable(sDb);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Reached when opening for writing or createTable throws; sDb is then the readable
            // handle, and the write methods below depend on whether that handle accepts writes.
            sDb = instance.getReadableDatabase();
        }
    }

    /***
     * 插入 商品大类 t_bd_item_cls
     *
     * @param goodCls
     * @throws Exception
     */
    public static void insert_t_bd_item_cls_List(List<DbItemCls> goodCls) throws Exception {
        // The transaction pattern used by most list writers: begin, write, mark successful, and
        // always end in finally. If the write throws, setTransactionSuccessful is skipped, so
        // endTransaction rolls back every row of the list, and the exception is rethrown
        // unchanged.
        try {
            sDb.beginTransaction();
            // 执行插入
            DbManagerUtils.<DbItemCls>writeModelList(goodCls, "t_bd_item_cls", null, sDb);
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            sDb.endTransaction();
        }
    }

    /***
     * 插入 商品分类 t_bd_item_class
     *
     * @param goodClss
     * @throws Exception
     */
    public static void insert_t_bd_item_class(List<ItemClass> goodClss) throws Exception {
        // Upserts item classes by item_clsno: each element is trimmed, counted by key, then
        // inserted when the count is 0 or updated in place otherwise. Example: a list holding " 01
        // " twice inserts "01" the first time and updates it the second time.
        try {
            sDb.beginTransaction();
            // 执行插入
            SQLiteStatement stmt = sDb
                    .compileStatement("insert into t_bd_item_class(item_clsno, item_clsname, cls_parent) values(?, ?, ?)");
            SQLiteStatement stmt_delete = sDb
                    .compileStatement("delete from t_bd_item_class where item_clsno = ?");
            SQLiteStatement stmt_update = sDb
                    .compileStatement("update  t_bd_item_class set item_clsno = ?, item_clsname = ?, cls_parent = ?  where item_clsno  = ? ");
            SQLiteStatement stmt_find = sDb
                    .compileStatement("select count(1) from t_bd_item_class  where item_clsno = ?");
            // The four statements are compiled once per call and reused for every element;
            // clearBindings at the top of each pass stops values left from the previous element
            // from carrying over.
            for (ItemClass gc : goodClss) {
                stmt.clearBindings();
                stmt_delete.clearBindings();
                stmt_update.clearBindings();
                stmt_find.clearBindings();
                // The trimmed values are written back into the caller's ItemClass objects, so the
                // caller sees them changed afterwards. A null item_clsno, cls_parent or
                // item_clsname throws NullPointerException here, which rolls back the whole list.
                gc.item_clsno = gc.item_clsno.trim();
                gc.cls_parent = gc.cls_parent.trim();
                gc.item_clsname = gc.item_clsname.trim();
                stmt_find.bindString(1, gc.item_clsno);
                // simpleQueryForLong returns the single count(1) value, so isFind is true whenever
                // at least one row already carries this key.
                boolean isFind = stmt_find.simpleQueryForLong() > 0;
                if (!isFind) {
                    stmt.bindString(1, gc.item_clsno);
                    stmt.bindString(2, gc.item_clsname);
                    stmt.bindString(3, gc.cls_parent);
                    stmt.executeInsert();
                } else {
                    // Parameter 4 is the WHERE key and parameter 1 rewrites the same trimmed
                    // value, so the key itself never changes here.
                    stmt_update.bindString(1, gc.item_clsno);
                    stmt_update.bindString(2, gc.item_clsname);
                    stmt_update.bindString(3, gc.cls_parent);
                    stmt_update.bindString(4, gc.item_clsno);
                    stmt_update.executeUpdateDelete();
                }
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            sDb.endTransaction();
        }
    }

    /***
     * 插入 基础信息 t_bd_base_code
     *
     * @param baseCodes
     * @throws Exception
     */
    public static void insert_t_bd_base_code_List(List<DbBaseCode> baseCodes) throws Exception {
        try {
            sDb.beginTransaction();
            // 执行插入
            DbManagerUtils.<DbBaseCode>writeModelList(baseCodes, "t_bd_base_code", null, sDb);
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            // Unlike the sibling writers, this one wraps the failure in a new Exception. Callers
            // therefore receive the original error as the cause, not as the thrown type.
            throw new Exception(e);
        } finally {
            sDb.endTransaction();
        }
    }

    /***
     * 插入 调单信息
     *
     * @param modelList
     */
    public static void insert_t_im_check_init_List(List<t_im_check_init> modelList) {
        // Every row goes through insert_t_im_check_init_F inside one transaction. Any failure is
        // printed and swallowed, so the caller gets no exception, and the rows already inserted in
        // this call are rolled back because success was never marked.
        try {
            sDb.beginTransaction();
            // 执行插入
            for (t_im_check_init model : modelList) {
                insert_t_im_check_init_F(model);
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /***
     * 插入 调单信息
     *
     * @param model
     */
    public static void insert_t_im_check_init_F(t_im_check_init model) {
        // The array order must match the 24 column names and placeholders in the SQL below one to
        // one. Adding a column means adding it in the same position in both places.
        Object[] objs = new Object[]
                {model.sheet_no, model.oper_date, model.oper_range, model.oper_range_name, model.check_cls, model.check_cls_name,
                        model.oper_id, model.confirm_man, model.work_date, model.approve_flag, model.start_time, model.end_time,
                        model.memo, model.other1, model.other2, model.branch_flag, model.com_flag, model.check_season, model.other3,
                        model.sheet_amt, model.num1, model.num2, model.branch_no, model.branch_name,};
        // execSQL binds objs positionally and runs on sDb directly. Called outside a transaction,
        // as it may be since it is public, each row commits on its own.
        sDb.execSQL("insert into t_im_check_init(sheet_no, oper_date, oper_range, oper_range_name," +
                "check_cls, check_cls_name, oper_id, confirm_man," +
                "work_date, approve_flag, start_time, end_time," +
                "memo, other1, other2, branch_flag," +
                "com_flag, check_season, other3, sheet_amt," +
                "num1, num2,branch_no,branch_name) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                objs);
    }


    /***
     * 插入 抛账收银员
     *
     * @param cashiers
     * @throws Exception
     */
    public static void insert_t_rm_cashier(List<t_rm_cashier> cashiers) throws Exception {
        // Same begin, mark and end pattern as the item-class writer: a failure rolls back every
        // cashier in the list and is rethrown.
        try {
            sDb.beginTransaction();
            // 执行插入
            DbManagerUtils.<t_rm_cashier>writeModelList(cashiers, "t_rm_cashier", null, sDb);
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            sDb.endTransaction();
        }
    }

    /***
     * 插入 操作员
     *
     * @param cashiers
     */
    public static void insert_t_sys_operator(List<t_sys_operator> cashiers) {
        // Unlike the cashier writer, this one prints and swallows a failure. The caller cannot
        // tell that no operator was stored, because the rollback leaves the table as it was before
        // the call.
        try {
            sDb.beginTransaction();
            // 执行插入
            DbManagerUtils.<t_sys_operator>writeModelList(cashiers, "t_sys_operator", null, sDb);
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /***
     * 插入权限列表
     *
     * @param menus
     */
    public static void insert_t_bd_grant(ArrayList<t_ipad_pos_menu> menus, String operId, String operType) {
        try {
            sDb.beginTransaction();

            // One SQL string is reused for every menu; operId and operType are the same on every
            // row, so one call stores one operator's full grant list.
            String query = "insert into t_bd_grant(oper_id, oper_type,menu_id, menu_name, grants) values(?,?,?,?,?)";
            for (t_ipad_pos_menu menu : menus) {
                // menu_id, menu_name and grants come from each menu object; a failure on any row
                // rolls back every grant written in this call.
                Object[] objs = new Object[]{operId, operType, menu.menu_id, menu.menu_name, menu.grants};
                sDb.execSQL(query, objs);
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /***
     * 插入 商店信息 t_bd_branch_info
     *
     * @param branches
     * @throws Exception
     */
    public static void insert_t_bd_branch_info(List<t_bd_branch_info> branches) throws Exception {
        // Writes the branch list in one transaction; any failure rolls back the whole list and is
        // rethrown.
        try {
            sDb.beginTransaction();
            // 执行插入
            DbManagerUtils.<t_bd_branch_info>writeModelList(branches, "t_bd_branch_info", null, sDb);
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Stores suppliers in one transaction; a failure is only printed, and the rollback leaves
     * t_bd_supcust_info as it was before the call.
     */
    public static void insert_t_bd_supcust_info(List<t_bd_supcust_info> infos) {
        try {
            sDb.beginTransaction();
            // 执行插入
            DbManagerUtils.<t_bd_supcust_info>writeModelList(infos, "t_bd_supcust_info", null, sDb);
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }


    /****
     * 删除商品大类表内容
     */
    public static void delete_t_bd_item_cls() {
        // Table-clearing helpers like this one only pass a table name and sDb to
        // DbManagerUtils.delete; clear calls them in sequence.
        DbManagerUtils.delete("t_bd_item_cls", sDb);
    }

    /****
     * 删除商品分类表内容
     */
    public static void delete_t_bd_item_class() {
        DbManagerUtils.delete("t_bd_item_class", sDb);
    }

    /****
     * 删除基础信息表内容
     */
    public static void delete_t_bd_base_code() {
        DbManagerUtils.delete("t_bd_base_code", sDb);
    }

    /****
     * 删除商品信息表内容
     */
    public static void delete_t_bd_item_info() {
        DbManagerUtils.delete("t_bd_item_info", sDb);
    }

    /****
     * 删除条码信息表内容
     */
    public static void delete_t_bd_item_barcode() {
        DbManagerUtils.delete("t_bd_item_barcode", sDb);
    }

    /****
     * 删除子码信息表内容
     */
    public static void delete_t_bd_item_subcode() {
        DbManagerUtils.delete("t_bd_item_subcode", sDb);
    }

    // 删除数据
    public static int delete_im_sheet(String sheetNo) {
        // Deletes one sheet from both sheet tables inside one transaction, so the master and its
        // details go together or stay together.
        int res = 0;
        try {
            sDb.beginTransaction();
            // 执行删除
            res = sDb.delete("t_im_sheet_master_f", "sheet_no = ?", new String[]{sheetNo});
            // The detail delete result is ignored; a sheet_no with details but no master still has
            // its details removed, and 0 is returned.
            sDb.delete("t_im_sheet_detail_f", "sheet_no = ?", new String[]{sheetNo});
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            sDb.endTransaction();
        }
        return res;
    }

    /****
     * 单据主表 删除
     */
    public static void delete_t_im_sheet_master() {
        // Removes all locally stored sheet masters; the matching detail rows are cleared
        // separately by delete_t_im_sheet_detail.
        DbManagerUtils.delete("t_im_sheet_master_f", sDb);
    }

    /****
     * 单据子表 删除
     */
    public static void delete_t_im_sheet_detail() {
        DbManagerUtils.delete("t_im_sheet_detail_f", sDb);
    }

    /****
     * 删除调单
     */
    public static void delete_pd_t_im_check_init() {
        DbManagerUtils.delete("t_im_check_init", sDb);
    }

    /****
     * 删除收银员
     */
    public static void delete_t_rm_cashier() {
        DbManagerUtils.delete("t_rm_cashier", sDb);
    }

    /****
     * 删除操作员
     */
    public static void delete_t_sys_operator() {
        DbManagerUtils.delete("t_sys_operator", sDb);
    }

    /****
     * 删除门店信息
     */
    public static void delete_t_bd_branch_info() {
        DbManagerUtils.delete("t_bd_branch_info", sDb);
    }

    public static void delete_t_bd_supcust_info() {
        DbManagerUtils.delete("t_bd_supcust_info", sDb);
    }

    public static void delete_t_bd_grant() {
        DbManagerUtils.delete("t_bd_grant", sDb);
    }

    /**
     * Returns top-level rows of t_bd_item_cls, meaning rows whose cls_parent is exactly the empty
     * string, mapped to GoodClsInfo. A non-empty argument narrows this to the one top-level class
     * with that item_clsno.
     */
    public static ArrayList<GoodClsInfo> query_Cls(String cls_asrent) {
        Cursor cursor = null;
        // TextUtils.isEmpty treats null and "" alike, so either one lists every top-level class.
        // Rows whose cls_parent is NULL do not match =''.
        if (TextUtils.isEmpty(cls_asrent))
            cursor = sDb.rawQuery("select * from t_bd_item_cls where cls_parent=''", new String[]{});
        else
            cursor = sDb.rawQuery("select * from t_bd_item_cls where cls_parent=''" + " and item_clsno=?", new String[]{cls_asrent});
        ArrayList<GoodClsInfo> types = new ArrayList<GoodClsInfo>();
        try {
            int row = cursor.getCount();
            if (row > 0) {
                Loger.e(TAG, "row = " + row);
                // Walks the cursor by absolute position; a query error is printed and an empty or
                // partly filled list is returned, and the cursor is still closed in finally.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    GoodClsInfo gci = new GoodClsInfo();
                    gci.type_name = cursor.getString(cursor.getColumnIndex("item_clsname"));
                    gci.type_no = cursor.getString(cursor.getColumnIndex("item_clsno"));
                    types.add(gci);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return types;
    }

    /****
     * 获取商品大类大类列表
     *
     * @return
     */
    public static ArrayList<DbItemCls> query_top_t_bd_item_cls() {
        Cursor cursor = null;
        ArrayList<DbItemCls> models = new ArrayList<DbItemCls>();
        try {
            // Same top-level filter as query_Cls, but the rows are read into DbItemCls through
            // DbManagerUtils.readModelList instead of being mapped column by column.
            cursor = sDb.rawQuery("select * from t_bd_item_cls where cls_parent=''", new String[]{});
            if (cursor.getCount() > 0) {
                models = DbManagerUtils.<DbItemCls>readModelList(cursor, DbItemCls.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /****
     * 获取商店信息
     * query_t_bd_branch_info
     *
     * @param condition 查询条件
     * @return
     */
    public static ArrayList<BranchInfo> query_t_bd_branch_info(String condition) {
        Cursor cursor = null;
        ArrayList<BranchInfo> models = new ArrayList<BranchInfo>();
        try {
            // Matches trans_no as a substring. Because the pattern is built by string
            // concatenation, a null condition becomes the literal text "null" and matches only
            // values that contain it.
            cursor = sDb.rawQuery("select * from t_bd_branch_info where trans_no like ?", new String[]{"%" + condition + "%"});
            if (cursor.getCount() > 0) {
                models = DbManagerUtils.<BranchInfo>readModelList(cursor, BranchInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /****
     * 获取基础信息表列表
     *
     * @return
     */
    public static ArrayList<DbBaseCode> query_t_bd_base_code() {
        Cursor cursor = null;
        ArrayList<DbBaseCode> models = new ArrayList<DbBaseCode>();
        try {
            // Returns every base-code row of every type; the overload below limits the result to
            // one type_no.
            cursor = sDb.rawQuery("select * from t_bd_base_code", new String[]{});
            if (cursor.getCount() > 0) {
                models = DbManagerUtils.<DbBaseCode>readModelList(cursor, DbBaseCode.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /****
     * 获取基础信息表列表
     *
     * @return
     */
    public static ArrayList<DbBaseCode> query_t_bd_base_code(String type_no) {
        Cursor cursor = null;
        ArrayList<DbBaseCode> models = new ArrayList<DbBaseCode>();
        try {
            // type_no is bound as given, so leading or trailing spaces in stored values make rows
            // fail to match.
            cursor = sDb.rawQuery("select * from t_bd_base_code where type_no=?", new String[]{type_no});
            if (cursor.getCount() > 0) {
                models = DbManagerUtils.<DbBaseCode>readModelList(cursor, DbBaseCode.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /****
     * 获取商品分类列表
     *
     * @param type       查询类型（为空时取全部，TOP 取顶级分类，CHILD 取子分类，其他按分类编号查询）
     * @param cls_asrent 父分类编号或分类编号
     * @return
     */
    public static ArrayList<ItemClass> query_Class(String type, String cls_asrent) {
        // type selects the filter: empty or null lists every class, "TOP" lists classes with an
        // empty cls_parent, "CHILD" lists the children of cls_asrent, and any other value looks up
        // cls_asrent as an exact item_clsno. The comparisons are case-sensitive, so "top" takes
        // the exact-number path.
        Cursor cursor = null;
        if (TextUtils.isEmpty(type))
            cursor = sDb.rawQuery("select * from t_bd_item_class", new String[]{});
        else {
            // equals is called only after the isEmpty check, so a null type never reaches it and
            // cannot throw here.
            if (type.equals("TOP"))
                cursor = sDb.rawQuery("select * from t_bd_item_class where cls_parent=''", new String[]{});
            else if (type.equals("CHILD"))
                cursor = sDb.rawQuery("select * from t_bd_item_class where cls_parent=?", new String[]{cls_asrent});
            else
                cursor = sDb.rawQuery("select * from t_bd_item_class where item_clsno=?", new String[]{cls_asrent});
        }
        ArrayList<ItemClass> types = new ArrayList<ItemClass>();
        try {
            int row = cursor.getCount();
            if (row > 0) {
                Loger.e(TAG, "row = " + row);
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ItemClass gci = new ItemClass();
                    gci.item_clsno = cursor.getString(cursor.getColumnIndex("item_clsno"));
                    gci.item_clsname = cursor.getString(cursor.getColumnIndex("item_clsname"));
                    gci.cls_parent = cursor.getString(cursor.getColumnIndex("cls_parent"));
                    types.add(gci);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return types;
    }

    /**
     * Looks up one class by exact item_clsno and maps it to GoodClsInfo. A missing class gives an
     * empty list, not null.
     */
    public static ArrayList<GoodClsInfo> query_Class(String cls_asrent) {
        Cursor cursor = null;
        cursor = sDb.rawQuery("select * from t_bd_item_class where item_clsno=?", new String[]{cls_asrent});
        ArrayList<GoodClsInfo> types = new ArrayList<GoodClsInfo>();
        try {
            int row = cursor.getCount();
            if (row > 0) {
                Loger.e(TAG, "row = " + row);
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    GoodClsInfo gci = new GoodClsInfo();
                    gci.type_no = cursor.getString(cursor.getColumnIndex("item_clsno"));
                    gci.type_name = cursor.getString(cursor.getColumnIndex("item_clsname"));
                    types.add(gci);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return types;
    }

    /****
     * 获取商品分类列表
     *
     * @param type       查询类型（为空时取全部，TOP 取顶级分类，CHILD 取子分类，其他按分类编号查询）
     * @param cls_asrent 父分类编号或分类编号
     * @return
     */
    public static ArrayList<TypeData> query_Class_TypeData(String type, String cls_asrent) {
        // Same four-way choice on type as query_Class, but each row becomes a TypeData whose
        // type_id, type_name and type_parent take item_clsno, item_clsname and cls_parent.
        Cursor cursor = null;
        if (TextUtils.isEmpty(type))
            cursor = sDb.rawQuery("select * from t_bd_item_class", new String[]{});
        else {
            if (type.equals("TOP"))
                cursor = sDb.rawQuery("select * from t_bd_item_class where cls_parent=''", new String[]{});
            else if (type.equals("CHILD"))
                cursor = sDb.rawQuery("select * from t_bd_item_class where cls_parent=?", new String[]{cls_asrent});
            else
                cursor = sDb.rawQuery("select * from t_bd_item_class where item_clsno=?", new String[]{cls_asrent});
        }
        ArrayList<TypeData> types = new ArrayList<TypeData>();
        try {
            int row = cursor.getCount();
            if (row > 0) {
                Loger.e(TAG, "row = " + row);
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    TypeData gci = new TypeData();
                    gci.type_id = cursor.getString(cursor.getColumnIndex("item_clsno"));
                    gci.type_name = cursor.getString(cursor.getColumnIndex("item_clsname"));
                    gci.type_parent = cursor.getString(cursor.getColumnIndex("cls_parent"));
                    types.add(gci);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return types;
    }

    public static ArrayList<SupcustInfo> query_SupCustInfo(String supcust_flag, int pageIndex, int pagesize, String keyword) {
        String query = "select * from t_bd_supcust_info where supcust_flag = ? and (supcust_no like ? or sup_name like ?) ";
        // Pages are numbered from 1. Example: pageIndex 3 with pagesize 20 appends "Limit 20
        // Offset 40", so rows 41 to 60 come back. The keyword is matched as a substring of either
        // supcust_no or sup_name.
        query += "Limit " + pagesize + " Offset " + (pageIndex - 1) * pagesize;
        Cursor cursor = sDb.rawQuery(query, new String[]{supcust_flag, "%" + keyword + "%", "%" + keyword + "%"});
        ArrayList<SupcustInfo> models = new ArrayList<SupcustInfo>();
        try {
            if (cursor.getCount() > 0) {
                models = DbManagerUtils.<SupcustInfo>readModelList(cursor, SupcustInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /****
     * 获取基础信息列表
     *
     * @param type       基础信息类型
     * @param cls_asrent 编码（为空时取该类型全部）
     * @return
     */
    public static ArrayList<GoodClsInfo> query_BaseInfo(String type, String cls_asrent) {
        Cursor cursor = null;
        // With no code the query returns every code of the given type; otherwise it returns only
        // the matching code_id, mapped so that type_no holds code_id and type_name holds
        // code_name.
        if (TextUtils.isEmpty(cls_asrent)) {
            cursor = sDb.rawQuery("select * from t_bd_base_code where type_no=?", new String[]{type});
        } else
            cursor = sDb.rawQuery("select * from t_bd_base_code where type_no=? and code_id=?", new String[]{type, cls_asrent});
        ArrayList<GoodClsInfo> types = new ArrayList<GoodClsInfo>();
        try {
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    GoodClsInfo gci = new GoodClsInfo();
                    gci.type_no = cursor.getString(cursor.getColumnIndex("code_id"));
                    gci.type_name = cursor.getString(cursor.getColumnIndex("code_name"));
                    types.add(gci);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return types;
    }


    public static ArrayList<SheetGoodItemInfo> query_item_info_cls(String flag, String operType, String typeNo, String seasonid, String mainSupcust) {
        // Passing pagesize 0 makes the paged overload skip the LIMIT clause, so this form returns
        // every matching good.
        return query_item_info_cls(flag, operType, typeNo, seasonid, mainSupcust, 0, 0);
    }

    /****
     * 获取商品信息信息
     *
     * @param pageIndex 查询的页面的index
     * @param pagesize  每页的商品的数量
     * @return
     */
    public static ArrayList<SheetGoodItemInfo> query_item_info_cls(String flag, String operType, String typeNo, String seasonid, String mainSupcust, int pageIndex, int pagesize) {
        // Builds the goods query one clause at a time; paras gets exactly one value for each ?
        // that is appended, in the same order, and the two must stay in step.
        ArrayList<Object> paras = new ArrayList<Object>();
        String query = "select * from t_bd_item_info a where 1=1 ";
        // flag picks the grouping filter: "P" compares the trimmed item_brandno, "C" the trimmed
        // item_counter, "S" a class prefix plus the main supplier, and any other value only a
        // class prefix. Switching on a String throws NullPointerException when flag is null.
        switch (flag) {
            case "P":
                query += " and ltrim(rtrim(a.item_brandno))=? ";
                paras.add(typeNo.trim());
                break;
            case "C":
                query += " and ltrim(rtrim(a.item_counter))=? ";
                paras.add(typeNo.trim());
                break;
            case "S":
                query += " and ltrim(rtrim(a.item_clsno)) like ? ";
                // The prefix match takes in sub-classes. Example: typeNo "01" binds "01%", which
                // matches classes "01", "0101" and "0102".
                paras.add(typeNo + "%");
                query += " and ltrim(rtrim(a.main_supcust)) = ?";
                paras.add(mainSupcust);
                break;
            default:
                query += " and a.item_clsno like ? ";
                paras.add(typeNo + "%");
                break;
        }
        // The season filter is added only when seasonid is non-empty; otherwise goods of every
        // season are returned.
        if (!TextUtils.isEmpty(seasonid)) {
            query += " and ltrim(rtrim(season_no))=? ";
            paras.add(seasonid.trim());
        }
        // For "CR" the result keeps only goods with combine_sta '1', or goods with item_stock 1
        // whose combine_sta is not '1'; addItemInfos stores item_stock as 1 when mana_stock is
        // anything other than "1".
        if (operType.equalsIgnoreCase("CR")) {
            query += " and ((item_stock=1 and ltrim(rtrim(combine_sta))!='1') or ltrim(rtrim(combine_sta))='1')";
        }
        // The supplier restriction needs three things together: pos_supitem_ctrl read as "2"
        // (default "0"), an operType of PO, PI or RO, and a non-empty mainSupcust.
        String pos_supitem_ctrl = DbDao.getSysParms("pos_supitem_ctrl", "0");
        boolean isCtrl = pos_supitem_ctrl.equals("2");
        if ((operType.equalsIgnoreCase("PO") || operType.equalsIgnoreCase("PI") || operType.equalsIgnoreCase("RO")) && isCtrl && !TextUtils.isEmpty(mainSupcust)) {
            query += " and ltrim(rtrim(a.main_supcust))=? ";
            paras.add(mainSupcust.trim());
        }
        // With pagesize 0 or below the whole result is returned; otherwise the page starts at
        // (pageIndex - 1) * pagesize, so pageIndex 1 starts at row 0.
        if (pagesize > 0) {
            query += " Limit " + pagesize + " Offset " + (pageIndex - 1) * pagesize;
        }
        ArrayList<SheetGoodItemInfo> goods = new ArrayList<SheetGoodItemInfo>();
        // toArray into a String array works only because every value added to paras is a String;
        // adding any other type would throw ArrayStoreException.
        String[] paras_arr = paras.toArray(new String[]{});
        Cursor cursor = sDb.rawQuery(query, paras_arr);
        while (cursor.moveToNext()) {
            SheetGoodItemInfo item_info = new SheetGoodItemInfo();
            DbManagerUtils.<SheetGoodItemInfo>readModel(item_info, cursor);
            // valid_price takes the price column for PI, PO, RO, IO and YH, base_price for SO, SS
            // and RI, and trans_price for MI and MO, ignoring case. Any other operType leaves
            // whatever readModel put there.
            if (operType.equalsIgnoreCase("PI") || operType.equalsIgnoreCase("PO") || operType.equalsIgnoreCase("RO") || operType.equalsIgnoreCase("IO") || operType.equalsIgnoreCase("YH")) {
                item_info.valid_price = cursor.getDouble(cursor.getColumnIndex("price"));
            } else if (operType.equalsIgnoreCase("SO") || operType.equalsIgnoreCase("SS") || operType.equalsIgnoreCase("RI")) {
                item_info.valid_price = cursor.getDouble(cursor.getColumnIndex("base_price"));
            } else if (operType.equalsIgnoreCase("MI") || operType.equalsIgnoreCase("MO")) {
                item_info.valid_price = cursor.getDouble(cursor.getColumnIndex("trans_price"));
            }
            goods.add(item_info);
        }
        cursor.close();
        // The color/size lookup runs only after the goods cursor is closed, with one extra query
        // per good; for a page of 20 goods that is 20 more queries.
        if (ProductFunction.isHaveColorSize()) {
            for (SheetGoodItemInfo good : goods) {
                ArrayList<ItemColorSize> temps = query_t_bd_item_subcode_By_ItemNo(good.item_no);
                good.colorsizes = temps;
            }
        }
        return goods;
    }

    /****
     * 获取商品信息信息
     *
     * @param seacrchNo 查询条码(货号、子码、品名、备注名)
     * @param pageIndex 查询的页面的index
     * @param pagesize  每页的商品的数量
     * @return
     */
    public static ArrayList<GoodItemInfo> query_item_info(String seacrchNo, int pageIndex, int pagesize) {
        // Resolves free text to goods in stages: a color/size barcode, then an exact item_no, then
        // a unique item_subno, then a barcode, and finally a prefix search. Each stage runs only
        // when the previous one found nothing; the result is one page that expects pageIndex from
        // 1 and a positive pagesize.
        ArrayList<GoodItemInfo> goods = new ArrayList<GoodItemInfo>();
        String query = "";
        ArrayList<Object> paras = new ArrayList<Object>();
        // An empty or null search string returns the empty list at once, before any query runs.
        if (TextUtils.isEmpty(seacrchNo)) {
            return goods;
        }
        ItemColorSize final_size = null;
        String item_no = "";
        // When color/size is enabled the input is first tried as a subcode barcode; item_no then
        // holds the owning good's number if one matched.
        if (ProductFunction.isHaveColorSize()) {
            final_size = query_t_bd_item_subcode_By_ItemBarcode(seacrchNo.trim());
            item_no = final_size.item_no;
        }
        // If the barcode found a good, later filters use its item_no; otherwise they use the
        // trimmed input. Example: input " 6901 " with no barcode hit gives "6901".
        String condition_item_no = TextUtils.isEmpty(item_no) ? seacrchNo.trim() : item_no.trim();

        // Both sides are trimmed in the comparison, so stored values with padding spaces still
        // match exactly. If several rows match, the loop keeps the last one.
        if (TextUtils.isEmpty(item_no)) {
            Cursor cursor = sDb.rawQuery("select item_no from t_bd_item_info" + " where rtrim(ltrim(item_no))= ?", new String[]{seacrchNo.trim()});
            String temp_item_no = "";
            while (cursor.moveToNext()) {
                temp_item_no = cursor.getString(0);
            }
            cursor.close();
            // Only reached when item_no found nothing; a subno hit then replaces temp_item_no.
            if (TextUtils.isEmpty(temp_item_no))//按货号未查到，按子码精确查找
            {
                Cursor cursor1 = sDb.rawQuery("select item_no from t_bd_item_info" + " where rtrim(ltrim(item_subno))= ?", new String[]{seacrchNo.trim()});
                int row = 0;
                while (cursor1.moveToNext()) {
                    temp_item_no = cursor1.getString(0);
                    row++;
                }
                cursor1.close();
                // More than one good sharing the subno makes the match ambiguous, so temp_item_no
                // is cleared and the prefix search below lists them all; the barcode table is then
                // not consulted. With exactly one hit, that good is used.
                if (row > 1)//查到的记录大于等于两条
                {
                    temp_item_no = "";
                } else if (row == 0)//货号和子码都没有查到
                {
                    Cursor cursor2 = sDb.rawQuery("select item_no from t_bd_item_barcode where rtrim(ltrim(item_barcode)) = ?", new String[]{seacrchNo.trim()});
                    while (cursor2.moveToNext()) {
                        temp_item_no = cursor2.getString(0);
                    }
                    cursor2.close();
                }
            }

            // An empty temp_item_no means no exact stage matched, so the prefix search is used;
            // otherwise the query fetches that single good by item_no.
            if (TextUtils.isEmpty(temp_item_no))//查询没有找到
            {
                // The two LEFT JOINs add sup_name and item_clsname while keeping goods that have
                // no supplier or class row; the trimmed join keys tolerate padded codes.
                query = "select a.*,s.sup_name,c.item_clsname from t_bd_item_info a LEFT JOIN t_bd_supcust_info s ON  rtrim(ltrim(s.supcust_no))=rtrim(ltrim(a.main_supcust)) LEFT JOIN t_bd_item_class c ON  rtrim(ltrim(a.item_clsno))=rtrim(ltrim(c.item_clsno)) where ";
                query += " ((a.item_no like ?  or a.item_subno like ? or a.item_rem like ? or a.item_name like ?) ";
                query += " or a.item_no in(select item_no from t_bd_item_barcode b where b.item_barcode like ?)) ";
                paras.add(condition_item_no + "%");
                paras.add(condition_item_no + "%");
                paras.add(condition_item_no + "%");
                // Four of the five patterns are prefixes, but item_name gets a contains pattern.
                // Example: "ab" matches item_no "ab12" and item_name "x ab y", but not item_no
                // "xab".
                paras.add("%" + condition_item_no + "%");
                paras.add(condition_item_no + "%");
            } else {
                query = "select a.*,s.sup_name,c.item_clsname from t_bd_item_info a LEFT JOIN t_bd_supcust_info s ON  rtrim(ltrim(s.supcust_no))=rtrim(ltrim(a.main_supcust)) LEFT JOIN t_bd_item_class c ON  rtrim(ltrim(a.item_clsno))=rtrim(ltrim(c.item_clsno)) where ";
                query += " (a.item_no = ?) ";
                paras.add(temp_item_no);
            }
        } else {
            query = "select a.*,s.sup_name,c.item_clsname from t_bd_item_info a LEFT JOIN t_bd_supcust_info s ON  rtrim(ltrim(s.supcust_no))=rtrim(ltrim(a.main_supcust)) LEFT JOIN t_bd_item_class c ON  rtrim(ltrim(a.item_clsno))=rtrim(ltrim(c.item_clsno)) where ";
            query += " (a.item_no = ?) ";
            paras.add(condition_item_no);
        }

        // Paging is always applied here. Example: pageIndex 2 and pagesize 20 append "Limit 20
        // Offset 20".
        query += " Limit " + pagesize + " Offset " + (pageIndex - 1) * pagesize;
        Log.e("查商品", query);
        Cursor cursor = sDb.rawQuery(query, paras.toArray(new String[]{}));
        if (cursor.getCount() > 0) {
            goods = DbManagerUtils.<GoodItemInfo>readModelList(cursor, GoodItemInfo.class);
        }
        cursor.close();
        // When the input did not match a color/size barcode, every returned good gets all of its
        // subcodes; when it did, only the matched subcode is added.
        if (ProductFunction.isHaveColorSize()) {

            if (TextUtils.isEmpty(item_no)) {
                for (GoodItemInfo good : goods) {
                    ArrayList<ItemColorSize> temps = query_t_bd_item_subcode_By_ItemNo(good.item_no);
                    good.colorsizes = temps;
                }
            } else {
                // Appends the subcode that matched the input to the first good, which the exact
                // item_no query placed at index 0.
                goods.get(0).colorsizes.add(final_size);
            }
        }
        return goods;
    }

    /**
     * Combines the staged lookup of query_item_info with the brand, counter, supplier, class,
     * season and operType filters of query_item_info_cls, so an exact match is also dropped when
     * it fails those filters. It returns one SheetGoodItemInfo page with valid_price set per
     * operType.
     */
    public static ArrayList<SheetGoodItemInfo> query_item_info_code(String seacrchNo, String operType, String flag, String typeNo, String seasonid, String mainSupcust, int pageIndex, int pagesize) {
        ArrayList<SheetGoodItemInfo> goods = new ArrayList<SheetGoodItemInfo>();
        String query = "";
        ArrayList<Object> paras = new ArrayList<Object>();
        if (TextUtils.isEmpty(seacrchNo)) {
            return goods;
        }
        ItemColorSize final_size = null;
        String item_no = "";
        if (ProductFunction.isHaveColorSize()) {
            final_size = query_t_bd_item_subcode_By_ItemBarcode(seacrchNo.trim());
            item_no = final_size.item_no;
        }
        String condition_item_no = TextUtils.isEmpty(item_no) ? seacrchNo.trim() : item_no.trim();

        if (TextUtils.isEmpty(item_no)) {
            // Unlike query_item_info, the item_no and item_subno lookups here compare the raw
            // input with the stored value without trimming either side, so " 6901" does not match
            // "6901"; the barcode lookup below does trim.
            Cursor cursor = sDb.rawQuery("select item_no from t_bd_item_info" + " where item_no= ?", new String[]{seacrchNo});
            String temp_item_no = "";
            while (cursor.moveToNext()) {
                temp_item_no = cursor.getString(0);
            }
            cursor.close();
            if (TextUtils.isEmpty(temp_item_no))//按货号未查到，按子码精确查找
            {
                Cursor cursor1 = sDb.rawQuery("select item_no from t_bd_item_info" + " where item_subno= ?", new String[]{seacrchNo});
                int row = 0;
                while (cursor1.moveToNext()) {
                    temp_item_no = cursor1.getString(0);
                    row++;
                }
                cursor1.close();
                if (row > 1)//查到的记录大于等于两条
                {
                    temp_item_no = "";
                } else if (row == 0)//货号和子码都没有查到
                {
                    // Reached only when neither item_no nor item_subno matched; if several
                    // barcodes match, the last row's item_no is kept.
                    Cursor cursor2 = sDb.rawQuery("select item_no from t_bd_item_barcode where  rtrim(ltrim(item_barcode))  = ?", new String[]{seacrchNo.trim()});
                    while (cursor2.moveToNext()) {
                        temp_item_no = cursor2.getString(0);
                    }
                    cursor2.close();
                }
            }
            if (TextUtils.isEmpty(temp_item_no))//查询没有找到
            {
                // The search part is wrapped in parentheses so that the "and" filters appended
                // below apply to the whole OR group and not only to its last term.
                query = "select a.*,c.item_clsname from t_bd_item_info a LEFT JOIN t_bd_item_class c ON  rtrim(ltrim(a.item_clsno))=rtrim(ltrim(c.item_clsno)) where ";
                query += " ((a.item_no like ?  or a.item_subno like ? or a.item_rem like ? or a.item_name like ?) ";
                query += " or a.item_no in(select item_no from t_bd_item_barcode b where b.item_barcode like ?)) ";
                paras.add(condition_item_no + "%");
                paras.add(condition_item_no + "%");
                paras.add(condition_item_no + "%");
                paras.add("%" + condition_item_no + "%");
                paras.add(condition_item_no + "%");
            } else {
                query = "select a.*,c.item_clsname from t_bd_item_info a LEFT JOIN t_bd_item_class c ON  rtrim(ltrim(a.item_clsno))=rtrim(ltrim(c.item_clsno)) where ";
                query += " (a.item_no = ?) ";
                paras.add(temp_item_no);
            }

        } else {
            query = "select a.*,c.item_clsname from t_bd_item_info a LEFT JOIN t_bd_item_class c ON  rtrim(ltrim(a.item_clsno))=rtrim(ltrim(c.item_clsno)) where ";
            query += " (a.item_no = ?) ";
            paras.add(condition_item_no);
        }

        // flag chooses the extra filter appended after the search; flag, operType and, for "C",
        // typeNo must be non-null, because the switch, equalsIgnoreCase and trim would otherwise
        // throw NullPointerException.
        switch (flag) {
            case "P":
                // A comma list becomes an OR group. Example: "A, B" binds "A" and "B" into
                // "(item_brandno=? or item_brandno=?)". A value such as "A," splits into one
                // element, so the else branch binds the whole trimmed text "A,".
                if (!TextUtils.isEmpty(typeNo) && typeNo.contains(",")) {
                    String[] types_No = typeNo.split(",");
                    if (types_No.length > 1) {
                        query += " and (";
                        for (int i = 0; i < types_No.length; i++) {
                            if (i == 0) {
                                query += "  ltrim(rtrim(a.item_brandno))=? ";
                            } else {
                                query += " or ltrim(rtrim(a.item_brandno))=? ";
                            }
                            paras.add(types_No[i].trim());
                        }
                        query += " )";
                    } else {
                        query += " and ltrim(rtrim(a.item_brandno))=? ";
                        paras.add(typeNo.trim());
                    }
                } else {
                    query += " and ltrim(rtrim(a.item_brandno))=? ";
                    paras.add(typeNo.trim());
                }
                break;
            case "C":
                query += " and ltrim(rtrim(a.item_counter))=? ";
                paras.add(typeNo.trim());
                break;
            case "S":
                query += " and ltrim(rtrim(a.main_supcust))= ?";
                paras.add(mainSupcust);
                break;
            default:
                // For the default flag a comma list becomes several class prefixes. Example:
                // "01,02" binds "01%" and "02%". The split parts are not trimmed here, unlike the
                // brand branch.
                if (!TextUtils.isEmpty(typeNo) && typeNo.contains(",")) {
                    String[] types_No = typeNo.split(",");
                    if (types_No.length > 1) {
                        query += " and (";
                        for (int i = 0; i < types_No.length; i++) {
                            if (i == 0) {
                                query += "  a.item_clsno like ? ";
                            } else {
                                query += " or a.item_clsno like ? ";
                            }
                            paras.add(types_No[i] + "%");
                        }
                        query += " )";
                    } else {
                        query += " and a.item_clsno like ? ";
                        paras.add(typeNo + "%");
                    }
                } else {
                    query += " and a.item_clsno like ? ";
                    paras.add(typeNo + "%");
                }
                break;
        }

        if (!TextUtils.isEmpty(seasonid)) {
            query += " and ltrim(rtrim(a.season_no))=? ";
            paras.add(seasonid.trim());
        }
        if (operType.equalsIgnoreCase("CR")) {
            query += " and ((a.item_stock=1 and ltrim(rtrim(a.combine_sta))!='1') or ltrim(rtrim(a.combine_sta))='1')";
        }
        String pos_supitem_ctrl = DbDao.getSysParms("pos_supitem_ctrl", "0");
        boolean isCtrl = pos_supitem_ctrl.equals("2");
        if ((operType.equalsIgnoreCase("PO") || operType.equalsIgnoreCase("PI") || operType.equalsIgnoreCase("RO")) && isCtrl && !TextUtils.isEmpty(mainSupcust)) {
            query += " and ltrim(rtrim(a.main_supcust))=? ";
            paras.add(mainSupcust.trim());
        }

        // Paging is always appended here, so pagesize must be positive for any row to come back;
        // pageIndex counts from 1.
        query += " Limit " + pagesize + " Offset " + (pageIndex - 1) * pagesize;
        Log.e("sql", query);
        Cursor cursor = sDb.rawQuery(query, paras.toArray(new String[]{}));
        while (cursor.moveToNext()) {
            SheetGoodItemInfo good = new SheetGoodItemInfo();
            DbManagerUtils.<SheetGoodItemInfo>readModel(good, cursor);
            if (operType.equalsIgnoreCase("PI") || operType.equalsIgnoreCase("PO") || operType.equalsIgnoreCase("RO") || operType.equalsIgnoreCase("IO") || operType.equalsIgnoreCase("YH")) {
                good.valid_price = cursor.getDouble(cursor.getColumnIndex("price"));
            } else if (operType.equalsIgnoreCase("SS") || operType.equalsIgnoreCase("SO") || operType.equalsIgnoreCase("RI")) {
                good.valid_price = cursor.getDouble(cursor.getColumnIndex("base_price"));
            } else if (operType.equalsIgnoreCase("MI") || operType.equalsIgnoreCase("MO")) {
                good.valid_price = cursor.getDouble(cursor.getColumnIndex("trans_price"));
            }
            goods.add(good);
        }
        cursor.close();

        // Same color/size attachment rule as query_item_info: the matched subcode only when the
        // input was a subcode barcode, otherwise all subcodes of each good.
        if (ProductFunction.isHaveColorSize()) {
            if (TextUtils.isEmpty(item_no)) {
                for (SheetGoodItemInfo good : goods) {
                    ArrayList<ItemColorSize> temps = query_t_bd_item_subcode_By_ItemNo(good.item_no);
                    good.colorsizes = temps;
                }
            } else {
                goods.get(0).colorsizes.add(final_size);
            }
        }
        return goods;
    }

    /****
     * 获取 商品颜色尺码 集合
     *
     * @param item_no
     * @return
     */
    public static ArrayList<ItemColorSize> query_t_bd_item_subcode_By_ItemNo(String item_no) {
        // Lists every color/size row of one good. The inner join to the 'CO' base codes drops
        // subcodes whose color_code has no such row, while the left join to 'SI' keeps rows whose
        // size is unknown, leaving size_name NULL.
        ArrayList<ItemColorSize> sizes = new ArrayList<ItemColorSize>();

        String query = "select a.item_barcode,a.color_code,c.code_name as color_name,a.size_code,s.code_name as size_name,d.stock_qty,d.sale_price,d.vip_price,d.sale_min_price ";
        query += " from t_bd_item_subcode a ";
        query += " inner join t_bd_base_code c on (ltrim(rtrim(c.code_id)) = ltrim(rtrim(a.color_code)) and ltrim(rtrim(c.type_no)) = 'CO') ";
        query += " left join  t_bd_base_code s on (ltrim(rtrim(s.code_id)) = ltrim(rtrim(a.size_code)) and ltrim(rtrim(s.type_no)) = 'SI') ";
        // stock_qty and the prices come from the good's t_bd_item_info row, so all color/size rows
        // of one good carry the same values. This join compares item_no untrimmed, unlike the
        // barcode lookup below.
        query += " inner join  t_bd_item_info d on (d.item_no = a.item_no)  ";
        query += " where a.item_no = ?";
        Cursor cursor = sDb.rawQuery(query, new String[]{item_no});
        if (cursor.getCount() > 0) {
            sizes = DbManagerUtils.<ItemColorSize>readModelList(cursor, ItemColorSize.class);
        }
        cursor.close();
        return sizes;
    }

    /****
     * 获取 商品颜色尺码
     *
     * @param item_barcode
     * @return
     */
    public static ItemColorSize query_t_bd_item_subcode_By_ItemBarcode(String item_barcode) {
        // Returns a new ItemColorSize even when nothing matches; callers test its item_no with
        // TextUtils.isEmpty to tell a hit from a miss.
        ItemColorSize size = new ItemColorSize();
        String query = "select a.item_barcode,a.item_no,a.color_code,c.code_name as color_name,a.size_code,s.code_name as size_name,d.stock_qty,d.sale_price,d.vip_price,d.sale_min_price ";
        query += " from t_bd_item_subcode a ";
        query += " inner join t_bd_base_code c on (ltrim(rtrim(c.code_id)) = ltrim(rtrim(a.color_code)) and ltrim(rtrim(c.type_no)) = 'CO') ";
        query += " left join  t_bd_base_code s on (ltrim(rtrim(s.code_id)) = ltrim(rtrim(a.size_code)) and ltrim(rtrim(s.type_no)) = 'SI') ";
        query += " inner join  t_bd_item_info d on (ltrim(rtrim(d.item_no)) = ltrim(rtrim(a.item_no)))  ";
        query += " where ltrim(rtrim(a.item_barcode)) = ?";
        Cursor cursor = sDb.rawQuery(query, new String[]{item_barcode});
        // readModel fills the same object for each row, so when several subcodes share the barcode
        // the last row read wins.
        while (cursor.moveToNext()) {
            DbManagerUtils.<ItemColorSize>readModel(size, cursor);
        }
        cursor.close();
        return size;
    }

    /****
     * 按照 单据编号  获取 单据
     *
     * @param sheet_no
     * @return
     */
    public static t_im_check_master query_t_im_sheet_master_sheetno(String sheet_no) {
        // A sheet_no with no row returns a freshly built master, not null; callers can only tell a
        // miss from the model's fields.
        t_im_check_master model = new t_im_check_master();
        String query = "select * from t_im_sheet_master_f where sheet_no=?";
        Cursor cursor = sDb.rawQuery(query, new String[]{sheet_no});
        while (cursor.moveToNext()) {
            DbManagerUtils.<t_im_check_master>readModel(model, cursor);
        }
        cursor.close();
        return model;
    }

    /****
     * 根据类型获取 单据集合
     *
     * @param oper_type
     * @return
     */
    public static ArrayList<t_im_check_master> query_t_im_sheet_master(String oper_type) {
        ArrayList<t_im_check_master> models = new ArrayList<t_im_check_master>();
        // trans_no holds the operation type of a sheet, so this returns every saved sheet of that
        // type as t_im_check_master models.
        String query = "select * from t_im_sheet_master_f where trans_no=?";
        Cursor cursor = sDb.rawQuery(query, new String[]{oper_type});
        if (cursor.getCount() > 0) {
            models = DbManagerUtils.<t_im_check_master>readModelList(cursor, t_im_check_master.class);
        }
        cursor.close();
        return models;
    }

    /****
     * 根据类型获取 单据集合
     *
     * @param oper_type
     * @return
     */
    public static ArrayList<t_pm_sheet_master> query_t_pm_sheet_master(String oper_type) {
        ArrayList<t_pm_sheet_master> models = new ArrayList<t_pm_sheet_master>();
        // Reads the same table as query_t_im_sheet_master but maps the rows into
        // t_pm_sheet_master, so which method fits depends on the model the caller uses.
        String query = "select * from t_im_sheet_master_f where trans_no=?";
        Cursor cursor = sDb.rawQuery(query, new String[]{oper_type});
        if (cursor.getCount() > 0) {
            models = DbManagerUtils.<t_pm_sheet_master>readModelList(cursor, t_pm_sheet_master.class);
        }
        cursor.close();
        return models;
    }

    /****
     * 根据类型获取 单据集合
     *
     * @param oper_type
     * @return
     */
    public static ArrayList<t_pm_sheet_master> query_t_pm_sheet_master(String oper_type, String keyword) {
        ArrayList<t_pm_sheet_master> models = new ArrayList<t_pm_sheet_master>();
        // Adds a substring match on sheet_no to the type filter; as elsewhere, a null keyword
        // becomes the text "null" in the pattern.
        String query = "select * from t_im_sheet_master_f where trans_no=? and sheet_no like ? ";
        Cursor cursor = sDb.rawQuery(query, new String[]{oper_type, "%" + keyword + "%"});
        if (cursor.getCount() > 0) {
            models = DbManagerUtils.<t_pm_sheet_master>readModelList(cursor, t_pm_sheet_master.class);
        }
        cursor.close();
        return models;
    }

    /****
     * 按照单据号获取 单据实体
     *
     * @param sheet_no
     * @return
     */
    public static CrSheetSelResponseSingle query_CrSheetSelResponseSingle(String sheet_no) {
        CrSheetSelResponseSingle crSheetSelResponse = new CrSheetSelResponseSingle();
        t_im_check_master model_m = new t_im_check_master();
        ArrayList<t_im_check_detail> models_s = new ArrayList<t_im_check_detail>();
        // The master and detail reads run inside one transaction on sDb, so both come from the
        // same database state. If a read throws, endTransaction is not reached and the transaction
        // stays open on the shared handle.
        sDb.beginTransaction();
        String query = "select * from t_im_sheet_master_f where sheet_no=?";
        Cursor cursor = sDb.rawQuery(query, new String[]{sheet_no});
        while (cursor.moveToNext()) {
            DbManagerUtils.<t_im_check_master>readModel(model_m, cursor);
        }
        cursor.close();


        query = "select * from t_im_sheet_detail_f where sheet_no=?";
        cursor = sDb.rawQuery(query, new String[]{sheet_no});
        if (cursor.getCount() > 0) {
            models_s = DbManagerUtils.<t_im_check_detail>readModelList(cursor, t_im_check_detail.class);
        }
        cursor.close();
        sDb.setTransactionSuccessful();
        sDb.endTransaction();
        crSheetSelResponse.detail = models_s;
        crSheetSelResponse.master = model_m;

        return crSheetSelResponse;
    }

    /****
     * 按照单据号获取 单据实体
     *
     * @param sheet_no
     * @return
     */
    public static CrSheetSelResponseSingle query_CrSheetSelResponseSingle_Combine(String sheet_no) {
        CrSheetSelResponseSingle crSheetSelResponse = new CrSheetSelResponseSingle();
        t_im_check_master model_m = new t_im_check_master();
        ArrayList<t_im_check_detail> models_s = new ArrayList<t_im_check_detail>();
        sDb.beginTransaction();
        String query = "select * from t_im_sheet_master_f where sheet_no=?";
        Cursor cursor = sDb.rawQuery(query, new String[]{sheet_no});
        while (cursor.moveToNext()) {
            DbManagerUtils.<t_im_check_master>readModel(model_m, cursor);
        }
        cursor.close();


        // Only detail lines whose combine_sta is exactly '1' are returned; this comparison is
        // untrimmed, unlike the ltrim/rtrim checks in the goods queries.
        query = "select * from t_im_sheet_detail_f where sheet_no=? and  combine_sta ='1'";
        cursor = sDb.rawQuery(query, new String[]{sheet_no});
        if (cursor.getCount() > 0) {
            models_s = DbManagerUtils.<t_im_check_detail>readModelList(cursor, t_im_check_detail.class);
        }
        cursor.close();
        sDb.setTransactionSuccessful();
        sDb.endTransaction();
        crSheetSelResponse.detail = models_s;
        crSheetSelResponse.master = model_m;

        return crSheetSelResponse;
    }

    /****
     * 按照单据号获取 单据实体
     *
     * @param sheet_no
     * @return
     */
    public static SelectMiSheetSingleResponse query_PmSheetSelResponseSingle(String sheet_no) {
        // Reads one sheet as t_pm_sheet_master plus t_pm_sheet_detail lines, in the same two-step
        // transaction as query_CrSheetSelResponseSingle.
        SelectMiSheetSingleResponse crSheetSelResponse = new SelectMiSheetSingleResponse();
        t_pm_sheet_master model_m = new t_pm_sheet_master();
        ArrayList<t_pm_sheet_detail> models_s = new ArrayList<t_pm_sheet_detail>();
        sDb.beginTransaction();
        String query = "select * from t_im_sheet_master_f where sheet_no=?";
        Cursor cursor = sDb.rawQuery(query, new String[]{sheet_no});
        while (cursor.moveToNext()) {
            DbManagerUtils.<t_pm_sheet_master>readModel(model_m, cursor);
        }
        cursor.close();


        query = "select * from t_im_sheet_detail_f where sheet_no=?";
        cursor = sDb.rawQuery(query, new String[]{sheet_no});
        if (cursor.getCount() > 0) {
            models_s = DbManagerUtils.<t_pm_sheet_detail>readModelList(cursor, t_pm_sheet_detail.class);
        }
        cursor.close();
        sDb.setTransactionSuccessful();
        sDb.endTransaction();
        crSheetSelResponse.detailList = models_s;
        crSheetSelResponse.master = model_m;

        return crSheetSelResponse;
    }

    /****
     * 按照单据号获取 单据实体
     *
     * @param sheet_no
     * @return
     */
    public static SelectApSheetSingleResponse query_ApSheetSelResponseSingle(String sheet_no) {
        // Mixes model types: the master is read as t_pm_sheet_master and the lines as
        // t_im_check_detail, matching what save_ApSheetSelResponseSingle writes.
        SelectApSheetSingleResponse crSheetSelResponse = new SelectApSheetSingleResponse();
        t_pm_sheet_master model_m = new t_pm_sheet_master();
        ArrayList<t_im_check_detail> models_s = new ArrayList<t_im_check_detail>();
        sDb.beginTransaction();
        String query = "select * from t_im_sheet_master_f where sheet_no=?";
        Cursor cursor = sDb.rawQuery(query, new String[]{sheet_no});
        while (cursor.moveToNext()) {
            DbManagerUtils.<t_pm_sheet_master>readModel(model_m, cursor);
        }
        cursor.close();


        query = "select * from t_im_sheet_detail_f where sheet_no=?";
        cursor = sDb.rawQuery(query, new String[]{sheet_no});
        if (cursor.getCount() > 0) {
            models_s = DbManagerUtils.<t_im_check_detail>readModelList(cursor, t_im_check_detail.class);
        }
        cursor.close();
        sDb.setTransactionSuccessful();
        sDb.endTransaction();
        crSheetSelResponse.detailList = models_s;
        crSheetSelResponse.master = model_m;

        return crSheetSelResponse;
    }

    /****
     * 获取盘点调单列表
     *
     * @return
     */
    public static ArrayList<t_im_check_master> query_t_im_check_init() {
        ArrayList<t_im_check_master> models = new ArrayList<t_im_check_master>();
        // The rows come from t_im_check_init but are read into t_im_check_master models, so only
        // columns whose names match that model's fields are filled.
        String query = "select * from t_im_check_init";
        Cursor cursor = sDb.rawQuery(query, new String[]{});
        if (cursor.getCount() > 0) {
            models = DbManagerUtils.<t_im_check_master>readModelList(cursor, t_im_check_master.class);
        }
        cursor.close();
        return models;
    }

    /**
     * Returns true when t_rm_cashier holds at least one row; it checks only that the table is
     * non-empty, not whether any particular cashier exists.
     */
    public static boolean isExit_t_rm_cashier() {
        boolean result = false;
        String sql = "select count(1) as ccc from t_rm_cashier";
        Cursor cursor = sDb.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
            }
        }
        cursor.close();
        return result;
    }

    public static boolean isExit_t_sys_operator() {
        boolean result = false;
        String sql = "select count(1) as ccc from t_sys_operator";
        Cursor cursor = sDb.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
            }
        }
        cursor.close();
        return result;
    }

    /***
     * 通过收银员编号获取收银员
     *
     * @param cashier_id
     * @return
     */
    public static t_rm_cashier query_t_rm_cashier(String cashier_id) {
        // An unknown cashier_id returns an empty new t_rm_cashier instead of null.
        t_rm_cashier cashier = new t_rm_cashier();
        String sql = "select * from t_rm_cashier where cashier_id=?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{cashier_id});
        while (cursor.moveToNext()) {
            DbManagerUtils.<t_rm_cashier>readModel(cashier, cursor);
        }
        cursor.close();
        return cashier;
    }

    /***
     * 通过操作员编号获取操作员
     *
     * @param cashier_id
     * @return
     */
    public static t_sys_operator query_t_sys_operator(String cashier_id) {
        t_sys_operator cashier = new t_sys_operator();
        String sql = "select * from t_sys_operator where oper_id=?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{cashier_id});
        while (cursor.moveToNext()) {
            DbManagerUtils.<t_sys_operator>readModel(cashier, cursor);
        }
        cursor.close();
        return cashier;
    }

    /**
     * 获取登录用户的权限
     *
     * @param oper_id
     * @return
     */
    public static ArrayList<t_ipad_pos_menu> query_oper_grants(String oper_id) {
        ArrayList<t_ipad_pos_menu> menus = new ArrayList<t_ipad_pos_menu>();
        // Returns the rows that insert_t_bd_grant stored for this operator; an operator with no
        // stored grants gets an empty list.
        String sql = "select * from t_bd_grant where oper_id=?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{oper_id});
        if (cursor.getCount() > 0) {
            menus = DbManagerUtils.<t_ipad_pos_menu>readModelList(cursor, t_ipad_pos_menu.class);
        }
        cursor.close();
        return menus;
    }

    /***
     * 保存
     *
     * @param request
     * @return
     * @throws Exception
     */
    public static String save_CrSheetSelResponseSingle(CrSheetSaveRequest request) throws Exception {
        // Saves a sheet by replacing it: if sheet_no is empty a temporary number is generated,
        // then every existing row with that number is deleted and the master and details are
        // written again, all in one transaction, and the number is returned.
        String sheet_no = request.sheet_no;

        try {
            sDb.beginTransaction();
            // A non-empty sheet_no is kept as is, so saving an existing sheet overwrites it under
            // the same number.
            if (TextUtils.isEmpty(sheet_no)) {
                String format_str = "CRTEMP" + DateUtil.getToday().replace("-", "");
                // The last four characters of every sheet_no with today's prefix are read as an
                // integer and the largest is taken. When no sheet has the prefix, MAX gives NULL,
                // which getInt reads as 0.
                String query = "select max(cast(substr(sheet_no,length(sheet_no)-3,4) as int)) from t_im_sheet_master_f where sheet_no like ?";
                Cursor cursor = sDb.rawQuery(query, new String[]{format_str + "%"});
                int index = 0;
                while (cursor.moveToNext()) {
                    index = cursor.getInt(0);
                }
                // Example: with suffixes 0007 and 0041 present, index is 41, becomes 42, is padded
                // to "0042" and appended to the prefix.
                if (index > 0) {
                    index = index + 1;
                    String popString = String.valueOf(index);
                    int l = popString.length();
                    // Prepends 4 - length zeros. After 9999 the value 10000 already has five
                    // digits, so the loop adds nothing and the suffix is five characters long.
                    for (int i = 0; i < 4 - l; i++) {
                        popString = "0" + popString;
                    }
                    sheet_no = format_str + popString;
                } else {
                    // A zero maximum, from no matching sheets or only non-numeric or zero
                    // suffixes, starts the day's sequence at 0001.
                    sheet_no = format_str + "0001";
                }
            }
            // Deleting before writing makes the save a full replacement: detail lines removed from
            // the request disappear instead of being left behind.
            sDb.delete("t_im_sheet_detail_f", "  sheet_no=?", new String[]{sheet_no});
            sDb.delete("t_im_sheet_master_f", "  sheet_no=?", new String[]{sheet_no});

            request.master.sheet_no = sheet_no;
            ArrayList<String> list = new ArrayList<String>();
            list.add("_id");
            // The master gets the final sheet_no first, and each detail is given the same number
            // in the loop, so every row of the sheet shares one key. The one-element list naming
            // _id is passed to each writeModel call.
            DbManagerUtils.<t_im_check_master>writeModel(request.master, "t_im_sheet_master_f", list, sDb);
            for (t_im_check_detail detail : request.detail) {
                detail.sheet_no = sheet_no;
                DbManagerUtils.<t_im_check_detail>writeModel(detail, "t_im_sheet_detail_f", list, sDb);
            }
            sDb.setTransactionSuccessful();
        } catch (Exception ex) {
            throw ex;
        } finally {
            sDb.endTransaction();
        }
        return sheet_no;
    }

    /***
     * 保存
     *
     * @param master
     * @return
     * @throws Exception
     */
    public static String save_PmSheetSelResponseSingle(t_pm_sheet_master master, List<t_pm_sheet_detail> details) throws Exception {
        // Saves a purchase-style sheet. The temporary number starts with master.trans_no, so each
        // operation type has its own daily sequence, generated as in
        // save_CrSheetSelResponseSingle.
        String sheet_no = master.sheet_no;

        try {
            sDb.beginTransaction();
            if (TextUtils.isEmpty(sheet_no)) {
                // Example: trans_no "PI" gives the prefix "PI" + "TEMP" + today's date with dashes
                // removed, followed by the four-digit counter.
                String format_str = master.trans_no + "TEMP" + DateUtil.getToday().replace("-", "");
                String query = "select max(cast(substr(sheet_no,length(sheet_no)-3,4) as int)) from t_im_sheet_master_f where sheet_no like ?";
                Cursor cursor = sDb.rawQuery(query, new String[]{format_str + "%"});
                int index = 0;
                while (cursor.moveToNext()) {
                    index = cursor.getInt(0);
                }
                if (index > 0) {
                    index = index + 1;
                    String popString = String.valueOf(index);
                    int l = popString.length();
                    for (int i = 0; i < 4 - l; i++) {
                        popString = "0" + popString;
                    }
                    sheet_no = format_str + popString;
                } else {
                    sheet_no = format_str + "0001";
                }
            }
            sDb.delete("t_im_sheet_detail_f", "  sheet_no=?", new String[]{sheet_no});
            sDb.delete("t_im_sheet_master_f", "  sheet_no=?", new String[]{sheet_no});

            master.sheet_no = sheet_no;
            // Unlike the CR save, this one stamps oper_date with the save time and marks the
            // master SAVED on every save, including a re-save of an existing number.
            master.oper_date = DateUtil.getTodayTime("yyyy/MM/dd HH:mm:ss");
            master.rowStatus = Constant.RowStatus.SAVED;
            ArrayList<String> list = new ArrayList<String>();
            list.add("_id");
            master.total_qty = 0;
            for (t_pm_sheet_detail detail : details) {
                detail.sheet_no = sheet_no;
                // total_qty starts from 0 on every save, so the master is
                // written only after this loop has summed every detail's real_qty. Example:
                // with lines of 2 and 3, the saved total is 5.
                master.total_qty += detail.real_qty;
                DbManagerUtils.<t_pm_sheet_detail>writeModel(detail, "t_im_sheet_detail_f", list, sDb);
            }
            // The master is written after the details because its total_qty is complete only once
            // the detail loop has run.
            DbManagerUtils.<t_pm_sheet_master>writeModel(master, "t_im_sheet_master_f", list, sDb);
            sDb.setTransactionSuccessful();
        } catch (Exception ex) {
            // Any failure rolls back the delete and every write together, since success is marked
            // only after the last write, and is rethrown wrapped in a new Exception.
            throw new Exception(ex);
        } finally {
            sDb.endTransaction();
        }
        return sheet_no;
    }

    /**
     * Follows the same number, delete, rewrite and total sequence as
     * save_PmSheetSelResponseSingle, but stores the lines as t_im_check_detail rows.
     */
    public static String save_ApSheetSelResponseSingle(t_pm_sheet_master master, List<t_im_check_detail> details) throws Exception {
        String sheet_no = master.sheet_no;

        try {
            sDb.beginTransaction();
            if (TextUtils.isEmpty(sheet_no)) {
                String format_str = master.trans_no + "TEMP" + DateUtil.getToday().replace("-", "");
                String query = "select max(cast(substr(sheet_no,length(sheet_no)-3,4) as int)) from t_im_sheet_master_f where sheet_no like ?";
                Cursor cursor = sDb.rawQuery(query, new String[]{format_str + "%"});
                int index = 0;
                while (cursor.moveToNext()) {
                    index = cursor.getInt(0);
                }
                if (index > 0) {
                    index = index + 1;
                    String popString = String.valueOf(index);
                    int l = popString.length();
                    for (int i = 0; i < 4 - l; i++) {
                        popString = "0" + popString;
                    }
                    sheet_no = format_str + popString;
                } else {
                    sheet_no = format_str + "0001";
                }
            }
            sDb.delete("t_im_sheet_detail_f", "  sheet_no=?", new String[]{sheet_no});
            sDb.delete("t_im_sheet_master_f", "  sheet_no=?", new String[]{sheet_no});

            master.sheet_no = sheet_no;
            master.oper_date = DateUtil.getTodayTime("yyyy/MM/dd HH:mm:ss");
            master.rowStatus = Constant.RowStatus.SAVED;
            ArrayList<String> list = new ArrayList<String>();
            list.add("_id");
            master.total_qty = 0;
            for (t_im_check_detail detail : details) {
                detail.sheet_no = sheet_no;
                // Same running total as the purchase save. Example: real_qty values 1.5 and 2
                // leave total_qty at 3.5 when the master is written.
                master.total_qty += detail.real_qty;
                DbManagerUtils.<t_im_check_detail>writeModel(detail, "t_im_sheet_detail_f", list, sDb);
            }
            DbManagerUtils.<t_pm_sheet_master>writeModel(master, "t_im_sheet_master_f", list, sDb);
            sDb.setTransactionSuccessful();
        } catch (Exception ex) {
            throw new Exception(ex);
        } finally {
            sDb.endTransaction();
        }
        return sheet_no;
    }

    /****
     * 更新 数据断点
     *
     * @param tableName
     * @param breakpoint
     */
    public static void setBreakpoint(String tableName, double breakpoint) {
        // Upserts one progress value per table name: it counts the rows for tableName, then
        // updates when one exists or inserts otherwise.
        boolean isFind = false;
        Cursor cursor = sDb.rawQuery("select count(1) from t_bd_breakpoint where tableName = ?", new String[]{tableName});
        while (cursor.moveToNext()) {
            isFind = cursor.getInt(0) > 0;
            break;
        }
        cursor.close();
        // The break after the first row and the count(1) query mean only whether a row exists
        // matters; repeated calls therefore never add a second row for the same table.
        if (isFind)
            sDb.execSQL("update t_bd_breakpoint set breakpoint = ? where tableName = ?", new Object[]{breakpoint, tableName});
        else
            sDb.execSQL("insert into t_bd_breakpoint(tableName, breakpoint) values(?, ?)", new Object[]{tableName, breakpoint});
    }

    /****
     * 获取 数据断点
     *
     * @param tableName
     * @return
     */
    public static long getBreakpoint(String tableName) {
        long breakpoint = 0;
        Cursor cursor = sDb.rawQuery("select breakpoint from t_bd_breakpoint where tableName = ?", new String[]{tableName});
        while (cursor.moveToNext()) {
            // The value is read as a double and cast to long, which drops any fraction. Example: a
            // stored 12.9 returns 12; a table with no row returns 0.
            breakpoint = (long) cursor.getDouble(0);
            break;
        }
        cursor.close();
        return breakpoint;
    }

    /***
     * 清除  数据断点
     */
    public static void clearBreakpoint() {
        // Removes every table's progress value, so the next getBreakpoint for any table returns 0.
        sDb.execSQL("delete from t_bd_breakpoint");
    }

    /**
     * 在t_bd_item_info表上 建立索引
     */
    public static void createIndexOnTableItemInfo() {
        // Indexes the four t_bd_item_info columns that the goods searches filter on; IF NOT EXISTS
        // lets this run repeatedly without error.
        sDb.execSQL("CREATE INDEX IF NOT EXISTS idx_bd_item_info_item_clsno ON t_bd_item_info (item_clsno)");
        sDb.execSQL("CREATE INDEX IF NOT EXISTS idx_bd_item_info_item_subno ON t_bd_item_info (item_subno)");
        sDb.execSQL("CREATE INDEX IF NOT EXISTS idx_bd_item_info_item_name ON t_bd_item_info (item_name)");
        sDb.execSQL("CREATE INDEX IF NOT EXISTS idx_bd_item_info_item_rem ON t_bd_item_info (item_rem)");
    }

    /**
     * 删除t_bd_item_info表上 建立的索引
     */
    public static void dropIndexOnTableItemInfo() {
        // IF EXISTS lets this run even when the indexes were never created;
        // createIndexOnTableItemInfo can add them back afterwards.
        sDb.execSQL("DROP INDEX IF EXISTS idx_bd_item_info_item_clsno");
        sDb.execSQL("DROP INDEX IF EXISTS idx_bd_item_info_item_subno");
        sDb.execSQL("DROP INDEX IF EXISTS idx_bd_item_info_item_name");
        sDb.execSQL("DROP INDEX IF EXISTS idx_bd_item_info_item_rem");
    }

    /****
     * 批量新增商品信息
     *
     * @param goodItemInfos
     */
    public static void addItemInfos(List<DbGoodItemInfo> goodItemInfos) {
        // Applies a batch of downloaded goods in one transaction. A row whose table_com_type is
        // "D" is deleted by item_no, any other row updates the existing good or inserts a new one.
        // On any failure the whole batch rolls back and is logged through DbLog, and no exception
        // reaches the caller.
        try {
            sDb.beginTransaction();
            // 执行插入
            SQLiteStatement stmt = sDb
                    .compileStatement("insert into t_bd_item_info(item_no, item_name, item_subno, item_size, unit_no, item_clsno, item_clsname, main_supcust, price, sale_price, vip_price, trans_price, base_price, stock_qty, purchase_spec, item_pricetype, sale_min_price, enable_discount, change_price, item_stock, combine_sta, sale_flag, status, item_rem,item_brandno,place_no,place_name,item_sup_flag) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?)");
            SQLiteStatement stmt_delete = sDb
                    .compileStatement("delete from t_bd_item_info where item_no = ?");
            SQLiteStatement stmt_update = sDb
                    .compileStatement("update t_bd_item_info set item_no = ?, item_name = ?, item_subno = ?, item_size = ?, unit_no = ?, item_clsno = ?, item_clsname = ?, main_supcust = ?, price = ?, sale_price = ?, vip_price = ?, trans_price = ?, base_price = ?, stock_qty = ?, purchase_spec = ?, item_pricetype = ?, sale_min_price = ?, enable_discount = ?, change_price = ?, item_stock = ?, combine_sta = ?, sale_flag = ?, status = ?, item_rem  = ?, item_brandno  = ? ,place_no = ?,place_name =?,item_sup_flag =? where item_no  = ? ");
            SQLiteStatement stmt_find = sDb
                    .compileStatement("select count(1) from t_bd_item_info where item_no = ?");
            // The statements compiled above are reused for every good; clearing all four bindings
            // each pass keeps one good's values out of the next good's statement.
            for (DbGoodItemInfo gc : goodItemInfos) {
                stmt.clearBindings();
                stmt_delete.clearBindings();
                stmt_find.clearBindings();
                stmt_update.clearBindings();

                // item_no and item_subno are trimmed in the caller's objects before use, so the
                // delete, count and write all use the trimmed key.
                gc.item_no = gc.item_no.trim();
                gc.item_subno = gc.item_subno.trim();
                // Compared ignoring case, so "d" deletes too; the continue skips the count and
                // upsert for that row.
                if (gc.table_com_type.equalsIgnoreCase("D")) {
                    stmt_delete.bindString(1, gc.item_no);
                    stmt_delete.executeUpdateDelete();
                    continue;
                }
                stmt_find.bindString(1, gc.item_no);
                // A count above zero selects the update; the update also rewrites item_no itself
                // to the same trimmed value.
                boolean isFind = stmt_find.simpleQueryForLong() > 0;
                if (!isFind) {
                    stmt.bindString(1, gc.item_no);
                    stmt.bindString(2, gc.item_name);
                    stmt.bindString(3, gc.item_subno);
                    stmt.bindString(4, gc.item_size);
                    stmt.bindString(5, gc.unit_no);
                    stmt.bindString(6, gc.item_clsno);
                    stmt.bindString(7, gc.item_clsname);
                    stmt.bindString(8, gc.main_supcust);
                    stmt.bindDouble(9, gc.price);
                    stmt.bindDouble(10, gc.sale_price);
                    stmt.bindDouble(11, gc.vip_price);
                    stmt.bindDouble(12, gc.trans_price);
                    stmt.bindDouble(13, gc.base_price);
                    stmt.bindDouble(14, gc.stock_qty);
                    stmt.bindDouble(15, gc.purchase_spec);
                    stmt.bindLong(16, gc.item_pricetype);
                    stmt.bindDouble(17, gc.sale_min_price);
                    stmt.bindString(18, gc.enable_discount);
                    stmt.bindString(19, gc.change_price);
                    // item_stock inverts mana_stock: "1" stores 0 and any other value stores 1.
                    // Example: mana_stock "0" stores item_stock 1, which the CR goods filter
                    // treats as a stock item.
                    stmt.bindLong(20, gc.mana_stock.equalsIgnoreCase("1") ? 0 : 1);
                    stmt.bindString(21, gc.combine_sta);
                    stmt.bindString(22, gc.sale_flag);
                    stmt.bindString(23, gc.status);
                    stmt.bindString(24, gc.item_rem);
                    stmt.bindString(25, gc.item_brandno);
                    stmt.bindString(26, gc.place_no);
                    stmt.bindString(27, gc.place_name);
                    stmt.bindString(28, gc.item_sup_flag);
                    stmt.executeInsert();
                } else {
                    // Positions 1 to 28 mirror the insert binding above, and position 29 is the
                    // WHERE key. A new column has to be added at the same position in the insert,
                    // in the update and in both binding lists.
                    stmt_update.bindString(1, gc.item_no);
                    stmt_update.bindString(2, gc.item_name);
                    stmt_update.bindString(3, gc.item_subno);
                    stmt_update.bindString(4, gc.item_size);
                    stmt_update.bindString(5, gc.unit_no);
                    stmt_update.bindString(6, gc.item_clsno);
                    stmt_update.bindString(7, gc.item_clsname);
                    stmt_update.bindString(8, gc.main_supcust);
                    stmt_update.bindDouble(9, gc.price);
                    stmt_update.bindDouble(10, gc.sale_price);
                    stmt_update.bindDouble(11, gc.vip_price);
                    stmt_update.bindDouble(12, gc.trans_price);
                    stmt_update.bindDouble(13, gc.base_price);
                    stmt_update.bindDouble(14, gc.stock_qty);
                    stmt_update.bindDouble(15, gc.purchase_spec);
                    stmt_update.bindLong(16, gc.item_pricetype);
                    stmt_update.bindDouble(17, gc.sale_min_price);
                    stmt_update.bindString(18, gc.enable_discount);
                    stmt_update.bindString(19, gc.change_price);
                    stmt_update.bindLong(20, gc.mana_stock.equalsIgnoreCase("1") ? 0 : 1);
                    stmt_update.bindString(21, gc.combine_sta);
                    stmt_update.bindString(22, gc.sale_flag);
                    stmt_update.bindString(23, gc.status);
                    stmt_update.bindString(24, gc.item_rem);
                    stmt_update.bindString(25, gc.item_brandno);
                    stmt_update.bindString(26, gc.place_no);
                    stmt_update.bindString(27, gc.place_name);
                    stmt_update.bindString(28, gc.item_sup_flag);
                    stmt_update.bindString(29, gc.item_no);
                    stmt_update.executeUpdateDelete();
                }
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e1) {
            // A null string field reaches bindString, which throws IllegalArgumentException; it
            // lands here with any other error, so the batch is rolled back and only the log
            // records it.
            e1.printStackTrace();
            DbLog.writeLog("插入商品信息异常", "", e1.getLocalizedMessage());
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Syncs t_bd_item_barcode keyed by item_barcode: rows marked "D" in any case are deleted,
     * other rows update an existing barcode or are inserted, all in one transaction. Failures are
     * printed and the whole list is rolled back.
     */
    public static void addItemBarcode(List<ItemColorSize> sizes) {
        try {
            sDb.beginTransaction();
            // 执行插入
            SQLiteStatement stmt = sDb
                    .compileStatement("insert into t_bd_item_barcode(item_no, item_barcode, color_code, size_code) values( ?, ?, ?, ?)");
            SQLiteStatement stmt_delete = sDb
                    .compileStatement("delete from t_bd_item_barcode where item_barcode = ?");
            SQLiteStatement stmt_update = sDb
                    .compileStatement("update t_bd_item_barcode set item_no = ?, item_barcode = ?, color_code = ?, size_code = ? where item_barcode = ?");
            SQLiteStatement stmt_find = sDb.compileStatement("select count(1) from t_bd_item_barcode where item_barcode = ?");
            for (ItemColorSize gc : sizes) {
                stmt.clearBindings();
                stmt_delete.clearBindings();
                stmt_update.clearBindings();
                stmt_find.clearBindings();
                gc.item_no = gc.item_no.trim();
                // Only item_no is trimmed in this writer; item_barcode, color_code and size_code
                // are bound as received.
                if (gc.table_com_type.equalsIgnoreCase("D")) {
                    stmt_delete.bindString(1, gc.item_barcode);
                    stmt_delete.executeUpdateDelete();
                    continue;
                }
                // Existence is checked by barcode, not by item_no, so one good can own many
                // barcode rows while a barcode belongs to one row.
                stmt_find.bindString(1, gc.item_barcode);
                boolean isFind = stmt_find.simpleQueryForLong() > 0;
                if (!isFind) {
                    stmt.bindString(1, gc.item_no);
                    stmt.bindString(2, gc.item_barcode);
                    stmt.bindString(3, gc.color_code);
                    stmt.bindString(4, gc.size_code);
                    stmt.executeInsert();
                } else {
                    stmt_update.bindString(1, gc.item_no);
                    stmt_update.bindString(2, gc.item_barcode);
                    stmt_update.bindString(3, gc.color_code);
                    stmt_update.bindString(4, gc.size_code);
                    stmt_update.bindString(5, gc.item_barcode);
                    stmt_update.executeUpdateDelete();
                }
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Same delete, update or insert sync as addItemBarcode, but for t_bd_item_subcode, which the
     * color/size queries read.
     */
    public static void addItemSubcode(List<ItemColorSize> sizes) {
        try {
            sDb.beginTransaction();
            // 执行插入
            SQLiteStatement stmt = sDb.compileStatement("insert into t_bd_item_subcode(item_no, item_barcode, color_code, size_code) values( ?, ?, ?, ?)");
            SQLiteStatement stmt_delete = sDb
                    .compileStatement("delete from t_bd_item_subcode where item_barcode = ?");
            SQLiteStatement stmt_update = sDb
                    .compileStatement("update t_bd_item_subcode set item_no = ?, item_barcode = ?, color_code = ?, size_code = ? where item_barcode = ?");
            SQLiteStatement stmt_find = sDb.compileStatement("select count(1) from t_bd_item_subcode where item_barcode = ?");
            for (ItemColorSize gc : sizes) {
                stmt.clearBindings();
                stmt_delete.clearBindings();
                stmt_update.clearBindings();
                stmt_find.clearBindings();
                // item_no is trimmed in place before the delete check; the other fields are
                // trimmed only where they are bound below.
                gc.item_no = gc.item_no.trim();
                if (gc.table_com_type.equalsIgnoreCase("D")) {
                    stmt_delete.bindString(1, gc.item_barcode);
                    stmt_delete.executeUpdateDelete();
                    continue;
                }
                // The count and the delete use the untrimmed barcode while the write binds the
                // trimmed one; a barcode that arrives with padding is looked up as padded but
                // stored without it.
                stmt_find.bindString(1, gc.item_barcode);
                boolean isFind = stmt_find.simpleQueryForLong() > 0;
                if (!isFind) {
                    // Trimming every bound value lets the ltrim/rtrim comparisons in the
                    // color/size queries match these rows. A null color_code or size_code throws
                    // NullPointerException here, which rolls back the list.
                    stmt.bindString(1, gc.item_no.trim());
                    stmt.bindString(2, gc.item_barcode.trim());
                    stmt.bindString(3, gc.color_code.trim());
                    stmt.bindString(4, gc.size_code.trim());
                    stmt.executeInsert();
                } else {
                    stmt_update.bindString(1, gc.item_no.trim());
                    stmt_update.bindString(2, gc.item_barcode.trim());
                    stmt_update.bindString(3, gc.color_code.trim());
                    stmt_update.bindString(4, gc.size_code.trim());
                    stmt_update.bindString(5, gc.item_barcode.trim());
                    stmt_update.executeUpdateDelete();
                }
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /***
     * 清空本地数据
     */
    public static void clear() {
        // Empties each downloaded table and the locally saved sheets one after another, not in a
        // shared transaction, so a failure part-way leaves the earlier tables already empty.
        delete_t_bd_base_code();
        delete_t_bd_item_cls();
        delete_t_bd_item_class();
        delete_t_bd_item_info();
        delete_t_bd_item_barcode();
        delete_t_bd_item_subcode();
        delete_pd_t_im_check_init();
        delete_t_im_sheet_master();
        delete_t_im_sheet_detail();
        delete_t_rm_cashier();
        delete_t_sys_operator();
        delete_t_bd_branch_info();
        delete_t_bd_supcust_info();
        delete_t_bd_grant();
        clearBreakpoint();
        // Resetting the flag after the tables and breakpoints are cleared marks the local data as
        // not fully downloaded.
        SPUtil.setBoolean("DownloadDataComplete", false);
    }

    /***
     * 清除7天之前的调单数据
     */
    public static void clearWeekBefore(){
        // Deletes check-init rows older than seven days inside a transaction; errors are printed,
        // not thrown, and the transaction still ends in finally.
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sDb;
            sqLiteDatabase.beginTransaction();
            // The cutoff comes from DateUtil.getDateOfAmount(-7), with the time " 00:00:00"
            // appended below, so every row before the start of that day is removed.
            String dateOfAmount = DateUtil.getDateOfAmount(-7);
            String sql = "delete from t_im_check_init where oper_date < ?";
            String args = dateOfAmount + " 00:00:00";
            // oper_date is compared as text, so the delete is correct only when stored dates use
            // the same layout as the cutoff string and sort the same way. Example: "D 00:00:00" as
            // the cutoff deletes rows whose oper_date sorts before it.
            sqLiteDatabase.execSQL(sql, new String[]{args});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }
    }
}
