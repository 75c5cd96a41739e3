package com.taltetro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.t_im_check_detail;

import java.util.ArrayList;
import java.util.List;

/**
 * These are static helpers for sale flow and stock-take detail tables. Each call opens the
 * database and closes it in its own finally block.
 */
public class DbDao {
    /**
     * This is a single static handle that every method reassigns and closes. Calls that overlap on
     * different threads share it.
     */
    private static SQLiteDatabase sdb;

    //更新销售流水单人的信息
    public static void updateSaleFlowSaleMan(String sale_man,boolean isPreSale)
    {
        // isPreSale switches between the sale_flow and sale_flow_bak tables.
        String tableName="sale_flow";
        if(isPreSale)
            tableName="sale_flow_bak";

        try {
            sdb = openWDataBase();

            ContentValues cv=new ContentValues();
            cv.put("sale_man", sale_man);
            // With null where arguments, every row of the chosen table gets this sale_man.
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
        List<GoodItemInfo> list = new ArrayList<GoodItemInfo>();

        Cursor cursor=null;
        String tableName="sale_flow";

        if(isPreSale)
            tableName="sale_flow_bak";

        try {
            sdb = openRDataBase();

            // isPreSale picks the table, while isVoid is the value the isPreSale column is
            // compared against, either "1" or "0".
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
                // The unit_name column is stored in unit_no.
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
                // Only a stored 1 counts as in stock, and every other value means false.
                if(stockFlag==1) record.item_stock = true;
                else record.item_stock = false;

                record.memo=cursor.getString(cursor.getColumnIndex("memo"));

                list.add(record);
            }

        } catch (Exception e) {
            // If a row fails, the rows read before it are still returned. No match gives an empty
            // list, never null.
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
        // The delete runs before the transaction starts, so a later failure does not roll it back.
        // With a null or empty list the method returns false even if the delete has already run.
        if(isDelete)
            deletePdDetail(transNo);

        if(list!=null && list.size()>0) {
            try {
                sdb = DbDao.openWDataBase();
                sdb.beginTransaction();

                for (t_im_check_detail detail : list) {
                    //已存在记录的_id，0表示不存在
                    int id = 0;
                    // Existing rows are looked up only when transNo is "CR" in any letter case.
                    // Every other type always inserts, so calling twice with the same list creates
                    // duplicate rows.
                    if(transNo.equalsIgnoreCase("CR")) {
                        if(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim())) {
                            // The match key is chosen by priority: barcode, then batch number,
                            // then multi-unit number, then item_no alone. Both sides are trimmed,
                            // so stored values with padding still match.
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
                        // An id of 0 means the row does not exist and leads to an insert.
                        id=0;
                    }
                    // A matched row only gives its _id back to the detail, and its quantity is not
                    // changed. If the same item appears twice in the list, the later entry finds
                    // the row the earlier one inserted in this transaction and keeps that row's
                    // values.
                    if (id > 0) {
                        detail._id = id;
                    } else {
                        //插入明细表
                        String insertDetailSql = "insert into pd_sheet_detail (flow_id,sheet_no,item_no,item_subno,check_date,in_price,sale_price,real_qty,recheck_qty,memo,other1,other2,other3,other4,item_name,item_size,unit_no,purchase_spec,stock_qty,expire_date,valid_date,batch_number,combine_sta,item_barcode,color_code,size_code,color_name,size_name,item_pricetype,c_qty,f_qty,m_qty,trans_no,item_clsno,multiunit_no,multiunit_name,multunit_spec,multiunit_saleprice,supcust_no,item_brand,place_no) values (?,?,?,?,?,  ?,?,?,?,?,  ?,?,?,?,  ?,?,?,?,?, ?,?,?,?,  ?,?,?,?,?,?,?,?,?,?,?,  ?,?,?,?  ,?,?,?)";
                        // There are 41 columns, 41 placeholders and 41 values, and they must be
                        // kept in step. transNo is bound in place of any trans_no on the detail.
                        sdb.execSQL(insertDetailSql, new Object[]{detail.flow_id, detail.sheet_no, detail.item_no, detail.item_subno, detail.check_date, detail.in_price, detail.sale_price, detail.real_qty, detail.recheck_qty, detail.memo, detail.other1, detail.other2, detail.other3, detail.other4, detail.item_name, detail.item_size, detail.unit_no, detail.purchase_spec, detail.stock_qty, detail.expire_date, detail.valid_date, detail.batch_number, detail.combine_sta, detail.item_barcode, detail.color_code, detail.size_code, detail.color_name, detail.size_name,detail.item_pricetype,detail.c_qty,detail.f_qty,detail.m_qty,transNo,detail.item_clsno,detail.multiunit_no,detail.multiunit_name,detail.multunit_spec ,detail.multiunit_saleprice,detail.supcust_no,detail.item_brand,detail.place_no});

                        // This reads the _id of the row just inserted by taking the largest _id
                        // for this trans_no. It relies on the new row having the highest _id in
                        // that group, which holds inside the open transaction.
                        Cursor cursor = sdb.rawQuery("select max(_id) as id from pd_sheet_detail where  trans_no = ?", new String[]{transNo});
                        if (cursor.moveToNext()) {
                            detail._id = cursor.getInt(0);
                        }
                        cursor.close();
                    }
                }
                // The method returns true only when every row was written and committed. Any
                // exception, including a null item_no, rolls back the whole batch and returns
                // false.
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
        if(list!=null && list.size()>0) {
            double hasQty = 0;

            try {
                sdb = DbDao.openWDataBase();
                // The delete of rows with combine_sta '1' runs inside this transaction, so a
                // failure later in the loop also brings those rows back. Because the same
                // transaction is used, a duplicate item in the list finds the row inserted earlier
                // and adds to its quantity.
                sdb.beginTransaction();


                //删除已绑定的码
                sdb.execSQL("delete from pd_sheet_detail where trans_no=? and combine_sta='1'", new String[]{transNo});
                String updateSql = "";

                for (t_im_check_detail detail : list) {
                    //已存在记录的_id，0表示不存在
                    int id = 0;

                    if(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim())) {
                        Cursor cursor = sdb.rawQuery("select _id as cnt,real_qty from pd_sheet_detail where ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ? and trans_no = ?", new String[]{detail.item_barcode.trim(), detail.item_no.trim(), transNo});
                        if(cursor.moveToNext())
                        {
                            // hasQty and updateSql carry over between iterations. They are only
                            // read when id > 0, and that happens only after this branch has just
                            // set them.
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

                    if (id > 0) {
                        // The update's WHERE clause uses the same key as the lookup that set
                        // updateSql, so the parameters are chosen by the same priority chain. For
                        // example, a stored real_qty of 3 plus an incoming 2 is written back as 5.
                        // Every row matching the key is updated, not only the row with this _id.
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
                        // This insert has no place_no column, unlike insertPdDetail. There are 40
                        // columns and 40 placeholders, and they must stay in the same order as the
                        // values.
                        sdb.execSQL(insertDetailSql, new Object[]{detail.flow_id, detail.sheet_no, detail.item_no, detail.item_subno, detail.check_date, detail.in_price, detail.sale_price, detail.real_qty, detail.recheck_qty, detail.memo, detail.other1, detail.other2, detail.other3, detail.other4, detail.item_name, detail.item_size, detail.unit_no, detail.purchase_spec, detail.stock_qty, detail.expire_date, detail.valid_date, detail.batch_number, detail.combine_sta, detail.item_barcode, detail.color_code, detail.size_code, detail.color_name, detail.size_name,detail.item_pricetype,detail.c_qty,detail.f_qty,detail.m_qty,transNo,detail.item_clsno,detail.multiunit_no,detail.multiunit_name,detail.multunit_spec ,detail.multiunit_saleprice,detail.supcust_no,detail.item_brand});

                        Cursor cursor = sdb.rawQuery("select max(_id) as id from pd_sheet_detail where  trans_no = ?", new String[]{transNo});
                        if (cursor.moveToNext()) {
                            detail._id = cursor.getInt(0);
                        }
                        cursor.close();
                    }
                }
                // Failures are only printed. The caller cannot tell whether anything was written,
                // because the whole transaction is rolled back and there is no return value.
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
}
