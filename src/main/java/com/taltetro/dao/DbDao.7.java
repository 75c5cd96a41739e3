package com.taltetro.dao;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltetro.commom.ProductFunction;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DbManagerUtils;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.LibUtil;

import java.util.ArrayList;
import java.util.List;

public class DbDao {

	/**
	 * Shared by every method here: each one reassigns it, then closes it in its finally block, so
	 * no open handle is kept between calls.
	 */
	private static SQLiteDatabase sdb;


	public static t_jh_sheet_detail queryJhSheetDetails(String shop_id,
														String trans_no,
														String allocate_way) {
		// Null when nothing matches or the query fails. Only the first matching row is read.
		t_jh_sheet_detail info = null;
		Cursor cursor = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from jh_sheet_detail where trans_no=? and allocate_way=?",
					new String[] { trans_no, allocate_way });
			// On a non-empty cursor, moveToNext positions on the first row.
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
		// The empty list is returned unchanged when there are no rows or the query throws.
		List<t_jh_sheet_detail> info = new ArrayList<t_jh_sheet_detail>();
		Cursor cursor = null;
		try {
			sdb = DbDao.openRDataBase();
			cursor = sdb.rawQuery(
					"select * from jh_sheet_detail where trans_no=? and allocate_way=? order by  voucher_no ",
					new String[] { trans_no, allocate_way });
			// Without rows, readModelList is skipped and the empty list above is kept.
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



	public static List<t_pm_sheet_detail> queryPmSheetDetailByCls(
			Context context, String trans_no) {
		// Rows are ordered by item_clsno. The result is empty when none match trans_no or the
		// query fails.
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

	public static List<t_pm_sheet_detail> queryPmSheetDetail_Bak(
			Context context) {
		// Reads every row of pm_sheet_detail_bak with no filter. The result is empty on no rows or
		// an error.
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

	public static void clearMobilePaymentParam()
	{
		// Passes the table name to delete, which opens and closes its own handle.
		DbDao.delete("mobile_payment_param");
	}

	public static void addMobilePaymentParam(Context context, RawMobilePaymentParam rawMobilePaymentParam)
	{
		try
		{
			LibUtil libUtil = new LibUtil(context);
			sdb = DbDao.openWDataBase();
			// P2 to P6 go through NewEncrypt and are read back through NewDecrypt in
			// getMobilePaymentParam, so a column moved into or out of that group must change in
			// both methods. Null fields are stored as empty strings; Code and P1 are stored as
			// given.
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

	public static RawMobilePaymentParam getMobilePaymentParam(Context context, String Code)
	{
		RawMobilePaymentParam rawMobilePaymentParam = null;
		Cursor cursor = null;
		try
		{
			sdb = DbDao.openWDataBase();
			// Only the first matching row is used. Null is returned when no row matches Code or
			// the read fails.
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

	public static void clearPaymentInfos()
	{
		DbDao.delete("t_bd_payment_info");
	}

	/**
	 * Uses the caller's open handle and does not close it. addPaymentInfos owns opening and
	 * closing.
	 */
	private static void addPaymentInfo(SQLiteDatabase sdb, PaymentInfo paymentInfo)
	{
		// This default is written back into the caller's object, not just into the inserted row.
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
	public static void addPaymentInfos(List<PaymentInfo> lstPaymentInfos)
	{
		try
		{
			sdb = DbDao.openWDataBase();
			// An exception stops the loop. The rows inserted before it stay in the table, because
			// each execSQL runs on its own here.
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
	public static ArrayList<PaymentInfo> queryPaymentInfos()
	{
		ArrayList<PaymentInfo> lstPaymentInfos = new ArrayList<PaymentInfo>(); 
		Cursor cursor = null;
		try {
			sdb = DbDao.openWDataBase();
			// GIF, SZF, SWX and SUP rows are never returned in this list. The single-row lookup
			// below does not apply this filter.
			cursor = sdb.rawQuery("select * from t_bd_payment_info where pay_way " +
					"!= 'GIF' and pay_way != 'SZF' and pay_way != 'SWX' and pay_way != 'SUP'",null);
			// If a row throws, for example on a null pay_way, reading stops and the rows read so
			// far are still returned.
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

	public static PaymentInfo queryPaymentInfos(String payway) {
		PaymentInfo paymentInfo = null;
		Cursor cursor = null;
		try {
			sdb = DbDao.openWDataBase();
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

					// This mapping is narrower than the list query: MBC, MBZ, MBW, JFP, VIP, SHP
					// and GZH are not matched, and an unmatched row keeps whatever iconID
					// PaymentInfo starts with.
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
			// The failure is logged with the current bill number, and the method then returns
			// null.
			DbLog.writeLog("queryPaymentInfos异常", BillNoUtil.getCurrentBillNo(),"payWay:"+payway+"------"+ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sdb != null)
				DbDao.closeDataBase();
		}
		// Runs after cleanup on every path, so a miss or an error is logged with a null result.
		DbLog.writeLog("queryPaymentInfos", BillNoUtil.getCurrentBillNo(),"payWay:"+payway+"------"+paymentInfo);
		return paymentInfo;
	}

	public static ArrayList<SheetGoodItemInfo> querySheetSelectedItemList()
	{
		// Stays empty when t_sheet_select_item has no rows or the read fails.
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
	
	
}
