package com.taltetro.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DbManagerUtils;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.sheet.bean.t_jh_sheet_master;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：数据库相关操作
 */
public class DbDao {

    /**
     * Shared by every read method here; each one reassigns it from openRDataBase() before querying
     * and hands it to closeDataBase() in finally.
     */
    private static SQLiteDatabase sdb;

    /**
     * 清除采购单、进货单及单据字段定义表中的所有数据
     */
    public static void deletePmSheet() {
        // Each table is cleared by a separate call with no shared transaction, so a failure midway
        // leaves the earlier tables already empty.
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
        Cursor cursor = null;
        t_jh_sheet_master master = null;
        try {
            sdb = openRDataBase();
            String sql = "select * from jh_sheet_master where trans_no=? and allocate_way=?";
            cursor = sdb.rawQuery(sql, new String[]{transNo, allocateWay});
            // Only the first row is read, even if several rows share this trans_no and
            // allocate_way.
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
        // This returns false only when the write throws. Exceptions from openWDataBase are not
        // caught.
        boolean flag = true;
        SQLiteDatabase db = openWDataBase();
        try {
            // This sets trans_no on the caller's object, and the change stays after the call.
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
        SQLiteDatabase db = openWDataBase();
        try {
            // This sets trans_no and allocate_way on the caller's object. Write errors are
            // printed, and the caller cannot detect them.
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
        // The old rows for this transNo and allocateWay are deleted before the empty check and
        // outside the transaction. A null or empty list therefore clears the sheet's details, and
        // a failed insert below leaves it with none.
        deleteJhSheetDetailByTransNo(transNo, allocateWay);    //清除原来的明细数据
        if (sheetDetail == null || sheetDetail.size() <= 0)
            return;

        SQLiteDatabase db = openWDataBase();
        db.beginTransaction();
        try {
            for (t_jh_sheet_detail pmDetail : sheetDetail) {
                pmDetail.trans_no = transNo;
                pmDetail.allocate_way = allocateWay;
            }
            ArrayList<String> exFields = new ArrayList<>();
            exFields.add("_id");
            DbManagerUtils.writeModelList(sheetDetail, "jh_sheet_detail", exFields, db);
            // If writeModelList throws, this line is skipped and endTransaction rolls back the
            // whole batch, so no partial list is written.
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
        // As above, the old details for sheetNo are removed first. A null or empty list leaves the
        // sheet with no detail rows.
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
        // This clears the whole backup table, not just this sheet's rows. The list must be
        // non-null, since only clone failures are caught.
        deletePmSheet_bak();
        List<t_pm_sheet_detail> list = new ArrayList<>();
        try {
            for (t_pm_sheet_detail model : sheetDetailList) {
                // The quantity swap below edits these copies, so the caller's objects keep their
                // values. If a clone fails, the copies made so far are still written.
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
                // This checks trans_no against "IQ". For any other value, real 5 and order 8
                // become order 5 and real 0.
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


    public static List<t_pm_sheet_detail> queryPmSheetDetail(String itemNo, String sheetNo) {
        Cursor cursor = null;
        List<t_pm_sheet_detail> list = new ArrayList<>();
        try {
            sdb = openRDataBase();
            // itemNo must be non-null. Only the argument is trimmed, so a stored item_no with
            // padding will not match.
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
        Cursor cursor = null;
        t_pm_sheet_detail detail = null;
        try {
            sdb = openRDataBase();
            // Lookup order is batch number, then barcode, then item number alone. item_no must be
            // non-null because it is trimmed in every branch.
            if (data.batch_number != null && !TextUtils.isEmpty(data.batch_number.trim())) {
                // Both sides are trimmed, so stored values with padding still match. Only the
                // first matching row is read.
                cursor = sdb.rawQuery("select * from pm_sheet_detail where ltrim(rtrim(batch_number)) = ?  and ltrim(rtrim(item_no)) = ? and trans_no=?",
                        new String[]{data.batch_number.trim(), data.item_no.trim(), sheetNo});

            } else if (data.item_barcode != null && !TextUtils.isEmpty(data.item_barcode.trim())) {
                cursor = sdb.rawQuery("select * from pm_sheet_detail where ltrim(rtrim(item_barcode)) = ? and ltrim(rtrim(item_no)) = ? and trans_no=?",
                        new String[]{data.item_barcode.trim(), data.item_no.trim(), sheetNo});
            } else {
                // Only rows whose batch number is blank after trimming match here. A NULL
                // batch_number never equals '' in SQLite.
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
        Cursor cursor = null;
        t_pm_sheet_detail detail = null;
        try {
            sdb = openRDataBase();
            // TextUtils.isEmpty does not trim here. A batch number of only spaces still takes this
            // branch and searches for an empty batch, unlike the overload above.
            if (!TextUtils.isEmpty(data.batch_number)) {
                // For an MO sheet, a row with a blank batch number and real_qty 0 also matches.
                // The query sets no order, so it does not fix which row comes back when both kinds
                // match.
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
                // Unlike the overload above, this fallback does not filter on batch number, so a
                // row with any batch can match.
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
        Cursor cursor = null;
        t_pm_sheet_detail detail = null;
        try {
            sdb = openRDataBase();
            if (!TextUtils.isEmpty(data.item_barcode)) {
                // The backup table is filtered on sheet_no, not trans_no. The barcode branch does
                // not check item_no.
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
}
