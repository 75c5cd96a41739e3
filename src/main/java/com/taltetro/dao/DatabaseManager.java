/*
 * Keeps point-of-sale data in one local SQLite database: the open bill's sale and pay lines, a
 * one-bill backup, suspended bills, bills saved after a failed settlement, and the menu's function
 * list. init must run first; it fills the shared static handle sDb through OpenHelper, which
 * builds the tables (or drops and rebuilds them when sVersion rises), and then reruns createTable
 * so missing columns get added. writeModel and updateModel map an object's public fields to
 * same-named columns by reflection, and readModel maps result columns back. Sale lines move
 * between tables through insert-select copies, and menu queries filter by table flags, then by
 * ProductFunction switches.
 */
package com.taltetro.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.taltetro.commom.ProductFunction;
import com.taltetro.data.FunctionEditItem;
import com.taltetro.data.FunctionItem;
import com.taltetro.data.PayFlow;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.SettleAccountRequest;
import com.taltetro.data.VerifyPayBillInfo;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库管理器
 */
public class DatabaseManager {
    // region 私有属性
    /**
     * 数据库访问工具包
     */
    private static SQLiteDatabase sDb;
    /**
     * 数据库名称
     */
    private static final String sDbName = "mPOS.db";
    /**
     * 数据库版本
     */
    private static final int sVersion = 23;

    /**
     * 支付流水表
     */
    private static final String t_rm_payflow = "t_rm_payflow";
    /**
     * 商品流水表
     */
    private static final String t_rm_saleflow = "t_rm_saleflow";
    // 商品流水备份表
    private static final String t_rm_saleflow_backups = "t_rm_saleflow_backups";
    // 商品流水挂单表
    private static final String t_rm_saleflow_suspend = "t_rm_saleflow_suspend";
    // 功能列表
    private static final String t_sys_function_item = "t_sys_function_item";


    /**
     * 加表字段，用于 修改表结构
     * @param db
     * @param tableName
     */
    private static void addMultClum(SQLiteDatabase db,String tableName){
        // Each column is added only when checkColumnExists finds no trace of its name in the
        // table's stored schema, so this can run on every start without failing on a column that
        // already exists. createTable calls it for the live, backup and suspend sale tables alike,
        // which keeps their column lists in the same order for the insert-select copies between
        // them.
        if (!checkColumnExists(db, tableName, "multiunit_saleprice")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN multiunit_saleprice decimal(12, 4) default('')");
        }
        if (!checkColumnExists(db, tableName, "multunit_spec")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN multunit_spec decimal(12, 4) default('')");
        }
        if (!checkColumnExists(db, tableName, "multiunit_name")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN multiunit_name varchar(64) default('')");
        }
        if (!checkColumnExists(db, tableName, "multiunit_no")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN multiunit_no varchar(64) default('')");
        }
        if (!checkColumnExists(db, tableName, "item_brand")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN item_brand varchar(64) default('')");
        }
        if (!checkColumnExists(db, tableName, "vip_price")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN vip_price decimal(12, 4) default('')");
        }

        // vip_price1 and vip_price2 follow the same pattern; each ALTER TABLE ADD COLUMN appends
        // the column at the end of the table.
        if (!checkColumnExists(db, tableName, "vip_price1")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN vip_price1 decimal(12, 4) default('')");
        }
        if (!checkColumnExists(db, tableName, "vip_price2")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN vip_price2 decimal(12, 4) default('')");
        }
        if (!checkColumnExists(db, tableName, "fresh_price")) {
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN fresh_price decimal(12, 4) default('')");
        }
    }



    // endregion

