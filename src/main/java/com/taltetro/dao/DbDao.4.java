package com.taltetro.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DbManagerUtils;
import com.taltetro.sheet.bean.t_jh_sheet_master;

import java.util.ArrayList;

/**
 * 数据库操作
 */

public class DbDao {

	private static android.database.sqlite.SQLiteDatabase sdb;

	/**
	 * 查询盘点单盘点明细
	 */
	public static ArrayList<t_im_check_detail> queryPdDetail_Combine(String trans_no )
	{
		Cursor cursor = null;
		ArrayList<t_im_check_detail> list =new ArrayList<t_im_check_detail>();
		try
		{
			sdb = openRDataBase();
			// Only rows with combine_sta '1' for this trans_no are returned. No match or any error
			// gives an empty list, never null.
			cursor = sdb.rawQuery("select * from pd_sheet_detail where trans_no = ? and combine_sta ='1'" , new String[]{trans_no} );
			while(cursor.moveToNext())
			{
				t_im_check_detail temp = new t_im_check_detail();
				// A column missing from the table makes getColumnIndex return -1 and the getter
				// throw. The catch then returns only the rows read so far.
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
		try
		{
			sdb = openWDataBase();
			// Every sale_flow row with the old flow_no is renamed. If none match, nothing changes.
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

	public static void setCurrentUseMember(MemberInfo memberInfo){
		// The table is emptied first, so this call replaces any previous member instead of adding
		// a second row. The handle here is opened only after the delete returns.
		delete("current_use_member");
		SQLiteDatabase sdb = openWDataBase();
		try {

			ContentValues cv = new ContentValues();
			cv.put("card_id",memberInfo.card_id);
			cv.put("vip_name",memberInfo.vip_name);
			cv.put("card_type",memberInfo.card_type);
			cv.put("birthday",memberInfo.birthday);
			// Written as a double but read back with getInt in getCurrentUseMember, so a
			// fractional value comes back truncated, e.g. 12.5 reads as 12.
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

	public static MemberInfo getCurrentUseMember(){
		Cursor cursor = null;
		MemberInfo memberInfo = null;
		try{
			sdb = openRDataBase();
			cursor = sdb.rawQuery("select * from current_use_member",new String[]{});
			// Only the first row is read. Null is returned when the table is empty or the read
			// fails.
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

	public static void suspendBillMemberInfo(String flow_no){
		try{
			sdb = openWDataBase();
			// Only the listed columns are copied. card_type, sale_way, discount, preferentialItem
			// and reserved_balance are not kept with the suspended bill. One row is inserted per
			// current member row, and none if the table is empty.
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

	public static  MemberInfo getMemberInfoSuspend(String  flow_no){
		MemberInfo memberInfo =null;
		Cursor cursor = null;
		try {
			sdb = openRDataBase();
			String sql = "select * from current_use_member_suspend where flow_no = ?  ";
			cursor = sdb.rawQuery(sql,new String []{flow_no});
			// Only the first row for this flow_no is used. Null means no bill was suspended under
			// it.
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


	public static void inertPmSheetMaster(t_pm_sheet_master  masterPm){
		// Removing every master row with this trans_no first leaves a single row for it after the
		// write. The delete opens and closes its own handle before the one below is opened.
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
		// The delete uses the parameter, and the model then stores the same allocate_way. This
		// lets updateJhSheetMaster and deleteJhSheet, which match on trans_no and allocate_way,
		// find the row.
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
		try {
			sdb = openWDataBase();
			// Matches on trans_no alone, so every pm_sheet_master row with that trans_no is
			// updated.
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
		try {
			sdb = openWDataBase();
			// allocate_way must equal the value given at insert, or no row is updated.
			DbManagerUtils.updateModel(model,"jh_sheet_master",null, "trans_no = ? and allocate_way=?",new Object[]{model.trans_no,model.allocate_way},sdb);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(sdb!=null)closeDataBase();
		}
	}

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
        try {
            sdb = openWDataBase();
            // Master and detail rows are deleted in one transaction. If either statement throws,
            // endTransaction runs without setTransactionSuccessful and both deletes roll back.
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
		try {
			sdb = openWDataBase();
			// Only rows with this allocate_way are removed. The same trans_no under another
			// allocate_way is kept.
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
	 * Removes only the master row. Detail rows for the same trans_no and allocate_way stay in
	 * jh_sheet_detail.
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
}
