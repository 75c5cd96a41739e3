package com.taltetro.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_master;
import com.taltetro.downloaddata.db.DbManagerUtils;

import java.util.ArrayList;

public class DbDao {
	/**
	 * Every method reassigns this shared handle before use.
	 */
	private static SQLiteDatabase sdb;
    /**
     * Saves one count line for TRANS_NO and sets detail._id to its row id. For "CR", an existing
     * matching row is reused as is: no column of it is rewritten here, and only its _id is copied
     * back. Otherwise a new row is inserted.
     */
    public static void insertPdDetail(t_im_check_detail detail, String TRANS_NO) {
		try {
			sdb = DbDao.openWDataBase();
			sdb.beginTransaction();
			int cntTmp = 0;

			// Only "CR" transactions reuse an existing row for the same item
			if (TRANS_NO.equalsIgnoreCase("CR")) {
				// Only the first non-blank key is used, in this order: barcode, then batch number,
				// then multiunit. It is always paired with item_no. For "CR" detail.item_no must
				// be non-null, since it is trimmed unconditionally.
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
					// With no barcode, batch or multiunit, any row with the same item_no is
					// reused.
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

			// An _id of 0 counts as no match, so a new row is inserted.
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

				// The new row's id is taken as the highest _id for this TRANS_NO. Because this
				// runs inside the same write transaction, that is the row just inserted.
				Cursor cursor2 = sdb
						.rawQuery(
								"select max(_id) as id from pd_sheet_detail where  trans_no = ?",
								new String[] { TRANS_NO });
				if (cursor2.moveToNext()) {
					detail._id = cursor2.getInt(0);
				}
				cursor2.close();

			}
			// Any exception above skips this line, so endTransaction rolls the lookup and insert
			// back together and detail._id may stay unset.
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
     * Removes the master and detail rows of one TRANS_NO in one transaction, so a failure leaves
     * both tables unchanged.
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
	 * This is a single statement with no explicit transaction. Nothing is deleted unless both id
	 * and TRANS_NO match.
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
     * The master row is picked by sheet_no alone, not by trans_no.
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
	 * Rewrites every listed column of the row picked by detail._id and TRANS_NO, so detail._id
	 * must already be set, for example by insertPdDetail. combine_sta is not in this list and
	 * keeps its stored value.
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
	 * Looper.myLooper() is null on a thread without a looper, so such threads report false.
	 */
	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

    /**
     * Moves detail rows from sheet number sheet_no to sheetNo. The stored sheet_no is compared
     * after trimming. trans_no must still equal TRANS_NO exactly, so rows stored with surrounding
     * spaces in trans_no are not matched.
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
     * Counts matching rows through the cursor and returns 0 if the query fails.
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
     * Returns an empty list when no rows match or the query fails.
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
				detailArray = (ArrayList<t_im_check_detail>) DbManagerUtils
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
				detailArray = (ArrayList<t_im_check_detail>) DbManagerUtils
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
	 * When only0 is true, returns rows whose oper_range equals 7; when false, rows whose
	 * oper_range differs from 7. Under SQL comparison rules a row with NULL oper_range matches
	 * neither query.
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
				detailArray = (ArrayList<t_im_check_detail>) DbManagerUtils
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

}