    // region 公共方法
    public static String getDatabasePath(Context context) {
        // Asks the Context for the absolute path of sDbName in the app's database directory; the
        // path is returned whether or not the file exists yet.
        return context.getDatabasePath(sDbName).getPath();
    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    public static void init(Context context) {
        // getWritableDatabase opens or creates the file and, depending on the schema version
        // stored in it, calls OpenHelper.onCreate or onUpgrade before returning. Every other
        // method here reads the static sDb, so this must run before any of them; if opening fails
        // the exception is only printed and sDb keeps its previous value.
        OpenHelper helper = new OpenHelper(context);
        try {
            sDb = helper.getWritableDatabase();
            // createTable runs again even after onCreate or onUpgrade already ran it: every table
            // uses "create table if not exists" and every added column is guarded by a check, so a
            // repeat changes nothing, while a database already at the current version still
            // receives newly listed columns.
            helper.createTable(sDb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 往表中写入数据
     *
     * @param model           对象
     * @param tableName       表名
     * @param excludeProperty 忽略的字段
     * @param <T>             范型
     */
    private static <T extends Object> void writeModel(T model, String tableName, ArrayList<String> excludeProperty) {
        // 得到数据库里面的表内容
        ArrayList<String> columns = new ArrayList<String>();
        // 得到表中所有的字段
        String allCountQuery = "pragma table_info(" + tableName + ")";
        Cursor cur = sDb.rawQuery(allCountQuery, null);
        while (cur.moveToNext()) {
            columns.add(cur.getString(cur.getColumnIndex("name")));
        }
        cur.close();

        // 获取所有的参数
        Field[] fields = model.getClass().getFields();
        // Column names and "?" placeholders are built side by side, and valueList gets one value
        // per appended name, so the three stay aligned by position. getFields returns public
        // fields only, inherited ones included; private fields are not written.
        StringBuilder sbPropertyNames = new StringBuilder();
        StringBuilder sbPropertyValues = new StringBuilder();

        ArrayList<Object> valueList = new ArrayList<>();
        // A field is written only if it is not synthetic, not serialVersionUID, not in
        // excludeProperty (compared ignoring case) and its exact name, case included, is among the
        // table's columns. Fields with no matching column are dropped without error, and columns
        // with no matching field take their table default.
        for (Field field : fields) {
            // 跳过合成字段
            if (field.isSynthetic()) {
                continue;
            }
            // 跳过序列化UID
            if (field.getName().equalsIgnoreCase("serialVersionUID")) {
                continue;
            }

            // 忽略字段中存在当前字段，则跳过
            if (excludeProperty != null) {
                boolean flagIgnore = false;
                for (String ignore : excludeProperty) {
                    if (ignore.equalsIgnoreCase(field.getName())) {
                        flagIgnore = true;
                        break;
                    }
                }

                // 如果当前字段被忽略，则跳过
                if (flagIgnore) {
                    continue;
                }
            }

            // 不存在于列中则跳过
            if (!columns.contains(field.getName())) {
                continue;
            }
            sbPropertyNames.append(field.getName()).append(",");
            sbPropertyValues.append("?,");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            try {
                Object val = field.get(model);
                // A null can only come from a reference-typed field, since primitive values are
                // boxed to non-null objects. The lowercased simple type name picks the substitute:
                // Long, Float, Double and Boolean give 0, while String and other reference types
                // not listed give an empty string.
                if (val == null) {
                    String type = field.getType().getSimpleName().toLowerCase();
                    Object bestValue = "";// 默认值
                    switch (type) {
                        case "int":
                        case "long":
                        case "float":
                        case "double":
                        case "boolean":
                            bestValue = 0;
                            break;
                    }
                    val = bestValue;
                } else {
                    // 如果是布尔模式则转换为数字模式
                    String type = field.getType().getSimpleName().toLowerCase();
                    // Both boolean and Boolean lowercase to "boolean", so either is stored as 1
                    // for true and 0 for false; readModel turns any stored value above 0 back into
                    // true.
                    if (type.equalsIgnoreCase("boolean")) {
                        Boolean bval = (Boolean) val;
                        if (bval) {
                            val = 1;
                        } else {
                            val = 0;
                        }
                    }
                }
                valueList.add(val);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // 命令修整
        StringBuilder sbPropertyNames_clone = sbPropertyNames;
        // Each name and placeholder was appended with a trailing comma, and the last one is cut
        // off. Example: fields flow_no and flow_id give "flow_no,flow_id," and "?,?,", trimmed to
        // "flow_no,flow_id" and "?,?".
        if (sbPropertyNames.toString().endsWith(",")) {
            sbPropertyNames_clone = new StringBuilder(sbPropertyNames.substring(0, sbPropertyNames.length() - 1));
        }

        StringBuilder sbPropertyValues_clone = sbPropertyValues;
        if (sbPropertyValues.toString().endsWith(",")) {
            sbPropertyValues_clone = new StringBuilder(sbPropertyValues.substring(0, sbPropertyValues.length() - 1));
        }

        // The values travel as bind arguments, so text inside them is not parsed as SQL. execSQL
        // throws on a failed insert, for example a duplicate primary key, and the exception
        // propagates to the caller.
        String insertSql = "insert into " + tableName + "(" + sbPropertyNames_clone.toString() + ") values(" + sbPropertyValues_clone.toString() + ")";
        sDb.execSQL(insertSql, valueList.toArray());
    }

    /**
     * 读取对象值
     *
     * @param model  对象
     * @param cursor 游标
     * @param <T>    范型
     */
    private static <T extends Object> void readModel(T model, Cursor cursor) {
        // Reads the cursor's current row into model: for each public field that is not synthetic
        // and not serialVersionUID, the column of the same name is looked up and, if present, read
        // with the getter for the field's type. Fields without a column keep their existing
        // values, so a fresh object keeps its initializers.
        Field[] fields = model.getClass().getFields();
        try {
            for (Field field : fields) {
                // 跳过合成字段
                if (field.isSynthetic()) {
                    continue;
                }
                // 跳过序列化UID
                if (field.getName().equalsIgnoreCase("serialVersionUID")) {
                    continue;
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                String type = field.getType().getSimpleName().toLowerCase();
                int column = cursor.getColumnIndex(field.getName());
                if (column >= 0) {
                    // The switch keys on the lowercased simple type name: "int" matches only the
                    // primitive int, "long", "float", "double" and "boolean" match primitive and
                    // boxed forms, and "string" matches String. Fields of any other type are left
                    // untouched.
                    switch (type) {
                        case "int":
                            field.set(model, cursor.getInt(column));
                            break;
                        case "long":
                            field.set(model, cursor.getLong(column));
                            break;
                        case "float":
                            field.set(model, cursor.getFloat(column));
                            break;
                        case "double":
                            field.set(model, cursor.getDouble(column));
                            break;
                        // Booleans are stored as integers by writeModel and updateModel; any value
                        // greater than 0 reads back as true, and 0 or a negative value as false.
                        case "boolean":
                            int iBval = cursor.getInt(column);
                            boolean bval = iBval > 0;
                            field.set(model, bval);
                            break;
                        case "string":
                            field.set(model, cursor.getString(column));
                            break;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // The try wraps the whole loop, so an IllegalAccessException stops reading at that
            // field; fields after it keep their old values and the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 更新表对象数据
     *
     * @param model           对象
     * @param tableName       表名
     * @param excludeProperty 忽略的字段
     * @param whereClause     更新条件
     * @param whereArgs       条件值
     * @param <T>             范型
     */
    private static <T extends Object> void updateModel(T model, String tableName, ArrayList<String> excludeProperty, String whereClause, Object[] whereArgs) {
        // 得到数据库里面的表内容
        ArrayList<String> columns = new ArrayList<String>();
        // 得到表中所有的字段
        String allCountQuery = "pragma table_info(" + tableName + ")";
        // Column discovery and field filtering match writeModel exactly, so a field is updated
        // only when it would also have been inserted.
        Cursor cur = sDb.rawQuery(allCountQuery, null);
        while (cur.moveToNext()) {
            columns.add(cur.getString(cur.getColumnIndex("name")));
        }
        cur.close();

        // 获取所有的参数
        Field[] fields = model.getClass().getFields();
        // Each kept field contributes "name = ?," to the SET list and one entry to valueList, in
        // the same order.
        StringBuilder sbPropertyAssignments = new StringBuilder();

        ArrayList<Object> valueList = new ArrayList<>();
        for (Field field : fields) {
            // 跳过合成字段
            if (field.isSynthetic()) {
                continue;
            }
            // 跳过序列化UID
            if (field.getName().equalsIgnoreCase("serialVersionUID")) {
                continue;
            }

            // 忽略字段中存在当前字段，则跳过
            if (excludeProperty != null) {
                boolean flagIgnore = false;
                for (String ignore : excludeProperty) {
                    if (ignore.equalsIgnoreCase(field.getName())) {
                        flagIgnore = true;
                        break;
                    }
                }

                // 如果当前字段被忽略，则跳过
                if (flagIgnore) {
                    continue;
                }
            }

            // 不存在于列中则跳过
            if (!columns.contains(field.getName())) {
                continue;
            }
            sbPropertyAssignments.append(field.getName()).append(" = ?,");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            try {
                Object val = field.get(model);
                // Null handling and boolean conversion follow writeModel: null Long, Float, Double
                // or Boolean fields become 0, other null references become an empty string, and
                // booleans become 1 or 0.
                if (val == null) {
                    String type = field.getType().getSimpleName().toLowerCase();
                    Object bestValue = "";// 默认值
                    switch (type) {
                        case "int":
                            bestValue = 0;
                            break;
                        case "long":
                            bestValue = 0;
                            break;
                        case "float":
                            bestValue = 0;
                            break;
                        case "double":
                            bestValue = 0;
                            break;
                        case "boolean":
                            bestValue = 0;
                            break;
                    }
                    val = bestValue;
                } else {
                    // 如果是布尔模式则转换为数字模式
                    String type = field.getType().getSimpleName().toLowerCase();
                    if (type.equalsIgnoreCase("boolean")) {
                        Boolean bval = (Boolean) val;
                        if (bval) {
                            val = 1;
                        } else {
                            val = 0;
                        }
                    }
                }
                valueList.add(val);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // 命令修整
        StringBuilder sbPropertyAssignments_clone = sbPropertyAssignments;
        // The trailing comma of the last assignment is cut. Example: fields flow_no and sale_qnty
        // give "flow_no = ?,sale_qnty = ?," which becomes "flow_no = ?,sale_qnty = ?".
        if (sbPropertyAssignments.toString().endsWith(",")) {
            sbPropertyAssignments_clone = new StringBuilder(sbPropertyAssignments.substring(0, sbPropertyAssignments.length() - 1));
        }

        // whereArgs are appended after the field values because the SET placeholders come before
        // those in whereClause. For updateSaleFlow the final arguments are every written field
        // value followed by flow_no and flow_id. whereArgs must not be null, since it is iterated
        // directly, and its length must match the placeholders in whereClause.
        String updateSql = "update " + tableName + " set " + sbPropertyAssignments_clone.toString() + " where " + whereClause;
        for (Object whereArg : whereArgs) {
            valueList.add(whereArg);
        }
        sDb.execSQL(updateSql, valueList.toArray());
    }

    /**
     * 判断表字段是否存在
     *
     * @param sqLiteDatabase 数据库
     * @param tableName      表名
     * @param columnName     字段名
     * @return boolean
     */
    private static boolean checkColumnExists(SQLiteDatabase sqLiteDatabase, String tableName, String columnName) {
        // Looks for a sqlite_master entry named tableName whose stored CREATE statement contains
        // columnName anywhere; SQLite rewrites that stored text on ALTER TABLE ADD COLUMN, so
        // added columns are found too. LIKE makes this a substring match that ignores ASCII case,
        // and any query error is printed and reported as false.
        boolean result = false;
        Cursor cursor = null;
        try {
            //查询一行
            String sql = "select * from sqlite_master where name = ? and sql like ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{tableName, "%" + columnName + "%"});
            // An aggregate-free select returns no row when nothing matches, so moveToFirst is true
            // only when the named table exists and its schema text contains the column name.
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

    // endregion

    // region 流水信息

    /**
     * 添加流水信息
     *
     * @param item   流水信息
     * @return 内部流水号
     */
    public static int addPayFlow(PayFlow item) {
        // flow_no and flow_id form the primary key of t_rm_payflow, so item.flow_id must be new
        // within the bill or the insert throws. The return value is the bill's highest flow_id
        // after the insert: with ids 1 and 2 present and item.flow_id 3, it returns 3.
        writeModel(item, t_rm_payflow, null);
        return getMaxFlowIdInPayFlows(item.flow_no);
    }

    /**
     * Writes the same kind of row into the pay-flow exception table used by backupExceptionBill;
     * the returned number is read from t_rm_payflow, and backupExceptionBill ignores it.
     */
    public static int addPayFlowError(PayFlow item) {
        writeModel(item, "t_rm_payflow_exception", null);
        return getMaxFlowIdInPayFlows(item.flow_no);
    }

    /**
     * 读取单据内全部付款方式信息
     *
     * @param billNo 单据号
     * @return List
     */
    public static ArrayList<PayFlow> getPayFlows(String billNo) {
        // Returns every pay row of the bill in the order SQLite yields them, since there is no
        // ORDER BY; an unknown bill gives an empty list.
        ArrayList<PayFlow> items = new ArrayList<>();
        String sql = "select * from " + t_rm_payflow + " where flow_no = ?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{billNo});
        PayFlow item;
        while (cursor.moveToNext()) {
            item = new PayFlow();
            readModel(item, cursor);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * 读取单据内指定付款方式信息
     *
     * @param billNo 单据号
     * @param payNo  付款方式编号
     * @return List
     */
    public static ArrayList<PayFlow> getPayFlows(String billNo, String payNo) {
        // Restricts to one payment way and leaves out rows whose sell_way is 'D', the same filter
        // getTotalPayAmount sums over. SQL's != is not true for a NULL sell_way, so rows without
        // sell_way are left out as well.
        ArrayList<PayFlow> items = new ArrayList<>();
        String sql = "select * from " + t_rm_payflow + " where flow_no = ? and pay_way = ? and sell_way != 'D'";
        Cursor cursor = sDb.rawQuery(sql, new String[]{billNo, payNo});
        PayFlow item;
        while (cursor.moveToNext()) {
            item = new PayFlow();
            readModel(item, cursor);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * 移除付款方式流水
     *
     * @param billNo 单据号
     * @param flowId 流水号
     */
    public static void removePayFlow(String billNo, int flowId) {
        // Deletes at most one row, because flow_no and flow_id together are the primary key of
        // t_rm_payflow.
        String sql = "delete from " + t_rm_payflow + " where flow_no = ? and flow_id = ?";
        sDb.execSQL(sql, new Object[]{billNo, flowId});
    }

    /**
     * 移除所有付款方式流水
     *
     * @param billNo 单号
     */
    public static void removePayFlow(String billNo) {
        // Removes all pay rows of one bill; rows of other bills stay.
        String sql = "delete from " + t_rm_payflow + " where flow_no = ?";
        sDb.execSQL(sql, new Object[]{billNo});
    }

    /**
     * The rename runs in a transaction, so a failure leaves every row on oldflow_no: on an
     * exception the transaction ends without being marked successful, which rolls it back, and
     * false is returned.
     */
    public static boolean updatePayFlow(String oldflow_no, String flow_no) {
        sDb.beginTransaction();
        try {
            // If flow_no already holds a row with the same flow_id as a renamed row, the primary
            // key makes the whole statement fail and nothing is renamed.
            String sql = "update  " + t_rm_payflow + " set  flow_no = ? where flow_no = ? ";
            sDb.execSQL(sql, new String[]{flow_no, oldflow_no});
        } catch (Exception ex) {
            ex.printStackTrace();
            sDb.endTransaction();
            return false;
        }
        sDb.setTransactionSuccessful();
        sDb.endTransaction();
        return true;
    }

    /**
     * Empties t_rm_payflow for every bill, not just one.
     */
    public static void clearPayFlow() {
        String sql = "delete from " + t_rm_payflow;
        sDb.execSQL(sql);
    }

    /**
     * 得到最大流水号
     *
     * @param billNo 单据号
     * @return 流水号
     */
    public static int getMaxFlowIdInPayFlows(String billNo) {
        // An aggregate query always yields one row, so moveToNext succeeds. max over no rows is
        // NULL, which the cursor reads as 0, so a bill without pay rows returns 0.
        String sql = "select max(flow_id) from " + t_rm_payflow + " where flow_no = ?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{billNo});
        int max = 0;
        if (cursor.moveToNext()) {
            max = cursor.getInt(0);
        }
        cursor.close();
        return max;
    }

    /**
     * Sums pay_amount for one payment way of the bill, leaving out 'D' rows and rows with NULL
     * sell_way. Example: rows of 10.00 and 5.50 plus a 'D' row of 2.00 give 15.5; with no matching
     * rows the NULL sum reads as 0.
     */
    public static double getTotalPayAmount(String billNo, String itemNo) {
        String sql = "select sum(pay_amount) from " + t_rm_payflow +
                " where flow_no = ? and pay_way = ? and sell_way != 'D'";
        Cursor cursor = sDb.rawQuery(sql, new String[]{billNo, itemNo});
        double max = 0;
        if (cursor.moveToNext()) {
            max = cursor.getDouble(0);
        }
        cursor.close();
        return max;
    }

    // endregion

    // region 商品流水
    public static void insertSaleFlow(SaleFlow obj) {
        // 取当前单据的最大流水号加一作为新流水号
        String sql ="select max(flow_id) from "+t_rm_saleflow+" where flow_no = ? ";
        Cursor cursor= sDb.rawQuery(sql ,new String[]{obj.flow_no});
        if (cursor.moveToNext()){
            obj.flow_id= (cursor.getInt(0)+1);
        }
        cursor.close();

        // Numbering and insert are two statements with no transaction around them, so two calls
        // for the same bill must not overlap.
        writeModel(obj,t_rm_saleflow,null);
    }

    /**
     * Numbers the list 1, 2, 3, and so on in list order, without looking at rows already stored
     * for the same bill, and writes all of them in one transaction. The passed objects are
     * changed: a list of three ends up with flow_id 1, 2 and 3.
     */
    public static void insertSaleFlows(ArrayList<SaleFlow> list) {
        sDb.beginTransaction();
        int max=1;

        for (SaleFlow obj : list) {
            obj.flow_id=max++;
            writeModel(obj, t_rm_saleflow, null);
        }

        sDb.setTransactionSuccessful();
        sDb.endTransaction();
    }

    /**
     * Same numbering as insertSaleFlows but into the sale-flow exception table. The finally block
     * always ends the transaction, so when a write throws the batch rolls back and the exception
     * reaches backupExceptionBill.
     */
    public static void insertSaleFlowsError(ArrayList<SaleFlow> list) {
        sDb.beginTransaction();
        try {
        int max = 1;
        for (SaleFlow obj : list) {
            obj.flow_id = max++;
            writeModel(obj, "t_rm_saleflow_exception", null);
        }
        sDb.setTransactionSuccessful();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Rewrites every mapped column of the line identified by flow_no and flow_id through
     * updateModel; those two key values are also written back with their own values.
     */
    public static void updateSaleFlow(SaleFlow obj) {
        String whereClause = "flow_no = ? and flow_id = ?";
        Object[] whereArgs = new Object[]{obj.flow_no, obj.flow_id};
        updateModel(obj, t_rm_saleflow, null, whereClause, whereArgs);
    }

    /**
     * Renames every live sale line of a bill. Pay rows are renamed separately by updatePayFlow,
     * and backup rows by updateBackSaleFlows.
     */
    public static void updateFlowno(String oldflow_no, String flow_no) {
        String sql = "update " + t_rm_saleflow + " set flow_no = ?  where flow_no = ?";
        sDb.execSQL(sql, new String[]{flow_no, oldflow_no});
    }

    /**
     * Renames the bill number in the backup table only, leaving live lines untouched.
     */
    public static void updateBackSaleFlows(String oldflow_no, String flow_no) {
        String sql = "update " + t_rm_saleflow_backups + " set flow_no = ?  where flow_no = ?";
        sDb.execSQL(sql, new String[]{flow_no, oldflow_no});
    }

    /**
     * Fills the caller's list in place after clearing it, sorted by flow_id. The list must be
     * non-null for the caller to see results: with null, a new local list is filled and then
     * dropped when the method returns.
     */
    public static void querySaleFlows(ArrayList<SaleFlow> list, String flow_no) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        String sql = "select * from " + t_rm_saleflow + " where flow_no = ? order by flow_id ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{flow_no});
        SaleFlow item;
        while (cursor.moveToNext()) {
            item = new SaleFlow();
            readModel(item, cursor);
            list.add(item);
        }
        cursor.close();
    }

    /**
     * count(1) always returns one row, so the method answers true when at least one backup line
     * has this bill number, and false for no match or on a query error, which is only printed.
     */
    public static boolean ExistsySaleFlows_backups(String flow_no) {
        String sql = "select count(1) as cnt from " + t_rm_saleflow_backups + " where flow_no = ?";
        Cursor cursor = null;
        try {
            cursor = sDb.rawQuery(sql, new String[]{flow_no});
            if (cursor.moveToNext()) {
                int cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
                return cnt > 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Works like querySaleFlows but reads the backup table; the same need for a non-null list
     * applies.
     */
    public static void querySaleFlows_backups(ArrayList<SaleFlow> list, String flow_no) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        String sql = "select * from " + t_rm_saleflow_backups + " where flow_no = ? order by flow_id ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{flow_no});
        SaleFlow item;
        while (cursor.moveToNext()) {
            item = new SaleFlow();
            readModel(item, cursor);
            list.add(item);
        }
        cursor.close();
    }

    /**
     * A quantity of zero or less deletes the line instead of storing it, so callers use this both
     * to change and to remove quantities. Otherwise sale_money is recomputed as sale_price times
     * sale_qnty at two decimals, with ExtFunc.roundDown when ProductFunction.isShow3Price holds
     * and ExtFunc.round otherwise, and stored with the new quantity and stock_qty. obj.sale_money
     * is updated in place.
     */
    public static void updateSaleFlowQty(SaleFlow obj) {
        if (obj.sale_qnty <= 0) {
            removeSaleFlow(obj);
        } else {
            if (ProductFunction.isShow3Price()) {
                obj.sale_money = ExtFunc.roundDown(obj.sale_price * obj.sale_qnty, 2);
            } else {
                obj.sale_money = ExtFunc.round(obj.sale_price * obj.sale_qnty, 2);
            }
            String sql = "update " + t_rm_saleflow + " set sale_qnty = ?, sale_money = ?, stock_qty = ? where flow_no = ? and flow_id = ? ";
            sDb.execSQL(sql, new Object[]{obj.sale_qnty, obj.sale_money, obj.stock_qty, obj.flow_no, obj.flow_id});
        }
    }

    /**
     * Recomputes sale_money from the new price with the same rounding choice as updateSaleFlowQty
     * and stores price and money only; the quantity is read from obj but not written.
     */
    public static void updateSaleFlowPrice(SaleFlow obj) {
        if (ProductFunction.isShow3Price()) {
            obj.sale_money = ExtFunc.roundDown(obj.sale_price * obj.sale_qnty, 2);
        } else {
            obj.sale_money = ExtFunc.round(obj.sale_price * obj.sale_qnty, 2);
        }
        String sql = "update " + t_rm_saleflow + " set sale_price = ?, sale_money = ? where flow_no = ? and flow_id = ? ";
        sDb.execSQL(sql, new Object[]{obj.sale_price, obj.sale_money, obj.flow_no, obj.flow_id});
    }

    /**
     * Changes only sell_way of one line; queryTotalSaleFlowAmount leaves the line out of its total
     * once sell_way is 'C'.
     */
    public static void updateSaleFlowSaleWay(SaleFlow obj) {
        String sql = "update " + t_rm_saleflow + " set sell_way = ? where flow_no = ? and flow_id = ? ";
        sDb.execSQL(sql, new Object[]{obj.sell_way, obj.flow_no, obj.flow_id});
    }

    /**
     * Sets the same sale_man on every line of the bill.
     */
    public static void updateSaleFlowSaleMan(String billNo, String saleMan) {
        String sql = "update " + t_rm_saleflow + " set sale_man = ? where flow_no = ? ";
        sDb.execSQL(sql, new Object[]{saleMan, billNo});
    }

    /**
     * Sets cic_sheet_no on all lines of the bill; createTable adds that column when it is missing.
     */
    public static void updateSaleFlowCicSheetNo(String billNo, String CicSheetNo) {
        String sql = "update " + t_rm_saleflow + " set cic_sheet_no = ? where flow_no = ? ";
        sDb.execSQL(sql, new Object[]{CicSheetNo, billNo});
    }

    /**
     * Deletes one line by bill number and flow_id. Other lines keep their flow_id values, so
     * numbering can have gaps, and insertSaleFlow continues from the remaining maximum.
     */
    public static void removeSaleFlow(SaleFlow obj) {
        String sql = "delete from " + t_rm_saleflow + " where flow_no = ? and flow_id = ? ";
        sDb.execSQL(sql, new Object[]{obj.flow_no, obj.flow_id});
    }

    /**
     * Deletes every live line of the bill.
     */
    public static void removeSaleFlow(String bill_no) {
        String sql = "delete from " + t_rm_saleflow + " where flow_no = ? ";
        sDb.execSQL(sql, new Object[]{bill_no});
    }

    /**
     * Empties the live sale table for all bills.
     */
    public static void clearSaleFlow() {
        String sql = "delete from " + t_rm_saleflow;
        sDb.execSQL(sql);
    }

    /**
     * Empties the backup table; restoreSaleFlows then has nothing to copy.
     */
    public static void clearSaleFlowBakup() {
        String sql = "delete from " + t_rm_saleflow_backups;
        sDb.execSQL(sql);
    }

    /**
     * Drops every suspended bill at once.
     */
    public static void clearSaleFlowSuspend() {
        String sql = "delete from " + t_rm_saleflow_suspend;
        sDb.execSQL(sql);
    }

    /**
     * Sums sale_qnty over all lines of the bill, 'C' lines included; a bill with no lines gives a
     * NULL sum, read as 0.
     */
    public static double queryTotalSaleFlowQty(String bill_no) {
        String sql = "select sum(sale_qnty) from " + t_rm_saleflow + " where flow_no = ?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{bill_no});
        double dbl = 0;
        if (cursor.moveToNext()) {
            dbl = cursor.getDouble(0);
        }
        cursor.close();
        return dbl;
    }

    /**
     * Sums sale_money over lines whose sell_way is not 'C'; a NULL sell_way also fails the !=
     * test, so such lines are left out. Example: lines of 12.00 and 3.50 plus a 'C' line of 4.00
     * give 15.5.
     */
    public static double queryTotalSaleFlowAmount(String bill_no) {
        String sql = "select sum(sale_money) from " + t_rm_saleflow + " where flow_no = ? and sell_way != 'C' ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{bill_no});
        double dbl = 0;
        if (cursor.moveToNext()) {
            dbl = cursor.getDouble(0);
        }
        cursor.close();
        return dbl;
    }

    /**
     * Adds up source_price times sale_qnty over every line of the bill. Example: 2 at 5.00 and 1
     * at 3.00 give 13.0.
     */
    public static double querySrcSaleFlowAmount(String bill_no) {
        String sql = "select sum(source_price * sale_qnty) from " + t_rm_saleflow + " where flow_no = ? ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{bill_no});
        double dbl = 0;
        if (cursor.moveToNext()) {
            dbl = cursor.getDouble(0);
        }
        cursor.close();
        return dbl;
    }

    /**
     * Same product sum, restricted to lines whose vip_acc_flag equals the text '1'.
     */
    public static double queryJFSaleFlowAmount(String bill_no) {
        String sql = "select sum(source_price * sale_qnty) from " + t_rm_saleflow + " where flow_no = ? and vip_acc_flag = ? ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{bill_no, "1"});
        double dbl = 0;
        if (cursor.moveToNext()) {
            dbl = cursor.getDouble(0);
        }
        cursor.close();
        return dbl;
    }

    /**
     * Replaces the backup with one bill: the backup table is emptied, the bill's lines are copied
     * over, and then the live table is emptied for all bills, not just bill_no. The copy has to
     * come before the final delete. insert ... select * matches columns by position, so both
     * tables must keep the same columns in the same order; com_no values are copied too. The three
     * statements run without a transaction.
     */
    public static void backupsSaleFlows(String bill_no) {
        String sql = "delete from " + t_rm_saleflow_backups;
        sDb.execSQL(sql);

        sql = "insert into " + t_rm_saleflow_backups + " select * from " + t_rm_saleflow + " where flow_no = ? ";
        sDb.execSQL(sql, new Object[]{bill_no});

        String sql2 = "delete from " + t_rm_saleflow;
        sDb.execSQL(sql2);
    }

    /**
     * Copies every backup line back to the live table, keeping com_no. Since com_no is the live
     * table's primary key, those numbers must be free there, which holds right after
     * backupsSaleFlows emptied it. The backup table is not cleared here.
     */
    public static void restoreSaleFlows() {
        String sql = "insert into " + t_rm_saleflow + " select * from " + t_rm_saleflow_backups;
        sDb.execSQL(sql);
    }

    /**
     * Finds the first backup line whose item_no equals the given one after trimming spaces on both
     * sides and returns its source_price, or 0 when none matches. item_no must be non-null because
     * trim is called on it.
     */
    public static double getSrcPriceFromBackups(String item_no) {
        String sql = "select source_price from " + t_rm_saleflow_backups + " where rtrim(ltrim(item_no)) = ? ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{item_no.trim()});
        double val = 0;
        if (cursor.moveToNext()) {
            val = cursor.getDouble(cursor.getColumnIndex("source_price"));
        }
        cursor.close();
        return val;
    }

    /**
     * Same lookup keyed on both barcode and item number, both trimmed; either argument being null
     * throws.
     */
    public static double getSrcPriceFromBackupsByItem_barcode(String item_barcode, String item_no) {
        String sql = "select source_price from " + t_rm_saleflow_backups + " where rtrim(ltrim(item_barcode)) = ? and rtrim(ltrim(item_no)) = ?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{item_barcode.trim(), item_no.trim()});
        double val = 0;
        if (cursor.moveToNext()) {
            val = cursor.getDouble(cursor.getColumnIndex("source_price"));
        }
        cursor.close();
        return val;
    }
    // endregion

    // region 挂单
    public static String suspendBill(String bill_no) {
        // new_bill_no is the return value; it holds the new suspended number only once the counter
        // below has been formatted.
        String new_bill_no = "";
        try {
            // The date prefix is today's date string from DateUtil with its first five characters
            // dropped and its dashes removed; every suspended number created on the same day
            // starts with it.
            String dateno = DateUtil.getToday().substring(5).replace("-", "");

            // max on text compares lexically; since all matches share the prefix and end in four
            // digits, the largest text also has the largest counter. With no match max is NULL,
            // getString returns null and the counter starts from 0.
            String sql = "select max(flow_no) as flow_no from " + t_rm_saleflow_suspend + " where flow_no like ?";
            Cursor cursor = sDb.rawQuery(sql, new String[]{dateno + "%"});
            if (cursor.moveToNext()) {
                new_bill_no = cursor.getString(cursor.getColumnIndex("flow_no"));
            }
            cursor.close();

            int _flow_no_suspend = 0;
            if (!TextUtils.isEmpty(new_bill_no)) {
                // The last four characters are parsed as the day's counter; a stored number with
                // non-digits there makes parseInt throw, which the catch below only prints.
                new_bill_no = new_bill_no.substring(new_bill_no.length() - 4);
                _flow_no_suspend = Integer.parseInt(new_bill_no);
            }

            // The counter goes up by one and wraps from past 9999 back to 1, then is zero-padded
            // to four digits. Example: the highest stored number ends in 0007, so the new one ends
            // in 0008; after 9999 the next ends in 0001.
            _flow_no_suspend += 1;
            if (_flow_no_suspend > 9999) _flow_no_suspend = 1;
            new_bill_no = dateno + String.format("%04d", _flow_no_suspend);

            // Lines are copied to the suspend table under the live bill number and then renamed
            // there; the live lines stay in t_rm_saleflow. The rename matches every suspend row
            // carrying bill_no, not only the rows just copied.
            sql = "insert into " + t_rm_saleflow_suspend + " select * from " + t_rm_saleflow + " where flow_no = ? ";
            sDb.execSQL(sql, new Object[]{bill_no});

            sql = "update " + t_rm_saleflow_suspend + " set flow_no = ? where flow_no = ?";
            sDb.execSQL(sql, new Object[]{new_bill_no, bill_no});
        } catch (Exception ex) {
            // Any failure is printed, not thrown, and the caller gets new_bill_no as it stood at
            // that moment.
            ex.printStackTrace();
        }
        return new_bill_no;
    }

    /**
     * Lists each suspended bill number once, in the order SQLite returns them.
     */
    public static List<String> suspendList() {
        List<String> lst = new ArrayList<>();
        String sql = "select distinct flow_no from " + t_rm_saleflow_suspend;
        Cursor cursor = sDb.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            lst.add(cursor.getString(cursor.getColumnIndex("flow_no")));
        }
        cursor.close();
        return lst;
    }

    /**
     * Drops all lines of one suspended bill.
     */
    public static void suspendDelete(String flow_no) {
        String sql = "delete from " + t_rm_saleflow_suspend + " where flow_no = ?";
        sDb.execSQL(sql, new String[]{flow_no});
    }

    /**
     * Returns the lines of one suspended bill sorted by flow_id without removing them.
     */
    public static ArrayList<SaleFlow> suspendSaleFlowList(String flow_no) {
        ArrayList<SaleFlow> lst = new ArrayList<>();
        String sql = "select * from " + t_rm_saleflow_suspend + " where flow_no = ? order by flow_id ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{flow_no});
        SaleFlow item;
        while (cursor.moveToNext()) {
            item = new SaleFlow();
            readModel(item, cursor);
            lst.add(item);
        }
        cursor.close();
        return lst;
    }

    /**
     * Brings a suspended bill back as the open bill in one transaction: live sale lines, pay rows
     * and the backup are cleared, the suspended lines are copied into the live table and removed
     * from the suspend table, and every live line is renamed to newFlowNo. The last update has no
     * WHERE clause; because the live table was emptied first, it touches only the copied lines.
     */
    public static void suspendBillGo(String newFlowNo, String suspendFlowNo) {
        sDb.beginTransaction();
        sDb.execSQL("delete from " + t_rm_saleflow);
        sDb.execSQL("delete from " + t_rm_payflow);
        sDb.execSQL("delete from " + t_rm_saleflow_backups);

        String sql = "insert into " + t_rm_saleflow + " select * from " + t_rm_saleflow_suspend + " where flow_no = ? ";
        sDb.execSQL(sql, new Object[]{suspendFlowNo});
        sql = "delete from " + t_rm_saleflow_suspend + " where flow_no = ?";
        sDb.execSQL(sql, new String[]{suspendFlowNo});
        sql = "update " + t_rm_saleflow + " set flow_no = ?";
        sDb.execSQL(sql, new String[]{newFlowNo});
        sDb.setTransactionSuccessful();
        sDb.endTransaction();
    }

    //------------------------------------------------
    // 功能项
    //------------------------------------------------
    public static void insertFunctionItem(FunctionItem obj) {
        // A duplicate itemName violates the table's primary key and the exception propagates.
        writeModel(obj, t_sys_function_item, null);
    }

    /**
     * All items go in one transaction. If any write throws, the exception is printed,
     * setTransactionSuccessful is skipped and endTransaction rolls the batch back, so either every
     * item is stored or none.
     */
    public static void insertFunctionItems(ArrayList<FunctionItem> list) {
        try {
            sDb.beginTransaction();
            for (FunctionItem item : list) {
                writeModel(item, t_sys_function_item, null);
            }

            sDb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Updates only the home-page flag and position, matching rows by itemName; a name not in the
     * table changes nothing. The transaction commits all updates together.
     */
    public static void updateFunctionItem(ArrayList<FunctionItem> list) {
        sDb.beginTransaction();
        for (FunctionItem item : list) {
            String sql = "update " + t_sys_function_item
                    + " set displayAtHomePage = ?, orderAtHomePage = ? where itemName = ? ";
            sDb.execSQL(sql, new Object[]{item.displayAtHomePage, item.orderAtHomePage, item.itemName});
        }

        sDb.setTransactionSuccessful();
        sDb.endTransaction();
    }

    /**
     * Same as updateFunctionItem for the flag and position of the top home-page area.
     */
    public static void updateFunctionItemTop(ArrayList<FunctionItem> list) {
        sDb.beginTransaction();
        for (FunctionItem item : list) {
            String sql = "update " + t_sys_function_item
                    + " set displayAtTopHomePage = ?, orderAtTopHomePage = ? where itemName = ? ";
            sDb.execSQL(sql, new Object[]{item.displayAtTopHomePage, item.orderAtTopHomePage, item.itemName});
        }

        sDb.setTransactionSuccessful();
        sDb.endTransaction();
    }

    /**
     * Deletes every function item inside a transaction; an exception is only printed.
     */
    public static void clearFunctionData() {
        try {
            sDb.beginTransaction();
            String sql = "delete from " + t_sys_function_item;
            sDb.execSQL(sql, new Object[]{});
            sDb.setTransactionSuccessful();
            sDb.endTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns enabled items marked for the top home-page area, ordered by orderAtTopHomePage,
     * dropping those checkIfFunctionValid rejects. The check runs per row after reading, so the
     * list keeps the SQL order with hidden items removed.
     */
    public static ArrayList<FunctionItem> queryHomePageFunctionItemsTop() {
        ArrayList<FunctionItem> list = new ArrayList<>();

        FunctionItem item;
        String sql = "select * from " + t_sys_function_item
                + " where enable = 'Y' and displayAtTopHomePage = 'Y' order by orderAtTopHomePage ";
        Cursor cursor = sDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            item = new FunctionItem();
            readModel(item, cursor);
            if (checkIfFunctionValid(item.itemName)) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Same as the top query for the main home-page area, ordered by orderAtHomePage.
     */
    public static ArrayList<FunctionItem> queryHomePageFunctionItems() {
        ArrayList<FunctionItem> list = new ArrayList<>();

        FunctionItem item;
        String sql = "select * from " + t_sys_function_item
                + " where enable = 'Y' and displayAtHomePage = 'Y' order by orderAtHomePage ";
        Cursor cursor = sDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            item = new FunctionItem();
            readModel(item, cursor);
            if (checkIfFunctionValid(item.itemName)) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Matches enabled items whose itemName contains searchKeyword, whatever their home-page flags.
     * The keyword is bound inside a LIKE pattern, so a % or _ in it acts as a wildcard, and an
     * empty keyword matches every enabled item.
     */
    public static ArrayList<FunctionItem> queryHomePageSearchFunctionItems( String searchKeyword) {
        ArrayList<FunctionItem> list = new ArrayList<>();

        FunctionItem item;
        String sql = "select * from " + t_sys_function_item
                + " where enable = 'Y' and itemName like ? order by orderAtHomePage";
        Cursor cursor = sDb.rawQuery(sql, new String[]{"%" + searchKeyword + "%"});
        while (cursor.moveToNext()) {
            item = new FunctionItem();
            readModel(item, cursor);
            if (checkIfFunctionValid(item.itemName)) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Lists enabled items for offline use; checkIfFunctionValid_Offline accepts only a short fixed
     * set of names, so every other item is dropped whatever its flags.
     */
    public static ArrayList<FunctionItem> queryHomePageFunctionItems_Offline() {
        ArrayList<FunctionItem> list = new ArrayList<>();

        FunctionItem item;
        String sql = "select * from " + t_sys_function_item
                + " where enable = 'Y' order by orderAtHomePage ";
        Cursor cursor = sDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            item = new FunctionItem();
            readModel(item, cursor);
            if (checkIfFunctionValid_Offline(item.itemName)) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns categories of enabled items not on the home page, in a fixed order: 销售 first, the
     * other named categories ranked 2 to 9, and any other category last with rank 10. A category
     * is kept only when queryValidItems finds at least one item in it that passes
     * checkIfFunctionValid, which costs one extra query per category.
     */
    public static ArrayList<String> queryValidCategoryNames() {
        ArrayList<String> list = new ArrayList<>();

        String sql = "select distinct categoryName from " + t_sys_function_item + " where " +
                " enable = 'Y' and displayAtHomePage = 'N' " +
                " order by  case categoryName\n" +
                "     when '销售' then 1\n" +
                "     when '会员管理功能' then 2\n" +
                "     when '查询功能' then 3\n" +
                "     when '售后功能' then 4\n" +
                "     when '微订单' then 5\n" +
                "     when '管理培训功能' then 6\n" +
                "     when '经营管理功能' then 7\n" +
                "     when '离线数据' then 8\n" +
                "     when '设置功能' then 9\n" +
                "     else 10\n" +
                "  end";
        Cursor cursor = sDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String categoryName = cursor.getString(0);
            if (queryValidItems(categoryName).size() > 0) {
                list.add(categoryName);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * order is an int, so joining it into the SQL can only add digits and a sign. There is no
     * ORDER BY, so categories come in whatever order SQLite returns; each is kept only when
     * queryValidItems_pda finds at least one valid item, whatever its home-page flag.
     */
    public static ArrayList<String> queryValidCategoryNames_pda(int order) {
        ArrayList<String> list = new ArrayList<>();

        String addOrder = " and orderAtCategory=" + order;

        String sql = "select distinct categoryName from " + t_sys_function_item + " where "
                + " enable = 'Y' " + addOrder;
        Cursor cursor = sDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String categoryName = cursor.getString(0);
            if (queryValidItems_pda(categoryName).size() > 0) {
                list.add(categoryName);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every category with at least one enabled item, in the same fixed ranking as
     * queryValidCategoryNames, without testing its items against checkIfFunctionValid.
     */
    public static ArrayList<String> queryCategoryNames() {
        ArrayList<String> list = new ArrayList<>();

        String sql = "select distinct categoryName from " + t_sys_function_item + " where " +
                " enable = 'Y' " +
                " order by  case categoryName\n" +
                "     when '销售' then 1\n" +
                "     when '会员管理功能' then 2\n" +
                "     when '查询功能' then 3\n" +
                "     when '售后功能' then 4\n" +
                "     when '微订单' then 5\n" +
                "     when '管理培训功能' then 6\n" +
                "     when '经营管理功能' then 7\n" +
                "     when '离线数据' then 8\n" +
                "     when '设置功能' then 9\n" +
                "     else 10\n" +
                "  end";
        Cursor cursor = sDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Enabled items of the category that are not on the home page and pass checkIfFunctionValid;
     * no ORDER BY is given.
     */
    public static ArrayList<FunctionItem> queryValidItems(String categoryName) {
        ArrayList<FunctionItem> list = new ArrayList<>();

        String sql = "select * from " + t_sys_function_item + " where " +
                " enable = 'Y' and displayAtHomePage = 'N' and categoryName = ? ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{categoryName});
        FunctionItem item;
        while (cursor.moveToNext()) {
            item = new FunctionItem();
            readModel(item, cursor);
            if (checkIfFunctionValid(item.itemName)) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Same as queryValidItems without the home-page filter; its query and filtering match
     * queryCategoryItems.
     */
    public static ArrayList<FunctionItem> queryValidItems_pda(String categoryName) {
        ArrayList<FunctionItem> list = new ArrayList<>();

        String sql = "select * from " + t_sys_function_item + " where " +
                " enable = 'Y' and categoryName = ? ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{categoryName});
        FunctionItem item;
        while (cursor.moveToNext()) {
            item = new FunctionItem();
            readModel(item, cursor);
            if (checkIfFunctionValid(item.itemName)) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Enabled items of the category that pass checkIfFunctionValid, home-page items included; the
     * editing views build their groups from it.
     */
    public static ArrayList<FunctionItem> queryCategoryItems(String categoryName) {
        ArrayList<FunctionItem> list = new ArrayList<>();

        String sql = "select * from " + t_sys_function_item + " where " +
                " enable = 'Y' and categoryName = ? ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{categoryName});
        FunctionItem item;
        while (cursor.moveToNext()) {
            item = new FunctionItem();
            readModel(item, cursor);
            if (checkIfFunctionValid(item.itemName)) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Builds the editing view: one group per category from queryCategoryNames, each filled by
     * queryCategoryItems, then a leading group named 首页顶部功能 that gathers items flagged for the top
     * area.
     */
    public static ArrayList<FunctionEditItem> queryEditItemsTop() {
        ArrayList<FunctionEditItem> list = new ArrayList<>();

        FunctionEditItem item;
        ArrayList<String> categoryNames = queryCategoryNames();
        for (String categoryName : categoryNames) {
            item = new FunctionEditItem();
            item.category = categoryName;
            item.items = queryCategoryItems(categoryName);
            list.add(item);
        }

        ArrayList<FunctionItem> topitems = new ArrayList<>();
        item = new FunctionEditItem();
        // The top group holds the same FunctionItem objects as the category groups, so a change
        // made through either group shows in both.
        for (FunctionEditItem fei : list) {
            for (FunctionItem fi : fei.items) {
                // The comparison ignores case, so a stored 'y' counts as well.
                if (fi.displayAtTopHomePage.equalsIgnoreCase("Y")) {
                    topitems.add(fi);
                }
            }
        }

        // Sorts ascending by orderAtTopHomePage. Example: items with orders 3, 1 and 2 end up as
        // 1, 2, 3.
        Collections.sort(topitems, (a, b) -> a.orderAtTopHomePage < b.orderAtTopHomePage ? -1 : 1);
        item.category = "首页顶部功能";
        item.items = topitems;
        // Inserted at index 0 so the top group comes before every category group.
        list.add(0, item);

        return list;
    }

    /**
     * Same construction as queryEditItemsTop, using displayAtHomePage and orderAtHomePage, with
     * the leading group named 首页功能.
     */
    public static ArrayList<FunctionEditItem> queryEditItems() {
        ArrayList<FunctionEditItem> list = new ArrayList<>();

        FunctionEditItem item;
        ArrayList<String> categoryNames = queryCategoryNames();
        for (String categoryName : categoryNames) {
            item = new FunctionEditItem();
            item.category = categoryName;
            item.items = queryCategoryItems(categoryName);
            list.add(item);
        }

        ArrayList<FunctionItem> homeitems = new ArrayList<>();
        item = new FunctionEditItem();
        for (FunctionEditItem fei : list) {
            for (FunctionItem fi : fei.items) {
                if (fi.displayAtHomePage.equalsIgnoreCase("Y")) {
                    homeitems.add(fi);
                }
            }
        }

        Collections.sort(homeitems, (a, b) -> a.orderAtHomePage < b.orderAtHomePage ? -1 : 1);
        item.category = "首页功能";
        item.items = homeitems;
        list.add(0, item);

        return list;
    }

    /**
     * 检验功能项是否可使用
     *
     * @param itemName 功能名称
     * @return 是否
     */
    private static boolean checkIfFunctionValid(String itemName) {
        // When ApplicationContext.ProductVersion is "27" or "33", an item that
        // DbDao.queryBranchType_Not_GransByMenuId returns a result for under the current trade
        // type is hidden at once. POS销售 is looked up under the name 开单销售, and that renamed value
        // is also what the switch below sees.
        if (ApplicationContext.ProductVersion.equalsIgnoreCase("27")||ApplicationContext.ProductVersion.equalsIgnoreCase("33")) {
            if (TextUtils.equals(itemName, "POS销售")) {
                itemName = "开单销售";
            }
            if (DbDao.queryBranchType_Not_GransByMenuId(itemName,ApplicationContext.Trade_type) != null) {
                return false;
            }
        }

        // invisiblers defaults to "0" when the system parameter is absent; only the two
        // return-goods cases read it.
        String invisiblers  = DbDao.getSysParms("invisiblers","0");

        // Items start visible; each case hides its item when the matching ProductFunction switch
        // is off, and names without a case fall to default and stay visible.
        boolean valid = true;
        switch (itemName) {
            case "POS销售":
                if(ProductFunction.isProduct("32")){
                    valid = true;
                }
                break;
            case "预售":
                if (!ProductFunction.isPreSellEnable()) {
                    valid = false;
                }
                break;
            case "单据管理":
                if (!ProductFunction.isBillCreateEnable()) {
                    valid = false;
                }
                break;
            case "外送":
                if (!ProductFunction.isDeliveryEnable()) {
                    valid = false;
                }
                break;
            case "取单":
                if(ProductFunction.isProduct("32")){
                    valid = true;
                }
                break;
            case "销售查询":
                if(ProductFunction.isProduct("32")){
                    valid = true;
                }
                break;
            // Both return entries are hidden for product "27" or "33" when invisiblers is "1";
            // otherwise they stay visible.
            case "按单退货":
            case "不按单退货":
                if ((ProductFunction.isProduct("27") || ProductFunction.isProduct("33"))
                        && "1".equalsIgnoreCase(invisiblers)) {
                    valid = false;
                } else if (ProductFunction.isProduct("32")) {
                    valid = true;
                }
                break;
            case "预售查询":
                if (!ProductFunction.isPreSellEnable()) {
                    valid = false;
                }
                break;
            case "预售单查询":
                if (!ProductFunction.isPreSellBillEnable()) {
                    valid = false;
                }
                break;
            // All six stocktaking entries follow the single isInventoryEnable switch.
            case "盘点管理":
            case "盘点申请":
            case "最近盘点":
            case "盘点录入":
            case "盘点报表":
            case "盘点差异":
                if (!ProductFunction.isInventoryEnable()) {
                    valid = false;
                }
                break;
            case "积分兑换":
                if (!ProductFunction.isPointExchangeGiftEnable()) {
                    valid = false;
                }
                break;
            case "会员维护":
                if (!ProductFunction.isMemberMaintainEnable()) { //会员维护功能可用标志
                    valid = false;
                }
                break;
            case "会员生日":
                if (!ProductFunction.isMemberBirthInfoQueryEnable()) { //会员生日信息查询功能可用标志
                    valid = false;
                }
                break;
            case "会员充值":
                if (!ProductFunction.isMemberRechargeCheckEnable()) {
                    valid = false;
                }
                break;
            case "积分充减":
                if (!ProductFunction.isIntegerRechargeCheckEnable()) { //会员积分增减功能可用标志
                    valid = false;
                }
                break;
            case "微订单":
                if (!ProductFunction.isMicroOrderCheckEnable()) {//微订单可用标志
                    valid = false;
                }
                break;
            // 离线登录 and 数据下载 below both follow isUseOfflineData.
            case "离线登录":
                if (!ProductFunction.isUseOfflineData()) {  //使用离线数据可用标志
                    valid = false;
                }
                break;
            case "数据下载":
                if (!ProductFunction.isUseOfflineData()) {
                    valid = false;
                }
                break;
            case "转仓单":
                if (!ProductFunction.isSheetIoEnable()) {
                    valid = false;
                }
                break;
            case "调拨申请单":
                if (!ProductFunction.isSheetDAEnable()) {
                    valid = false;
                }
                break;
            case "配送出库":
                if (!ProductFunction.isSheetMOEnable()) {
                    valid = false;
                }
                break;
            case "配送入库":
                if (!ProductFunction.isSheetMIEnable()) {
                    valid = false;
                }
                break;
            case "调拨出库":
                if (!ProductFunction.isSheetDOEnable()) {
                    valid = false;
                }
                break;
            case "调拨入库":
                if (!ProductFunction.isSheetDIEnable()) {
                    valid = false;
                }
                break;
            case "转仓确认单":
                if (!ProductFunction.isSheetIQEnable()) {
                    valid = false;
                }
                break;
            // Wholesale queries stay visible while any one of the three report switches is on, and
            // are hidden only when all three are off.
            case "批发查询":
                if (!ProductFunction.isActSummaryEnable() && !ProductFunction.isWholesaleDetailEnable()
                        && !ProductFunction.isWmActualDetailEnable()) {
                    valid = false;
                }
                break;
            case "批发销售单":
                if (!ProductFunction.isSheetSOEnable()) {
                    valid = false;
                }
                break;
            case "采购订单":
                if (!ProductFunction.isSheetPOEnable()) {
                    valid = false;
                }
                ;
                break;
            case "采购入库单":
                if (!ProductFunction.isSheetPIEnable()) {
                    valid = false;
                }
                ;
                break;
            case "采购退货单":
                if (!ProductFunction.isSheetROEnable()) {
                    valid = false;
                }
                ;
                break;
            case "采购补货单":
                if (!ProductFunction.isSheetBHEnable()) {
                    valid = false;
                }
                ;
                break;
            case "采购导购":
                if (!ProductFunction.isSheetCDEnable()) {
                    valid = false;
                }
                ;
                break;
            case "批发订单":
                if (!ProductFunction.isSheetSSEnable()) {
                    valid = false;
                }
                ;
                break;
            case "要货单":
                if (!ProductFunction.isSheetYHEnable()) {
                    valid = false;
                }
                ;
                break;
            case "批发退货单":
                if (!ProductFunction.isSheetRIEnable()) {
                    valid = false;
                }
                ;
                break;
            case "退货申请单":
                if (!ProductFunction.isSheetRAEnable()) {
                    valid = false;
                }
                ;
                break;
            case "特价单":
                if (!ProductFunction.isShowTjSheet()) {
                    valid = false;
                }
                break;
            case "标签临时改价":
                if (!ProductFunction.isSheetTPEnable()) {
                    valid = false;
                }
                ;
                break;
            case "调价单":
                if (!ProductFunction.isPriceAdjustmentBillEnable()) { //销售调价单单可用标志
                    valid = false;
                }
                ;
                break;
            case "调批发价单":
                if (!ProductFunction.isBasePriceAdjustmentBillEnable()) { //调批发价单单可用标志
                    valid = false;
                }
                ;
                break;
            case "价签单":
                if (!ProductFunction.isSheetPLEnable()) {
                    valid = false;
                }
                ;
                break;
            case "报损单":
                if (!ProductFunction.isSheetJOEnable()) {
                    valid = false;
                }
                ;
                break;
            case "领用单":
                if (!ProductFunction.isSheetKOEnable()) {
                    valid = false;
                }
                ;
                break;
            // Both picking-sheet entries depend on isJHSheetProduct.
            case "摘果式拣货单":
                if (!ProductFunction.isJHSheetProduct()) {
                    valid = false;
                }
                ;
                break;
            case "播种式拣货单":
                if (!ProductFunction.isJHSheetProduct()) {
                    valid = false;
                }
                ;
                break;
            case "复核单":
                if (!ProductFunction.isCHSheetProduct()) {
                    valid = false;
                }
                ;
                break;
            case "配送池":
                if (!ProductFunction.displayDistributionPoolProduct()) {
                    valid = false;
                }
                ;
                break;
            case "商品销售汇总":
                if (!ProductFunction.isQueryGoodsDataReport()) {
                    valid = false;
                }
                ;
                break;
            case "微订单拣货":
                if (!ProductFunction.isPickBillProduct()) {
                    valid = false;
                }
                ;
                break;
            case "货架货位调整":
                if (!ProductFunction.isShelfLocationAdjustmentProduct()) {
                    valid = false;
                }
                break;
            case "负库存查询":
                if (!ProductFunction.isFstoreqty()) {
                    valid = false;
                }
                break;
            case "积分兑换查询":
                if (!ProductFunction.isCheckPointExchanegeSearch()) {
                    valid = false;
                }
                break;

            case "预盘单":
                if (!ProductFunction.isCheckCanAp()) {
                    valid = false;
                }
                break;
            case "库存调整单":
                if (!ProductFunction.isCheckCanIA()) {
                    valid = false;
                }
                break;
            // 快速盘点单 shares isCheckCanQuickPd with 库位上架单, 库位下架单 and 移库单 below.
            case "快速盘点单":
                if (!ProductFunction.isCheckCanQuickPd()) {
                    valid = false;
                }
                break;
            case "异常毛利":
                if (!ProductFunction.isQueryDataReport()) {
                    valid = false;
                }
                break;
            // Hidden only when both purchase-report switches are off.
            case "采购报表":
                if (!ProductFunction.isCGSummaryEnable() && !ProductFunction.displayPmReportPoGoodsDetailEnable()) {
                    valid = false;
                }
                break;
            case "要货汇总报表":
                if (!ProductFunction.isYhSummaryEnable()) {
                    valid = false;
                }
                break;
            case "新增供应商":
                if (!ProductFunction.isNewSupplier()) {
                    valid = false;
                }
                break;
            case "新增商品":
                if (!ProductFunction.isNewGoods()) {
                    valid = false;
                }
                break;
            case "编辑商品":
                if (!ProductFunction.isEditGoods()) {
                    valid = false;
                }
                break;
            case "新增批发客户":
            case "新增客户":
                if (!ProductFunction.isNewClient()) {
                    valid = false;
                }
                break;
            case "日清商品盘点":
                if (!ProductFunction.isCheckCanRQPD()) {
                    valid = false;
                }

                break;
            // Shares isCheckPointExchanegeSearch with 积分兑换查询.
            case "一卡通消费查询":
                if (!ProductFunction.isCheckPointExchanegeSearch()) {
                    valid = false;
                }
                break;
            case "库位上架单":
                if (!ProductFunction.isCheckCanQuickPd()) {
                    valid = false;
                }
                break;
            case "库位下架单":
                if (!ProductFunction.isCheckCanQuickPd()) {
                    valid = false;
                }
                break;
            case "移库单":
                if (!ProductFunction.isCheckCanQuickPd()) {
                    valid = false;
                }
                break;
            case "促销查询":
                if (!ProductFunction.isShowSpecialSaleReport()) {
                    valid = false;
                }
                break;
            case "回款":
                if (!ProductFunction.isSpecial10DisplayBackMoney()) {
                    valid = false;
                }
                break;
            case "电子秤":
                if (!ProductFunction.isShowElectronic()) {
                    valid = false;
                }
                break;
            case "计次消费":
                if(!ProductFunction.isSencondaryEnable()) {
                    valid = false;
                }
                break;
            // Any name without its own case, including the 开单销售 value set above, stays visible.
            default:
                valid = true;
                break;
        }

        return valid;
    }

    /**
     * The offline rule runs the other way: valid starts false, so names without a case are hidden.
     * Three query entries are always shown, and each of the four conditional entries below is
     * shown exactly when its ProductFunction switch is on.
     */
    private static boolean checkIfFunctionValid_Offline(String itemName) {
        boolean valid = false;
        switch (itemName) {
            case "商品查询":
            case "供应商查询":
            case "客户查询":
                valid = true;
                break;

            case "价签单":
                if (!ProductFunction.isSheetPLEnable()) {
                    valid = false;
                } else {
                    valid = true;
                }
                break;
            case "特价单":
                if (!ProductFunction.isShowTjSheet()) {
                    valid = false;
                } else {
                    valid = true;
                }
                break;
            case "标签临时改价":
                if (!ProductFunction.isSheetTPEnable()) {
                    valid = false;
                } else {
                    valid = true;
                }
                break;

            case "盘点录入":
                if (!ProductFunction.isInventoryEnable()) {
                    valid = false;
                } else {
                    valid = true;
                }
                break;

        }

        return valid;
    }
    // endregion

    /**
     * 提交数据到本地
     *
     * @param billNo   单据号
     * @param request  请求对象
     * @param originNo 原单号
     * @param amount   金额
     * @return 是否提交本地成功
     */
    public static boolean commitToLocal(final String billNo, final SettleAccountRequest request, final String originNo, double amount) {
        // Saves a bill that could not be settled, with its sale and pay lines, into the exception
        // tables. billNo and originNo are trimmed, so neither may be null; time comes from
        // ExtFunc.getSimpleDateTime.
        try {
            VerifyPayBillInfo info = new VerifyPayBillInfo();
            info.billNo = billNo.trim();
            info.total_amt = amount;
            info.orgi_billNo = originNo.trim();
            info.time = ExtFunc.getSimpleDateTime();

            info.VipNo = request.VipNo;
            info.GZ_flow_no = request.GZ_flow_no;
            info.wOrderNo = request.wOrderNo;

            // billNo is the primary key of t_rm_exception_bill, so an earlier record for the same
            // bill is deleted first, together with its exception lines, and the new one replaces
            // it instead of failing the insert.
            int count = getExceptionBill(billNo);
            if (count > 0) {// 如果存在，先删除当前
                removeExceptionBill(billNo);
            }

            // The header row is written before the lines. Any exception from here on is caught
            // below, logged through DbLog and turned into false, while rows already committed stay
            // stored.
            sDb.beginTransaction();
            writeModel(info, "t_rm_exception_bill", null);
            sDb.setTransactionSuccessful();
            sDb.endTransaction();

            // The lines go into the exception tables under their own flow_no values;
            // removeExceptionBill and getExceptionBillSaleFlows find them by flow_no equal to the
            // bill number, so the request's lines must carry billNo.
            backupExceptionBill(request);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DbLog.writeLog("核销单", billNo, "插入核销单异常：" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Sale lines are renumbered 1, 2, and so on and written in one transaction by
     * insertSaleFlowsError, then pay rows are added one at a time with their own flow_id, so a
     * failure part way keeps the pay rows written before it. Only SQLException is caught and
     * logged here; other exceptions reach commitToLocal.
     */
    public static void backupExceptionBill(final SettleAccountRequest request) {
        try {
            insertSaleFlowsError(request.Items);
            for (int i = 0; i < request.Paies.size(); i++) {
                PayFlow flow = request.Paies.get(i);
                addPayFlowError(flow);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DbLog.writeLog("核销单", "", "插入商品列表或者支付流水异常：" + e.getLocalizedMessage());
        }
    }

    /**
     * Counts header rows whose billNo, with trailing spaces removed, equals the trimmed argument;
     * count(1) always yields one row. The transaction wraps only this read and changes nothing.
     */
    public static int getExceptionBill(String orgiBillNo) {
        sDb.beginTransaction();
        String sql = "select count(1) from t_rm_exception_bill where rtrim(billNo) = ? ";
        Cursor cursor = sDb.rawQuery(sql, new String[]{orgiBillNo.trim()});
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        sDb.setTransactionSuccessful();
        sDb.endTransaction();
        return count;
    }

    /**
     * Deletes the header and both kinds of exception lines of one bill inside a transaction, after
     * writing a DbLog entry. The finally block marks the transaction successful whatever happened,
     * so statements that ran before an exception are committed and the rest are skipped.
     */
    public static void removeExceptionBill(String orgiBillNo) {
        try {
            sDb.beginTransaction();
            DbLog.writeLog("退款", orgiBillNo, "删除核销单");
            String sql = "delete from t_rm_exception_bill where rtrim(billNo) = ?";
            sDb.execSQL(sql, new String[]{orgiBillNo.trim()});

            sql = "delete from t_rm_saleflow_exception where  rtrim(flow_no) = ?";
            sDb.execSQL(sql, new String[]{orgiBillNo.trim()});

            sql = "delete from t_rm_payflow_exception where rtrim(flow_no) = ?";
            sDb.execSQL(sql, new String[]{orgiBillNo.trim()});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sDb.setTransactionSuccessful();
            sDb.endTransaction();
        }
    }

    /**
     * Empties all three exception tables; as in removeExceptionBill, the transaction is committed
     * even after a failure, keeping the deletes that already ran.
     */
    public static void clearExceptionBill() {
        try {
            sDb.beginTransaction();
            String sql = "delete from t_rm_exception_bill";
            sDb.execSQL(sql);

            sql = "delete from t_rm_saleflow_exception";
            sDb.execSQL(sql);

            sql = "delete from t_rm_payflow_exception";
            sDb.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sDb.setTransactionSuccessful();
            sDb.endTransaction();
        }
    }

    /**
     * A null or empty billNo returns every stored header; otherwise only those whose right-trimmed
     * billNo equals the trimmed argument. A query error is printed and the rows read up to that
     * point are returned.
     */
    public static ArrayList<VerifyPayBillInfo> getExceptionBills(String billNo) {
        ArrayList<VerifyPayBillInfo> list = new ArrayList<VerifyPayBillInfo>();
        try {
            String sql = "select * from t_rm_exception_bill  ";
            String agr[] = {};
            if (!TextUtils.isEmpty(billNo)) {
                sql = "select * from t_rm_exception_bill where   rtrim(billNo) = ? ";
                agr = new String[]{billNo.trim()};
            }

            Cursor cursor = sDb.rawQuery(sql, agr);
            VerifyPayBillInfo item;
            while (cursor.moveToNext()) {
                item = new VerifyPayBillInfo();
                readModel(item, cursor);
                list.add(item);
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Looks up headers by the original bill number; orgiBillNo must be non-null because it is
     * trimmed.
     */
    public static ArrayList<VerifyPayBillInfo> getExceptionBillsByOrgiBillNo(String orgiBillNo) {
        ArrayList<VerifyPayBillInfo> list = new ArrayList<VerifyPayBillInfo>();
        try {
            String sql = "select * from t_rm_exception_bill where  rtrim(orgi_billNo) = ?  ";
            Cursor cursor = sDb.rawQuery(sql, new String[]{orgiBillNo.trim()});
            VerifyPayBillInfo item;
            while (cursor.moveToNext()) {
                item = new VerifyPayBillInfo();
                readModel(item, cursor);
                list.add(item);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the exception sale lines of one bill in table order; an exception while mapping one
     * row is printed, that row is skipped and the cursor moves on.
     */
    public static ArrayList<SaleFlow> getExceptionBillSaleFlows(String flow_no) {
        ArrayList<SaleFlow> list = new ArrayList<SaleFlow>();
        String sql = "select * from t_rm_saleflow_exception where rtrim(flow_no) = ?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{flow_no.trim()});
        while (cursor.moveToNext()) {
            try {
                SaleFlow ff = new SaleFlow();
                readModel(ff, cursor);
                list.add(ff);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Same as getExceptionBillSaleFlows for the exception pay rows of one bill.
     */
    public static ArrayList<PayFlow> getExceptionBillPayFlows(String flow_no) {
        ArrayList<PayFlow> list = new ArrayList<PayFlow>();
        String sql = "select * from t_rm_payflow_exception where rtrim(flow_no) = ?";
        Cursor cursor = sDb.rawQuery(sql, new String[]{flow_no.trim()});
        while (cursor.moveToNext()) {
            try {
                PayFlow item = new PayFlow();
                readModel(item, cursor);
                list.add(item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the bare file name, while getDatabasePath gives the full path.
     */
    public static String getDatabaseName() {
        return sDbName;
    }

    /**
     * 数据库辅助类
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        /**
         * 数据库初始化
         *
         * @param context 上下文对象
         */
        OpenHelper(Context context) {
            // sVersion is handed to SQLiteOpenHelper, which compares it with the version stored in
            // the file to choose between onCreate and onUpgrade.
            super(context, sDbName, null, sVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new database gets the full current schema; init then calls createTable a second
            // time, which changes nothing.
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 数据库升级
            if (!checkColumnExists(db, "t_rm_payflow", "TradeTime")) {
                db.execSQL("ALTER TABLE t_rm_payflow ADD COLUMN TradeTime varchar(20)");
            }

            db.execSQL("drop table if exists " + t_rm_saleflow);
            // The exception tables are named by appending _exception to the base table names,
            // matching the literals used by the exception methods.
            db.execSQL("drop table if exists " + t_rm_saleflow + "_exception");
            db.execSQL("drop table if exists " + t_rm_saleflow_backups);
            db.execSQL("drop table if exists " + t_rm_saleflow_suspend);
            db.execSQL("drop table if exists " + t_sys_function_item);
            db.execSQL("drop table if exists " + "t_rm_exception_bill");
            db.execSQL("drop table if exists " + t_rm_payflow);
            db.execSQL("drop table if exists " + t_rm_payflow + "_exception");
            createTable(db);
        }

        /**
         * 创建数据库表
         *
         * @param db 数据库
         */
        private void createTable(SQLiteDatabase db) {
            // Tables are created before any column check, because checkColumnExists reads each
            // table's entry in sqlite_master. Every step is guarded, so running the method twice
            // leaves the schema unchanged.
            createTablePayFlow(db);
            createTableSaleFlow(db);
            createTableFunctionItem(db);
            // Adds image columns to the function table, which createTableFunctionItem must have
            // created just before.
            dbCheckT_sys_function_item(db);
            createTableExceptionBill(db);

             // The same nine columns are added to the live, backup and suspend sale tables in the
             // same order, keeping the tables aligned for the insert ... select * copies.
             addMultClum(db,t_rm_saleflow);
             addMultClum(db,t_rm_saleflow_backups);
             addMultClum(db,t_rm_saleflow_suspend);

            // These columns are added for databases whose tables already existed; for tables just
            // created the CREATE statements already include them, so each check finds the column
            // and skips.
            if (!checkColumnExists(db, "t_rm_saleflow", "cic_sheet_no")) {
                db.execSQL("ALTER TABLE t_rm_saleflow ADD COLUMN cic_sheet_no varchar(20) default('')");
            }

            if (!checkColumnExists(db, "t_rm_saleflow_backups", "cic_sheet_no")) {
                db.execSQL("ALTER TABLE t_rm_saleflow_backups ADD COLUMN cic_sheet_no varchar(20) default('')");
            }

            if (!checkColumnExists(db, "t_rm_saleflow_suspend", "cic_sheet_no")) {
                db.execSQL("ALTER TABLE t_rm_saleflow_suspend ADD COLUMN cic_sheet_no varchar(20) default('')");
            }

            if (!checkColumnExists(db, "t_rm_saleflow", "pub_gift_no")) {
                    db.execSQL("ALTER TABLE t_rm_saleflow ADD COLUMN pub_gift_no varchar(64) default('')");
            }

            if (!checkColumnExists(db, "t_rm_saleflow_backups", "pub_gift_no")) {
                db.execSQL("ALTER TABLE t_rm_saleflow_backups ADD COLUMN pub_gift_no varchar(64) default('')");
            }

            if (!checkColumnExists(db, "t_rm_saleflow_suspend", "pub_gift_no")) {
                db.execSQL("ALTER TABLE t_rm_saleflow_suspend ADD COLUMN pub_gift_no varchar(64) default('')");
            }

            // Most pay-flow columns are added only to t_rm_payflow; pay_name, rechargeAmount,
            // rebateAmount and pay_id are also added to the exception table. original_pay appears
            // in no CREATE statement, so it always arrives through this ALTER.
            if (!checkColumnExists(db, "t_rm_payflow", "cust_no")) {
                db.execSQL("ALTER TABLE t_rm_payflow ADD COLUMN cust_no varchar(20) default('')");
            }

            if (!checkColumnExists(db, "t_rm_payflow", "custinfo")) {
                db.execSQL("ALTER TABLE t_rm_payflow ADD COLUMN custinfo varchar(500) default('')");
            }

            if (!checkColumnExists(db, "t_rm_payflow", "pay_name")) {
                db.execSQL("ALTER TABLE t_rm_payflow ADD COLUMN pay_name varchar(60) default('')");
            }

            if (!checkColumnExists(db, "t_rm_payflow", "original_pay")) {
                db.execSQL("ALTER TABLE t_rm_payflow ADD COLUMN original_pay varchar(16) default('')");
            }

            if (!checkColumnExists(db, "t_rm_payflow_exception", "pay_name")) {
                db.execSQL("ALTER TABLE t_rm_payflow_exception ADD COLUMN pay_name varchar(60) default('')");
            }

            // Numeric columns get default 0, so rows stored before the column existed read as 0.
            if (!checkColumnExists(db, "t_rm_payflow", "rechargeAmount")) {
                db.execSQL("ALTER TABLE t_rm_payflow ADD COLUMN rechargeAmount decimal(12, 4) default(0)");
            }

            if (!checkColumnExists(db, "t_rm_payflow_exception", "rechargeAmount")) {
                db.execSQL("ALTER TABLE t_rm_payflow_exception ADD COLUMN rechargeAmount decimal(12, 4) default(0)");
            }

            if (!checkColumnExists(db, "t_rm_payflow", "rebateAmount")) {
                db.execSQL("ALTER TABLE t_rm_payflow ADD COLUMN rebateAmount decimal(12, 4) default(0)");
            }

            if (!checkColumnExists(db, "t_rm_payflow_exception", "rebateAmount")) {
                db.execSQL("ALTER TABLE t_rm_payflow_exception ADD COLUMN rebateAmount decimal(12, 4) default(0)");
            }
            if (!checkColumnExists(db, "t_rm_payflow", "pay_id")) {
                db.execSQL("ALTER TABLE t_rm_payflow ADD COLUMN pay_id decimal(12, 4) default(0)");
            }

            if (!checkColumnExists(db, "t_rm_payflow_exception", "pay_id")) {
                db.execSQL("ALTER TABLE t_rm_payflow_exception ADD COLUMN pay_id decimal(12, 4) default(0)");
            }
        }

        /**
         * billNo is the primary key, which is why commitToLocal deletes an existing record before
         * writing a new one. The column names match VerifyPayBillInfo's public fields so
         * writeModel and readModel can map them.
         */
        private void createTableExceptionBill(SQLiteDatabase db) {
            // 建立核销单
            String sql = "create table if not exists t_rm_exception_bill" +
                    "(billNo varchar(64), orgi_billNo varchar(64), time varchar(32), VipNo varchar(32)," +
                    " wOrderNo varchar(64), GZ_flow_no varchar(64), total_amt decimal(12, 4), primary key(billNo))";
            db.execSQL(sql);
        }

        /**
         * 创建支付流水表
         *
         * @param db 数据库
         */
        private void createTablePayFlow(SQLiteDatabase db) {
            StringBuilder sb;
            // 建立支付流水表
            sb = new StringBuilder();
            // Column names must equal PayFlow's public field names, case included, for writeModel
            // to fill them; a column without a matching field stays NULL on insert.
            sb.append("create table if not exists " + t_rm_payflow + "(");
            sb.append("flow_no varchar(64), ");
            sb.append("flow_id integer, ");
            sb.append("branch_no varchar(10), ");
            sb.append("sale_amount decimal(12, 4), ");
            sb.append("pay_way varchar(10), ");
            sb.append("pay_name varchar(60), "); // 支付名称
            sb.append("sell_way varchar(10), ");// D多收券
            sb.append("card_no varchar(20), "); // 卡号
            sb.append("vip_no varchar(20), ");// 会员号
            sb.append("coin_no varchar(10), ");
            sb.append("coin_rate decimal(12, 4), ");
            sb.append("pay_amount decimal(12, 4), ");
            sb.append("oper_date varchar(20), ");
            sb.append("oper_id varchar(20), ");
            sb.append("counter_no varchar(10), ");
            sb.append("sale_man varchar(10), ");
            sb.append("memo varchar(255), ");
            sb.append("voucher_no varchar(60), ");
            sb.append("remote_flag char(1), ");
            sb.append("exchange_flag char(1), ");
            sb.append("shift_no varchar(20), ");
            sb.append("com_flag char(1), ");
            sb.append("posid varchar(10), ");
            sb.append("uptime varchar(20), ");
            sb.append("TradeTime varchar(20), ");
            sb.append("cust_no varchar(20), ");//申请人Id
            sb.append("custinfo varchar(500), ");//申请信息
            sb.append("rechargeAmount decimal(12, 4), ");//实际充值
            sb.append("rebateAmount decimal(12, 4), ");//实际返利
            // pay_id is declared with type name long(12, 4); SQLite accepts any type name and
            // gives this one numeric affinity. The composite key (flow_no, flow_id) keeps flow_id
            // unique within one bill.
            sb.append("pay_id long(12, 4), primary key(flow_no, flow_id)");
            sb.append(")");
            db.execSQL(sb.toString());

            // 建立支付流水异常表
            sb = new StringBuilder();
            // The exception copy has the same columns and key, so writeModel can put a PayFlow
            // into either table.
            sb.append("create table if not exists " + t_rm_payflow + "_exception (");
            sb.append("flow_no varchar(64), ");
            sb.append("flow_id integer, ");
            sb.append("branch_no varchar(10), ");
            sb.append("sale_amount decimal(12, 4), ");
            sb.append("pay_way varchar(10), ");
            sb.append("pay_name varchar(60), "); // 支付名称
            sb.append("sell_way varchar(10), ");// D多收券
            sb.append("card_no varchar(20), "); // 卡号
            sb.append("vip_no varchar(20), ");// 会员号
            sb.append("coin_no varchar(10), ");
            sb.append("coin_rate decimal(12, 4), ");
            sb.append("pay_amount decimal(12, 4), ");
            sb.append("oper_date varchar(20), ");
            sb.append("oper_id varchar(20), ");
            sb.append("counter_no varchar(10), ");
            sb.append("sale_man varchar(10), ");
            sb.append("memo varchar(255), ");
            sb.append("voucher_no varchar(60), ");
            sb.append("remote_flag char(1), ");
            sb.append("exchange_flag char(1), ");
            sb.append("shift_no varchar(20), ");
            sb.append("com_flag char(1), ");
            sb.append("posid varchar(10), ");
            sb.append("uptime varchar(20), ");
            sb.append("TradeTime varchar(20), ");
            sb.append("cust_no varchar(20), ");//申请人Id
            sb.append("custinfo varchar(500), ");//申请信息
            sb.append("rechargeAmount decimal(12, 4), ");//实际充值
            sb.append("rebateAmount decimal(12, 4), ");//实际返利
            sb.append("pay_id long(12, 4), primary key(flow_no, flow_id)");
            sb.append(")");
            db.execSQL(sb.toString());
        }

        /**
         * 创建销售流水表(包括备份表)
         *
         * @param db 数据库
         */
        private void createTableSaleFlow(SQLiteDatabase db) {
            StringBuilder sb;

            sb = new StringBuilder();
            sb.append("create table if not exists " + t_rm_saleflow + "(");
            // com_no is an autoincrement key. Unlike the pay tables there is no key on (flow_no,
            // flow_id); the update and delete methods address a line by that pair.
            sb.append("com_no integer primary key autoincrement,  ");
            sb.append("flow_id integer, ");
            sb.append("flow_no varchar(64), ");
            sb.append("branch_no varchar(16), ");
            sb.append("item_no varchar(64), ");
            sb.append("item_subno varchar(64), ");
            sb.append("item_name varchar(64), ");
            sb.append("source_price decimal(12, 4), ");
            sb.append("sale_price decimal(12, 4), ");
            sb.append("sale_qnty decimal(12, 4), ");
            sb.append("re_qty decimal(12, 4), ");
            sb.append("already_re_qty decimal(12, 4), ");
            sb.append("sale_money decimal(12, 4), ");
            sb.append("sell_way varchar(8), ");
            sb.append("oper_id varchar(8), ");
            sb.append("sale_man varchar(16), "); // 营业员
            sb.append("counter_no varchar(16), ");
            sb.append("oper_date varchar(32), ");
            sb.append("posid varchar(8), ");
            sb.append("shift_no varchar(16), ");
            sb.append("spec_flag varchar(8), "); // S: 设置特价
            sb.append("isFreshCodeFrag varchar(8), "); // 是否是Fresh条码
            sb.append("is_saleprice varchar(8), "); // S: 特价商品
            sb.append("spec_sheet_no varchar(64), ");
            sb.append("pref_amt decimal(12, 4), ");
            sb.append("voucher_no varchar(64), ");
            sb.append("item_barcode varchar(64), ");
            sb.append("color_code varchar(20), ");
            sb.append("size_code varchar(20), ");
            sb.append("color_name varchar(64), ");
            sb.append("size_name varchar(64), ");
            sb.append("pr_spec_sheet_no varchar(64), ");
            sb.append("pr_spec_pref_amt decimal(12, 4), ");
            sb.append("ot_spec_sheet_no varchar(64), ");
            sb.append("ot_spec_pref_amt decimal(12, 4), ");
            sb.append("item_no_Fresh varchar(64), ");// 原商品代码,
            sb.append("memo varchar(255), ");
            sb.append("combine_sta varchar(8), ");
            sb.append("unit_no varchar(8), ");
            sb.append("sale_min_price decimal(12, 4), ");
            sb.append("change_price char(1), ");
            sb.append("enable_discount char(1), ");
            sb.append("stock_qty decimal(12, 4), ");
            sb.append("item_stock integer ,");
            sb.append("freshCodeFrag integer ,");
            sb.append("item_stock_type varchar(8), ");
            sb.append("card_id varchar(32), ");
            sb.append("cic_sheet_no varchar(20),");

            sb.append("item_clsno varchar(64),");//商品分类
            sb.append("item_brand varchar(64),");//商品品牌
            sb.append("multiunit_no varchar(64),");//副单位条码 -1是主单位prop
            sb.append("multiunit_name varchar(64),");//副单位名称 成箱/提 prop
            sb.append("multunit_spec decimal(12, 4),");//副单位规格 4 prop
            sb.append("multiunit_saleprice decimal(12, 4),");//副单位销售价prop
            sb.append("pub_gift_no varchar(64),");
            sb.append("vip_price decimal(12, 4), ");
            sb.append("vip_price1 decimal(12, 4), ");
            sb.append("vip_price2 decimal(12, 4), ");
            sb.append("fresh_price decimal(12, 4) ");
            sb.append(")");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            // The backup, suspend and exception sale tables repeat the live table's column list in
            // the same order, which the insert ... select * copies between them rely on; a column
            // added to one must be added to all at the same position.
            sb.append("create table if not exists " + t_rm_saleflow_backups + "(");
            sb.append("com_no integer primary key autoincrement,  ");
            sb.append("flow_id integer, ");
            sb.append("flow_no varchar(64), ");
            sb.append("branch_no varchar(16), ");
            sb.append("item_no varchar(64), ");
            sb.append("item_subno varchar(64), ");
            sb.append("item_name varchar(64), ");
            sb.append("source_price decimal(12, 4), ");
            sb.append("sale_price decimal(12, 4), ");
            sb.append("sale_qnty decimal(12, 4), ");
            sb.append("re_qty decimal(12, 4), ");
            sb.append("already_re_qty decimal(12, 4), ");
            sb.append("sale_money decimal(12, 4), ");
            sb.append("sell_way varchar(8), ");
            sb.append("oper_id varchar(8), ");
            sb.append("sale_man varchar(16), ");
            sb.append("counter_no varchar(16), ");
            sb.append("oper_date varchar(32), ");
            sb.append("posid varchar(8), ");
            sb.append("shift_no varchar(16), ");
            sb.append("spec_flag varchar(8), ");
            sb.append("isFreshCodeFrag varchar(8), "); // 是否是Fresh条码
            sb.append("is_saleprice varchar(8), ");
            sb.append("spec_sheet_no varchar(64), ");
            sb.append("pref_amt decimal(12, 4), ");

            sb.append("voucher_no varchar(64), ");
            sb.append("item_barcode varchar(64), ");
            sb.append("color_code varchar(20), ");
            sb.append("size_code varchar(20), ");
            sb.append("color_name varchar(64), ");
            sb.append("size_name varchar(64), ");
            sb.append("pr_spec_sheet_no varchar(64), ");
            sb.append("pr_spec_pref_amt decimal(12, 4), ");
            sb.append("ot_spec_sheet_no varchar(64), ");
            sb.append("ot_spec_pref_amt decimal(12, 4), ");
            sb.append("item_no_Fresh varchar(64), ");// 原商品代码,
            sb.append("memo varchar(255), ");
            sb.append("combine_sta varchar(8), ");
            sb.append("unit_no varchar(8), ");
            sb.append("sale_min_price decimal(12, 4), ");
            sb.append("change_price char(1), ");
            sb.append("enable_discount char(1), ");
            sb.append("stock_qty decimal(12, 4), ");
            sb.append("item_stock integer ,");
            sb.append("freshCodeFrag integer ,");
            sb.append("item_stock_type varchar(8), ");
            sb.append("card_id varchar(32), ");
            sb.append("cic_sheet_no varchar(20),");
            sb.append("item_clsno varchar(64),");//商品分类
            sb.append("item_brand varchar(64),");//商品品牌
            sb.append("multiunit_no varchar(64),");//副单位条码 -1是主单位prop
            sb.append("multiunit_name varchar(64),");//副单位名称 成箱/提 prop
            sb.append("multunit_spec decimal(12, 4),");//副单位规格 4 prop
            sb.append("multiunit_saleprice decimal(12, 4),");//副单位销售价prop

            sb.append("pub_gift_no varchar(64),");
            sb.append("vip_price decimal(12, 4), ");
            sb.append("vip_price1 decimal(12, 4), ");
            sb.append("vip_price2 decimal(12, 4), ");
            sb.append("fresh_price decimal(12, 4) ");
            sb.append(")");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            // Holds lines of every suspended bill at once, told apart by flow_no.
            sb.append("create table if not exists " + t_rm_saleflow_suspend + "(");
            sb.append("com_no integer primary key autoincrement,  ");
            sb.append("flow_id integer, ");
            sb.append("flow_no varchar(64), ");
            sb.append("branch_no varchar(16), ");
            sb.append("item_no varchar(64), ");
            sb.append("item_subno varchar(64), ");
            sb.append("item_name varchar(64), ");
            sb.append("source_price decimal(12, 4), ");
            sb.append("sale_price decimal(12, 4), ");
            sb.append("sale_qnty decimal(12, 4), ");
            sb.append("re_qty decimal(12, 4), ");
            sb.append("already_re_qty decimal(12, 4), ");
            sb.append("sale_money decimal(12, 4), ");
            sb.append("sell_way varchar(8), ");
            sb.append("oper_id varchar(8), ");
            sb.append("sale_man varchar(16), ");
            sb.append("counter_no varchar(16), ");
            sb.append("oper_date varchar(32), ");
            sb.append("posid varchar(8), ");
            sb.append("shift_no varchar(16), ");
            sb.append("spec_flag varchar(8), ");
            sb.append("isFreshCodeFrag varchar(8), "); // 是否是Fresh条码
            sb.append("is_saleprice varchar(8), ");
            sb.append("spec_sheet_no varchar(64), ");
            sb.append("pref_amt decimal(12, 4), ");
            sb.append("voucher_no varchar(64), ");
            sb.append("item_barcode varchar(64), ");
            sb.append("color_code varchar(20), ");
            sb.append("size_code varchar(20), ");
            sb.append("color_name varchar(64), ");
            sb.append("size_name varchar(64), ");
            sb.append("pr_spec_sheet_no varchar(64), ");
            sb.append("pr_spec_pref_amt decimal(12, 4), ");
            sb.append("ot_spec_sheet_no varchar(64), ");
            sb.append("ot_spec_pref_amt decimal(12, 4), ");
            sb.append("item_no_Fresh varchar(64), ");// 原商品代码,
            sb.append("memo varchar(255), ");
            sb.append("combine_sta varchar(8), ");
            sb.append("unit_no varchar(8), ");
            sb.append("sale_min_price decimal(12, 4), ");
            sb.append("change_price char(1), ");
            sb.append("enable_discount char(1), ");
            sb.append("stock_qty decimal(12, 4), ");
            sb.append("item_stock integer ,");
            sb.append("freshCodeFrag integer ,");
            sb.append("item_stock_type varchar(8), ");
            sb.append("card_id varchar(32), ");
            sb.append("cic_sheet_no varchar(20),");


            sb.append("item_clsno varchar(64),");//商品分类
            sb.append("item_brand varchar(64),");//商品品牌
            sb.append("multiunit_no varchar(64),");//副单位条码 -1是主单位prop
            sb.append("multiunit_name varchar(64),");//副单位名称 成箱/提 prop
            sb.append("multunit_spec decimal(12, 4),");//副单位规格 4 prop
            sb.append("multiunit_saleprice decimal(12, 4),");//副单位销售价prop

            sb.append("pub_gift_no varchar(64),");
            sb.append("vip_price decimal(12, 4), ");
            sb.append("vip_price1 decimal(12, 4), ");
            sb.append("vip_price2 decimal(12, 4), ");
            sb.append("fresh_price decimal(12, 4) ");
            sb.append(")");
            db.execSQL(sb.toString());

            // 建立商品流水异常表
            sb = new StringBuilder();
            // Holds the sale lines of bills saved by commitToLocal, found by their flow_no.
            sb.append("create table if not exists " + t_rm_saleflow + "_exception (");
            sb.append("com_no integer primary key autoincrement,  ");
            sb.append("flow_id integer, ");
            sb.append("flow_no varchar(64), ");
            sb.append("branch_no varchar(16), ");
            sb.append("item_no varchar(64), ");
            sb.append("item_subno varchar(64), ");
            sb.append("item_name varchar(64), ");
            sb.append("source_price decimal(12, 4), ");
            sb.append("sale_price decimal(12, 4), ");
            sb.append("sale_qnty decimal(12, 4), ");
            sb.append("re_qty decimal(12, 4), ");
            sb.append("already_re_qty decimal(12, 4), ");
            sb.append("sale_money decimal(12, 4), ");
            sb.append("sell_way varchar(8), ");
            sb.append("oper_id varchar(8), ");
            sb.append("sale_man varchar(16), "); // 营业员
            sb.append("counter_no varchar(16), ");
            sb.append("oper_date varchar(32), ");
            sb.append("posid varchar(8), ");
            sb.append("shift_no varchar(16), ");
            sb.append("spec_flag varchar(8), "); // S: 设置特价
            sb.append("isFreshCodeFrag varchar(8), "); // 是否是Fresh条码
            sb.append("is_saleprice varchar(8), "); // S: 特价商品
            sb.append("spec_sheet_no varchar(64), ");
            sb.append("pref_amt decimal(12, 4), ");
            sb.append("voucher_no varchar(64), ");
            sb.append("item_barcode varchar(64), ");
            sb.append("color_code varchar(20), ");
            sb.append("size_code varchar(20), ");
            sb.append("color_name varchar(64), ");
            sb.append("size_name varchar(64), ");
            sb.append("pr_spec_sheet_no varchar(64), ");
            sb.append("pr_spec_pref_amt decimal(12, 4), ");
            sb.append("ot_spec_sheet_no varchar(64), ");
            sb.append("ot_spec_pref_amt decimal(12, 4), ");
            sb.append("item_no_Fresh varchar(64), ");// 原商品代码,
            sb.append("memo varchar(255), ");
            sb.append("combine_sta varchar(8), ");
            sb.append("unit_no varchar(8), ");
            sb.append("sale_min_price decimal(12, 4), ");
            sb.append("change_price char(1), ");
            sb.append("enable_discount char(1), ");
            sb.append("stock_qty decimal(12, 4), ");
            sb.append("item_stock integer ,");
            sb.append("freshCodeFrag integer ,");
            sb.append("item_stock_type varchar(8), ");
            sb.append("card_id varchar(32), ");
            sb.append("cic_sheet_no varchar(20),");

            sb.append("item_clsno varchar(64),");//商品分类
            sb.append("item_brand varchar(64),");//商品品牌
            sb.append("multiunit_no varchar(64),");//副单位条码 -1是主单位prop
            sb.append("multiunit_name varchar(64),");//副单位名称 成箱/提 prop
            sb.append("multunit_spec decimal(12, 4),");//副单位规格 4 prop
            sb.append("multiunit_saleprice decimal(12, 4),");//副单位销售价prop

            sb.append("pub_gift_no varchar(64),");
            sb.append("vip_price decimal(12, 4), ");
            sb.append("vip_price1 decimal(12, 4), ");
            sb.append("vip_price2 decimal(12, 4), ");
            sb.append("fresh_price decimal(12, 4) ");
            sb.append(")");
            db.execSQL(sb.toString());
        }

        /**
         * 建立功能项目列表
         *
         * @param db 数据库
         */
        private void createTableFunctionItem(SQLiteDatabase db) {
            StringBuilder sb;
            // 建立功能项目表
            sb = new StringBuilder();
            // itemName is the primary key, used by the update methods to find an item. The flag
            // columns are compared with 'Y' in the queries, and the order columns give sort
            // positions.
            sb.append("create table if not exists " + t_sys_function_item + "(");
            sb.append("itemName varchar(64), ");
            sb.append("imageId integer, ");
            sb.append("categoryName varchar(64), ");
            sb.append("displayAtHomePage char(1), ");
            sb.append("orderAtHomePage integer, ");
            sb.append("orderAtCategory integer, ");
            sb.append("enable char(1), ");
            sb.append("displayAtTopHomePage char(1), ");
            sb.append("imageHomeId integer, ");
            sb.append("orderAtTopHomePage integer, primary key(itemName) ");
            sb.append(")");
            db.execSQL(sb.toString());
        }

        private void dbCheckT_sys_function_item(SQLiteDatabase db) {
            //得到数据库里面的表内容
            ArrayList<String> Columns = new ArrayList<String>();
            // 得到表中所有的字段
            String allCountQuery = "pragma table_info("+t_sys_function_item+")";
            Cursor cur = db.rawQuery(allCountQuery, null);
            while (cur .moveToNext()) {
                //得到字段名称
                Columns.add(cur.getString(cur.getColumnIndex("name")));
            }
            cur.close();

            if (!Columns.contains("imageStr")) {
                db.execSQL("alter table "+t_sys_function_item+" add column imageStr varchar(50) default('')");
            }
            if (!Columns.contains("imageHomeStr")) {
                db.execSQL("alter table "+t_sys_function_item+" add column imageHomeStr varchar(50) default('')");
            }
        }
    }
}
