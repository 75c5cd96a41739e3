/*
 * Builds and tracks the point-of-sale bill number from system parameters read and written through
 * DbDao: PosId, BranchNo, MaxFlowNoDate and MaxFlowNoNumber. The current number is kept both in
 * ApplicationContext.mCurrentBillNo and under CURRENT_BILL_NO_KEY. getCurrentBillNo reads the
 * memory copy first, then the stored copy, and creates a new number only when both are empty.
 * checkPosId and checkDateAndFlowNo reset the counter and clear cached sale, member and payment
 * data when the store or date moves on. The number's layout and counter width depend on which
 * product codes ProductFunction reports.
 */
package com.taltetro.util;

import android.text.TextUtils;

import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.ApplicationContext;

import java.util.Date;

public class BillNoUtil {

    private static String TAG = "BillNoUtil";

    /**
     * 检查门店ID是否改变
     *
     * @param pos_id 门店ID
     */
    public static void checkPosId( String pos_id ) {
        final String key1 = DbDao.getSysParms( "PosId" );
        // The match ignores case; when the IDs match, nothing is changed.
        if ( ! key1.equalsIgnoreCase( pos_id ) ) {
            // 门店ID变更了，需要先清空数据
            clearData();

            // 门店ID改变，需要清空缓存数据，清空流水号
            DbDao.setSysParms( "MaxFlowNoDate", "" );
            // An empty date makes getNewBillNo restart the counter at 1 for the new store.
            DbDao.setSysParms( "MaxFlowNoNumber", "0" );
            // NO1:设置门店ID
            DbDao.setSysParms( "PosId", pos_id );
            return;
        }
    }

    /**
     * 判断最大流水号的日期+最大流水号是否与订单号一致，若不一致，则进行流水号的清除操作
     *
     * @param date  订单日期
     * @param maxid 订单流水号
     */
    public static void checkDateAndFlowNo(String date, String maxid) {
        String key1 = DbDao.getSysParms("MaxFlowNoDate");
        String key2 = DbDao.getSysParms("MaxFlowNoNumber", "0");

        // A new date restarts the counter from 0 and clears cached data before the counter check
        // below.
        if (!key1.equalsIgnoreCase(date)) {
            key1 = date;
            key2 = "0";
            clearData();
        }
        // The stored counter only moves up to maxid: stored 5 with maxid 7 becomes 7, while stored
        // 9 with maxid 7 stays 9. Equal values still clear data. A non-numeric value throws
        // NumberFormatException.
        if (Integer.valueOf(key2) <= Integer.valueOf(maxid)) {
            key2 = maxid;
            clearData();
        }
        // NO1:保存日期
        DbDao.setSysParms("MaxFlowNoDate", key1);
        // NO1:保存日期最大流水号
        DbDao.setSysParms("MaxFlowNoNumber", key2);
    }

    /**
     * 清空当前单号、缓存的转换流水、缓存的支付流水、缓存的会员卡信息
     */
    private static void clearData() {
        // NO1:清空当前单号
        DbDao.setSysParms("CURRENT_BILL_NO_KEY", "");
        // Both copies are cleared so getCurrentBillNo falls through to stored data and then to a
        // new number.
        ApplicationContext.mCurrentBillNo = "";
        // 清空缓存的转换流水中的数据
        // 清空缓存的会员卡信息
        DbDao.delete("sale_flow");
        DbDao.delete("current_use_member");
        DatabaseManager.clearPayFlow();
    }

    /**
     * 获取当前单号，为空时生成新的单号
     */
    public static String getCurrentBillNo() {
        String bill_no = ApplicationContext.mCurrentBillNo;
        // Requires mCurrentBillNo to be non-null.
        if (TextUtils.isEmpty(bill_no.trim())) {
            bill_no = DbDao.getSysParms("CURRENT_BILL_NO_KEY");
            DbLog.writeLog("getCurrentBillNo", TAG, "isEmpty 1" + bill_no);
            ApplicationContext.mCurrentBillNo = bill_no;
        }
        if (TextUtils.isEmpty(bill_no.trim())) {
            // Passing true saves the new number, so later calls return the same one.
            bill_no = getNewBillNo(true);
            DbLog.writeLog("getCurrentBillNo", TAG, "isEmpty 2" + bill_no);
        }
        return bill_no;
    }

