package com.taltetro.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.TypeData;
import com.taltetro.downloaddata.db.DbManagerUtils;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for tb_sheet_select_type, t_sheet_select_item and menu_grants. Each call reopens
 * the database into the shared sdb field and closes it in finally. Exceptions are caught and
 * printed, so failures show up as an empty list, false, or no change.
 */
public class DbDao {
    private static SQLiteDatabase sdb;

    public static ArrayList<TypeData> querySheetSelectedType() {
        ArrayList<TypeData> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select * from tb_sheet_select_type", new String[0]);
            while (cursor.moveToNext()) {
                TypeData typeData = new TypeData();
                // Columns are looked up by name, so a change in the table's column order does not
                // affect this mapping.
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

    public static ArrayList<TypeData> querySheetSelectedTypeByParent(String str) {
        ArrayList<TypeData> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            // Both the stored value and the argument are trimmed, so padded type_parent values
            // still match. A null argument throws inside the try and yields an empty list.
            cursor = sdb.rawQuery("select * from tb_sheet_select_type where ltrim(rtrim(type_parent)) = ?", new String[]{str.trim()});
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

    public static ArrayList<TypeData> querySheetSelectedTypeById(String str) {
        ArrayList<TypeData> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            // Matching is by trimmed type_id, the same as the parent lookup above.
            cursor = sdb.rawQuery("select * from tb_sheet_select_type where ltrim(rtrim(type_id)) = ?", new String[]{str.trim()});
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

    public static ArrayList<SheetGoodItemInfo> querySheetSelectedItemListByItemNo(String str) {
        ArrayList<SheetGoodItemInfo> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select * from t_sheet_select_item where item_no = ?", new String[]{str});
            // With no rows, the empty list created above is returned and readModelList is not
            // called.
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

    public static boolean ExistsSheetSelectedItem(String str) {
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            // count(1) always yields exactly one row. A false result therefore means either no
            // match or a failed query; the two cannot be told apart.
            cursor = sdb.rawQuery("select count(1) as cnt from t_sheet_select_item where item_no = ?", new String[]{str});
            if (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("cnt")) > 0) {
                    // Returning from inside try still runs finally, so the cursor and database are
                    // closed.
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

    public static boolean ExistsSheetSelectedItemByBarcode(String str) {
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select count(1) as cnt from t_sheet_select_item where item_barcode = ?", new String[]{str});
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

    public static boolean ExistsSheetSelectedItemByBatchNumber(String str) {
        Cursor cursor = null;
        try {
            sdb = openRDataBase();
            cursor = sdb.rawQuery("select count(1) as cnt from t_sheet_select_item where batch_number = ?", new String[]{str});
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

    public static void insertSheetSelectedItem(SheetGoodItemInfo sheetGoodItemInfo) {
        int i;
        try {
            // item_stock is stored as 0/1
            if (sheetGoodItemInfo.item_stock) {
                i = 1;
            } else {
                i = 0;
            }
            // Null or empty text fields are rewritten to "" so that these columns hold empty
            // strings rather than NULL. The "= ?" lookups and deletes by item_barcode can then
            // match a row stored with no barcode by passing "". This changes the caller's object
            // in place.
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
            // The 60 slots must stay in the same order as the 60 columns and 60 placeholders of
            // the insert below, because binding is by position. Adding a column means adding a
            // slot at the matching index. Slot 10 fills in_price and slot 28 fills price, and both
            // take sheetGoodItemInfo.price.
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
            // Slot 17 receives the 0/1 form of item_stock worked out above.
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
            // A single insert is wrapped so that endTransaction in finally commits only once
            // setTransactionSuccessful has been reached, and rolls back otherwise.
            sdb.beginTransaction();
            sdb.execSQL("insert into t_sheet_select_item (item_no,item_name,item_subname,item_subno,item_size,unit_no,item_clsno,item_clsname,main_supcust,purchase_spec,in_price,sale_price,vip_price,base_price,trans_price,sale_min_price,item_pricetype,item_stock,stock_qty,valid_price,other_price,enable_discount,change_price,combine_sta,batch_number,produce_date,valid_date,valid_days,price,cost_price,week_sum_qty,month_sum_qty,base_price1,base_price2,base_price3,base_price4,base_price5,base_price6,base_price7,base_price8,item_barcode,color_code,size_code,color_name,size_name,memo,po_cycle,d_stock_qty,serials_allow_flag,vip_price2,place_name,place_no,yh_qty_max,supitem_pi,multiunit_no,multiunit_name,multunit_spec,multiunit_saleprice,last_price,price_pf) values (?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?, ?,?,  ?,?,?,?,   ?,?,?,?,?,?,?,?,?,?,?  ,?,?,?,?,?,?,?,?  ,?,?,?,?,?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?) ", objArr);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("ccc", e.getMessage());
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                // The transaction must end before the database is closed.
                sdb.endTransaction();
                closeDataBase();
            }
        }
    }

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

    public static void deleteSheetSelectedType(String str) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            // Unlike the lookups, type_id is compared without trimming here, so a padded stored id
            // is not matched by its trimmed form.
            sdb.execSQL("delete from tb_sheet_select_type where type_id = ?", new String[]{str});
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

    public static void deleteSheetSelectedItem(String str) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from t_sheet_select_item where item_no = ?", new String[]{str});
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

    public static void deleteSheetSelectedItemByBarcode(String str) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from t_sheet_select_item where item_barcode = ?", new String[]{str});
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

    public static void deleteSheetSelectedItemByBatchNumber(String str) {
        try {
            sdb = openWDataBase();
            sdb.beginTransaction();
            sdb.execSQL("delete from t_sheet_select_item where batch_number = ?", new String[]{str});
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
     * This has the same effect as deleteSheetSelectedType() does on its own table, but for items.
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


    public static void insertMenuList(List<t_ipad_pos_menu> Lstmenu) {
        // A null or empty list returns at once, and the existing menu_grants rows are kept rather
        // than cleared.
        if (Lstmenu != null && Lstmenu.size() > 0) {
            try {
                sdb = openWDataBase();
                sdb.beginTransaction();
                // The wipe and the re-insert share one transaction, so if anything throws before
                // the commit, the old grants stay as they were.
                sdb.execSQL("delete from menu_grants");
                for (t_ipad_pos_menu t_ipad_pos_menu : Lstmenu) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("menu_id", t_ipad_pos_menu.menu_id);
                    contentValues.put("menu_name", t_ipad_pos_menu.menu_name);
                    contentValues.put("grants", t_ipad_pos_menu.grants);
                    // insert reports a rejected row by returning -1 instead of throwing, so such a
                    // row is skipped and the rest of the list is still committed.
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

}
