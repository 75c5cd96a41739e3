package com.taltetro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.downloaddata.db.DbManagerUtils;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;
import java.util.List;

public class DbDao {

    /**
     * Shared handle, reassigned by every method that uses it and closed through closeDataBase
     * before that method returns.
     */
    private static SQLiteDatabase sdb;

	/**
	 * Copies real_qty into order_qty. Rows are matched by trimmed batch number, else by trimmed
	 * barcode, else by item_no alone, so one call can update several rows. item_no must be
	 * non-null because it is trimmed. Errors are only printed.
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

    public static boolean updatePmSheetDetail(t_pm_sheet_detail sheetDetail,String sheetType){
        return updatePmSheetDetail(sheetDetail,sheetType,true);
    }

	/**
	 * With saveRealQty false, only the row with this _id and trans_no is written. With true, every
	 * row sharing the batch, barcode or item_no key under this sheet type gets the same values.
	 * _id is never written. Returns false only when an exception is caught.
	 */
	public static boolean updatePmSheetDetail(t_pm_sheet_detail sheetDetail,String sheetType, boolean saveRealQty) {
		SQLiteDatabase db = null;

		db = DbDao.openWDataBase();
        // Forces the record into the sheet type used in the where clause, so the write cannot move
        // it to another trans_no.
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

                    // For MO sheets, rows of the same item that have no batch number yet and a
                    // real_qty of 0 are also matched. They take this record's values, including
                    // its batch number.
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
	 * Same rules as updatePmSheetDetail, with one more key: when batch and barcode are blank but
	 * other2 is set, rows are matched by flow_id plus trimmed other2. No result is returned and
	 * failures are only printed.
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
                    // flow_id is bound as text through string concatenation.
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

	public static void updatePmSheetDetail_batch_num(t_pm_sheet_detail sheetDetail,String sheetType,String batch_num) {
		SQLiteDatabase db = null;
		db = DbDao.openWDataBase();
        sheetDetail.trans_no = sheetType;
		try {
            // Matches the single row by _id and trans_no, with no ignore list passed.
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

        // Each save below opens and closes the database on its own, so the rows are not written as
        // one transaction.
        try {
            List<t_pm_sheet_detail> list =  queryPmSheetDetail(context, sheetType);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    t_pm_sheet_detail sheetDetailTmp = list.get(i);

                    if (TextUtils.equals(sheetDetail.item_barcode, sheetDetailTmp.item_barcode)
                            && TextUtils.equals(sheetDetail.size_code, sheetDetailTmp.size_code)
                            && TextUtils.equals(sheetDetail.color_code, sheetDetailTmp.color_code)) {
                        // Saves the passed sheetDetail, not the listed row. Because
                        // updatePmSheetDetail matches by batch, barcode or item_no, this can also
                        // overwrite listed rows that differ in size or color but share that key.
                        updatePmSheetDetail(sheetDetail, sheetType);
                    } else {
                        sheetDetailTmp.real_qty = number;
                        // Large-pack quantity is real_qty / purchase_spec, rounded to 4 places.
                        // For example, number 24 with purchase_spec 12 gives 2.
                        sheetDetailTmp.large_qty = ExtFunc.decimalRound(sheetDetailTmp.real_qty / sheetDetailTmp.purchase_spec,4);// 换算成大包装的数量;
                        // Line amount is price times quantity, rounded to 4 places. For example,
                        // 3.5 × 24 gives 84.
                        sheetDetailTmp.sub_amt = ExtFunc.round(sheetDetailTmp.valid_price * sheetDetailTmp.real_qty,4);
                        updatePmSheetDetail(sheetDetailTmp, sheetType);
                    }
                }
            }
            // True means the loop finished without an exception. The results of the individual
            // saves are not checked.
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
		SQLiteDatabase db = null;
		db = DbDao.openWDataBase();
		try {
            sheetDetail.trans_no = sheetType;
            // Matches exactly one record by _id within the given sheet type.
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
	 * jh rows are keyed by _id, trans_no and allocate_way together. A wrong allocate_way updates
	 * nothing.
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

	public static void deletePmSheetDetail(String item_no) {
		try {
			sdb = DbDao.openWDataBase();
			// Deletes the item from every sheet type, with an untrimmed exact match on item_no.
			sdb.delete("pm_sheet_detail", "item_no = ?", new String[]{item_no});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
	}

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

	public static void deletePmSheetDetailByTransNo(String sheetType) {
		try {
			sdb = DbDao.openWDataBase();
			// Clears all detail rows of this sheet type.
			sdb.delete("pm_sheet_detail", "trans_no = ?", new String[]{sheetType});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				DbDao.closeDataBase();
			}
		}
	}

	public static void deleteJhSheetDetailByTransNo(String sheetType,String allocate_way) {
		try {
			sdb = DbDao.openWDataBase();
			// Only rows with both the sheet type and allocate_way are removed.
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
	 * Never returns null. The list is empty when no rows match or the query fails.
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

	public static String querySheetDefPackageNo(String trans_no,String sheet_no) {
		String package_no = "";
		Cursor c = null;
		try {
			sdb = DbDao.openRDataBase();
			c = sdb.rawQuery("select * from sheet_detail_def where trans_no=? and sheet_no=?", new String[]{trans_no,sheet_no});
            // Only the first matching row is read. The result is "" when there is none or on
            // error.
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

	public static void saveSheetDefPackageNo(String trans_no,String sheet_no,String package_no) {
		Cursor c = null;
		try {
			boolean isFind = false;
			// The existence check runs on the read handle before the write handle is opened.
			sdb = DbDao.openRDataBase();
			c = sdb.rawQuery("select * from sheet_detail_def where trans_no=? and sheet_no=?", new String[]{trans_no,sheet_no});
			if (c.moveToNext()) {
				isFind = true;
			}

			sdb = DbDao.openWDataBase();
			// The insert or update commits only if setTransactionSuccessful is reached. An
			// exception leaves the transaction to be rolled back by endTransaction in finally.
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

    public static List<t_jh_sheet_detail> queryJhSheetDetails(String allocate_no,String allocate_way) {
        ArrayList<t_jh_sheet_detail> sheetDetails = new ArrayList<t_jh_sheet_detail>();
        Cursor c = null;
        try {
            sdb = DbDao.openRDataBase();
            // allocate_no is matched against the trans_no column.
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

}