    /**
     * 获取新的单号
     *
     * @param init_billno_maxNumber 是否保存新单号及最大流水号
     */

    public static String getNewBillNo(boolean init_billno_maxNumber) {
        String pos_id = DbDao.getSysParms("PosId");
        String branch_no = DbDao.getSysParms("BranchNo");
        // Dashes are removed so the date compares as plain digits against MaxFlowNoDate.
        String today = DateUtil.getToday().replace("-", "");
        String key1 = DbDao.getSysParms("MaxFlowNoDate");
        String key2 = DbDao.getSysParms("MaxFlowNoNumber");
        int maxnumber = 0;
        if (!TextUtils.isEmpty(key2)) {
            maxnumber = Integer.parseInt(key2);
        }
        // NO1:如果数据库中的value不为空
        if (!TextUtils.isEmpty(key1)) {
            // 条件1：日期比较，若比当前小，则重新赋值
            // 条件2：当前日期不大于数据库的日期时，沿用数据库的日期，在数据库的流水号上+1
            if ( today.compareToIgnoreCase(key1) > 0 ) {
                maxnumber = 0;
            } else {
                today = key1;
            }
        } else {
            maxnumber = 0;
        }
        // For example, the same date with counter 41 gives 42, and an empty or older date gives 1.
        maxnumber = maxnumber + 1;
        if (ProductFunction.isProduct("30")
                || ProductFunction.isProduct("31")
                || ProductFunction.isProduct("9")
                || ProductFunction.isProduct("23")
                || ProductFunction.isProduct("21")
                || ProductFunction.isProduct("8")
                || ProductFunction.isProduct("14")) {
            // Five-digit counters wrap from 99999 back to 1; four-digit ones wrap from 9999.
            if (maxnumber > 99999) {
                maxnumber = 1;
            }
        } else {
            if (maxnumber > 9999) {
                maxnumber = 1;
            }
        }

        // These layouts must agree with the date and counter widths that
        // generateNewBillNoFromCurrentBillNo uses to parse the number back. branch_no needs at
        // least four or two characters for its substring.
        String billno = "";
        if (ProductFunction.isProduct("30")
                || ProductFunction.isProduct("31")
                || ProductFunction.isProduct("9")
                || ProductFunction.isProduct("23")
                || ProductFunction.isProduct("21")
                || ProductFunction.isProduct("8")
                || ProductFunction.isProduct("14")) {
            // branch_no前四位 + pos_id + 日期（yyMMdd）+ 5位流水号
            billno = branch_no.substring(0, 4) + pos_id + today.substring(2, today.length()) + String.format("%05d", maxnumber);
        } else if (ProductFunction.isProduct("22")
                || ProductFunction.isProduct("24")
                || ProductFunction.isProduct("7")
                || ProductFunction.isProduct("17")) {
            // pos_id + branch_no前两位 + 日期（yyMMdd）+ 4位流水号
            billno = pos_id + branch_no.substring(0, 2) + today.substring(2, today.length()) + String.format("%04d", maxnumber);
        } else {
            // 门店id->pos_id + 日期（年月日）+ xxxx 门店自动流水号(0001-9999)
            billno = pos_id + today + String.format("%04d", maxnumber);
        }
        Loger.e(TAG, "getNewBillNo()-newBillNo = " + billno);

        // With false, the counter is not advanced, so the next call returns the same number.
        if (init_billno_maxNumber)
            init(billno, today, maxnumber);
        DbLog.writeLog("getNewBillNo", TAG, "getNewBillNo = " + billno);

        return billno;
    }

    /**
     * Writes the bill number to both the stored and in-memory copies and records its date and
     * counter, so later numbering continues from here.
     */
    public static void init(String bill_no, String dateFlow, int number) {
        // NO1:存入数据库
        DbDao.setSysParms("CURRENT_BILL_NO_KEY", bill_no);
        ApplicationContext.mCurrentBillNo = bill_no;
        DbDao.setSysParms("MaxFlowNoDate", dateFlow);
        DbDao.setSysParms("MaxFlowNoNumber", String.valueOf(number));
    }


    /**
     * 通过当前单号生成新的单号（4位按照4位计算、5位按照5位计算）
     */
    public static void generateNewBillNoFromCurrentBillNo() {

        String billNo = BillNoUtil.getCurrentBillNo();
        int flowNumber = 4;
        // The same product codes that use five-digit counters in getNewBillNo are checked here, so
        // parsing matches generation.
        if (ProductFunction.isProduct("30")
                || ProductFunction.isProduct("31")
                || ProductFunction.isProduct("9")
                || ProductFunction.isProduct("23")
                || ProductFunction.isProduct("21")
                || ProductFunction.isProduct("8")
                || ProductFunction.isProduct("14")) {
            flowNumber = 5;
        }

        int dateNumber = 8;
        // Six-digit yyMMdd dates cover both special layouts in getNewBillNo; every other layout
        // uses the eight-digit date.
        if (ProductFunction.isProduct("30")
                || ProductFunction.isProduct("31")
                || ProductFunction.isProduct("9")
                || ProductFunction.isProduct("23")
                || ProductFunction.isProduct("21")
                || ProductFunction.isProduct("8")
                || ProductFunction.isProduct("14")
                || ProductFunction.isProduct("22")
                || ProductFunction.isProduct("7")
                || ProductFunction.isProduct("17")
                || ProductFunction.isProduct("24")) {
            dateNumber = 6;
        }
        int length = flowNumber + dateNumber;
        // The date is cut from the tail. For example, with dateNumber 6 and flowNumber 4 it is the
        // six characters just before the last four.
        String dateFlow = billNo.substring(billNo.length() - length, billNo.length() - flowNumber);
        String currentDate = DateUtils.stringFromDate(new Date(), "yyyyMMdd");
        // The stored date is always eight digits, even when the bill shows six.
        DbDao.setSysParms("MaxFlowNoDate", currentDate);
        if (dateNumber == 6) {
            currentDate = currentDate.substring(2);
        }

        String key2 = billNo.substring(billNo.length() - flowNumber);
        int maxnumber = ExtFunc.parseInt(key2);
        maxnumber = maxnumber + 1;
        // NO2:若单号中的日期与当前日期不一致，则maxnumber重新赋值为1
        if (!currentDate.contains(dateFlow)) {
            maxnumber = 1;
        }
        // NO3:从数据库中取出最大流水号，若新的流水号不大于它，则在最大流水号上+1
        int dbId = ExtFunc.parseInt(DbDao.getSysParms("MaxFlowNoNumber"));
        // On the same day, the new counter never drops to or below the stored maximum.
        if (currentDate.contains(dateFlow) && maxnumber <= dbId) {
            // For example, on the same date a bill counter of 12 gives 13, but a stored maximum of
            // 20 lifts it to 21.
            maxnumber = dbId + 1;
        }

        // The prefix before the date and counter is kept, so the store and branch parts carry over
        // unchanged.
        String newBillNo = billNo.substring(0, billNo.length() - length) + currentDate + (flowNumber == 4 ? String.format("%04d", maxnumber) : String.format("%05d", maxnumber));
        DbDao.setSysParms("CURRENT_BILL_NO_KEY", newBillNo);
        ApplicationContext.mCurrentBillNo = newBillNo;
        // Saving this counter lets getNewBillNo and the check above continue from the new bill.
        DbDao.setSysParms("MaxFlowNoNumber", String.valueOf(maxnumber));

        DbLog.writeLog("generateNewBillNoFromCurrentBillNo", TAG, "generateNewBillNoFromCurrentBillNo: " + newBillNo);
    }
}
