/*
 * Recognises barcodes whose leading characters match the "PluFreshNo" system parameter, decodes
 * them into item number, weight and amount, and rebuilds such a code after a price change.
 * parseFreshCode first checks the prefix with checkIsFreshCode. It then reads the precision and
 * field-width parameters through DbDao.getSysParms and splits the code by its length: a
 * 13-character code holds weight or amount, and an 18-character code holds both. getFreshCode
 * works the other way: it scales a new amount by the same precision and splices it in after the
 * first 7 characters. Parameters are re-read on every call, so nothing is cached between parses.
 */
package com.taltetro.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.db.DbLog;

public class FreshCodeUtil {

    private Context mContext;
    /**
     * Set by the first getInstance call; later calls return this same object whatever Context they
     * pass.
     */
    private static FreshCodeUtil mFreshCodeUtil;
    private String TAG = "FreshCodeUtil";

    public FreshCodeUtil(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the shared instance. The Context from the first call is the one it keeps.
     */
    public static FreshCodeUtil getInstance(Context context) {
        if (mFreshCodeUtil == null)
            mFreshCodeUtil = new FreshCodeUtil(context);

        return mFreshCodeUtil;
    }

    /**
     * 检测是否为生鲜码
     *
     * @param code 商品码
     * @return 是否为生鲜码
     */
    public boolean checkIsFreshCode(String code) {
        // Compares the code's leading characters with the PluFreshNo parameter. The length test
        // comes first so substring cannot throw on a code shorter than the prefix. With prefix
        // "2", "2123456001508" passes and "3123456001508" does not.
        String PluFreshNo = DbDao.getSysParms("PluFreshNo");
        return code.length() >= PluFreshNo.length() && PluFreshNo.equals(code.substring(0, PluFreshNo.length()));
    }

    /**
     * 解析生鲜码
     *
     * @param code 商品码
     * @return 生鲜码对应的数据
     */
    public FreshCodeData parseFreshCode(String code) {
        // Null or empty input returns null before any parameter lookup.
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        //验证是否是以商品码头部开头的，不是的话直接返回
        if (!checkIsFreshCode(code)) {
            return null;
        }

        FreshCodeData mFreshCodeData = null;
        //商品码头部
        String PluFreshNo = DbDao.getSysParms("PluFreshNo");
        //13位码是否为重量模式（"1" 为重量模式，否则为金额模式）
        String PluBarWght = DbDao.getSysParms("IsPluBarWght");
        //生鲜码金额精度
        String PluFreshAmtStr = DbDao.getSysParms("PluFreshAmt");
        //生鲜码数量（重量）精度
        String PluFreshQtyStr = DbDao.getSysParms("PluFreshQty");
        //重量位数
        String WeightLenStr = DbDao.getSysParms("WeightLen");

        if (TextUtils.isEmpty(PluFreshNo)) {
            return null;
        }

        // Any parse or substring failure, such as a WeightLen field running past the end of the
        // code, is caught here. The method then falls through to the logging below and returns
        // whatever was built, usually null.
        try {
            //生鲜码金额精度
            double PluFreshAmt = 0.0;
            //生鲜码数量（重量）精度
            double PluFreshQty = 0.0;
            //重量位数
            int WeightLen = 0;

            if (!TextUtils.isEmpty(PluFreshAmtStr)) {
                PluFreshAmt = ExtFunc.parseDouble2(PluFreshAmtStr);
            }

            if (!TextUtils.isEmpty(PluFreshQtyStr)) {
                PluFreshQty = ExtFunc.parseDouble2(PluFreshQtyStr);
            }

            if (!TextUtils.isEmpty(WeightLenStr)) {
                WeightLen = ExtFunc.parseInt(WeightLenStr);
            }

            // A missing or zero WeightLen becomes 5. In a 13-character code that makes the field
            // occupy indices 7 to 11, with the last character left after it.
            if (WeightLen == 0) {
                WeightLen = 5;       //如果参数没定义，默认设置为5位
            }

            DbLog.writeLog("解析生鲜码", "", "isPluBarWght:" + PluBarWght + "-------" + "code=" + code);
            Log.i("ccc", "isPluBarWght:" + PluBarWght + "-------" + "code=" + code);

            //解析生鲜码（substring截取字符串是左闭右开区间，例如：12345.substring(0,2)，截取出来的是 12）
            if (code.length() == 13) {
                if (PluBarWght.equals("1")) {
                    //重量模式：码头之后到第 7 位为商品码，之后为重量
                    String itemNo = code.substring(PluFreshNo.length(), 7);
                    // With prefix "2" and code "2123456001508", itemNo is "123456" (up to index 7)
                    // and the weight field is "00150".
                    double weight = ExtFunc.parseDouble4(code.substring(7, 7 + WeightLen));

                    // A zero or unset quantity precision would make the division below
                    // meaningless, so the code is rejected.
                    if (PluFreshQty <= 0) return null;

                    mFreshCodeData = new FreshCodeData();
                    // originQty keeps the raw field value before it is divided by the precision.
                    mFreshCodeData.originQty = weight;
                    // Decimal places are the precision string's length minus one, but at least 2.
                    // For example, "1000" gives 3 places, so raw 150 becomes 0.15, while "10"
                    // still rounds to 2 places.
                    weight = ExtFunc.round((weight / PluFreshQty), (PluFreshQtyStr.length() - 1 > 2 ? PluFreshQtyStr.length() - 1 : 2));

                    mFreshCodeData.itemSourceCode = code;
                    // freshCodeFrag records the layout: 0 for 13-character weight, 1 for
                    // 13-character amount, 2 for 18-character codes.
                    mFreshCodeData.freshCodeFrag = 0;
                    mFreshCodeData.itemNo = itemNo;
                    mFreshCodeData.weight = weight;
                    mFreshCodeData.isWgtMode = true;
                    mFreshCodeData.is13FreshCode = true;

                    Loger.e(TAG, "--------------- 13位条码（重量模式）-------------");
                    Loger.e(TAG, "itemNo = " + itemNo);
                    Loger.e(TAG, "weight = " + weight);
                    Loger.e(TAG, "qtyAccuracy = " + PluFreshQty);
                } else {
                    //金额模式：码头之后到第 7 位为商品码，之后为金额
                    String itemNo = code.substring(PluFreshNo.length(), 7);
                    // The same field is read as an amount. For example, "01250" with PluFreshAmt
                    // 100 gives 12.5 after the division below.
                    double amt = ExtFunc.parseDouble4(code.substring(7, 7 + WeightLen));

                    if (PluFreshAmt <= 0) return null;
                    amt = ExtFunc.round((amt / PluFreshAmt), 4);

                    mFreshCodeData = new FreshCodeData();
                    mFreshCodeData.itemSourceCode = code;
                    mFreshCodeData.freshCodeFrag = 1;
                    mFreshCodeData.itemNo = itemNo;
                    mFreshCodeData.amt = amt;
                    mFreshCodeData.is13FreshCode = true;

                    Loger.e(TAG, "--------------- 13位条码（金额模式）-------------");
                    Loger.e(TAG, "itemNo = " + itemNo);
                    Loger.e(TAG, "itemAmt = " + amt);
                    Loger.e(TAG, "amtAccuracy = " + PluFreshAmt);
                }
            } else if (code.length() == 18) {
                //18位码：码头之后到第 7 位为商品码，之后为金额，第 12 至 16 位为重量
                String itemNo = code.substring(PluFreshNo.length(), 7);
                // The amount field width follows WeightLen, but the weight is always read from the
                // five characters at indices 12 to 16. When WeightLen is 5 the two fields sit side
                // by side, and index 17 is left over.
                double amt = ExtFunc.parseDouble4(code.substring(7, 7 + WeightLen));
                double weight = ExtFunc.parseDouble4(code.substring(12, 17));

                // Both precisions must be positive before either division.
                if (PluFreshAmt <= 0) return null;
                if (PluFreshQty <= 0) return null;

                mFreshCodeData = new FreshCodeData();
                mFreshCodeData.originQty = weight;
                amt = ExtFunc.round((amt / PluFreshAmt), 4);
                weight = ExtFunc.round((weight / PluFreshQty), 4);

                mFreshCodeData.itemSourceCode = code;
                mFreshCodeData.freshCodeFrag = 2;
                mFreshCodeData.itemNo = itemNo;
                mFreshCodeData.amt = amt;
                mFreshCodeData.weight = weight;
                mFreshCodeData.is18FreshCode = true;

                Loger.e(TAG, "--------------- 18位条码 ---------------");
                Loger.e(TAG, "itemNo = " + itemNo);
                Loger.e(TAG, "itemAmt = " + amt);
                Loger.e(TAG, "weight = " + weight);
                Loger.e(TAG, "qtyAccuracy = " + PluFreshQty);
                Loger.e(TAG, "amtAccuracy = " + PluFreshAmt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mFreshCodeData == null) {
            DbLog.writeLog("解析生鲜码", "", "freshCodeData:空");
        } else {
            DbLog.writeLog("解析生鲜码", "", "freshCodeData:" + (mFreshCodeData == null ? "空" : mFreshCodeData.toString()));
            Log.i("ccc", "freshCodeData:" + "freshCodeData:" + (mFreshCodeData != null ? mFreshCodeData.toString() : "空"));
        }
        // Returns null for a prefix mismatch, a length other than 13 or 18, a non-positive
        // precision, or an exception thrown before the object was built.
        return mFreshCodeData;
    }

    /**
     * 获取重新计算金额的生鲜码
     *
     * @param freshCode 之前生鲜码
     * @param amt       新金额
     * @param qty       数量
     * @return 新生鲜码
     */
    public String getFreshCode(String freshCode, double amt, double qty) {
        StringBuffer newFreshCode = new StringBuffer();

        // Anything shorter than 13 characters cannot hold the 7-character head plus a field, so an
        // empty string is returned.
        if (TextUtils.isEmpty(freshCode) || freshCode.length() < 13) {
            //如果原生鲜码为空或者长度小于13位，返回空字符串
            return "";
        }

        //重量位数
        String WeightLenStr = DbDao.getSysParms("WeightLen");
        //原来生鲜码金额精度
        String PluFreshAmtStr = DbDao.getSysParms("PluFreshAmt");

        int WeightLen = 0;
        if (!TextUtils.isEmpty(WeightLenStr)) WeightLen = ExtFunc.parseInt(WeightLenStr);
        if (WeightLen == 0) WeightLen = 5;       //如果参数没定义，默认设置为5位

        double PluFreshAmt = 0.0;
        if (!TextUtils.isEmpty(PluFreshAmtStr))
            PluFreshAmt = ExtFunc.parseDouble2(PluFreshAmtStr);

        // Without a positive amount precision the new amount cannot be encoded, so an empty string
        // is returned.
        if (PluFreshAmt <= 0) return "";

        //新生鲜码金额
        String newFreshAmt = ExtFunc.getStr(WeightLen, ExtFunc.round(amt * PluFreshAmt, 4));

        // newFreshAmt is amt multiplied by PluFreshAmt and formatted by ExtFunc.getStr to
        // WeightLen. For example, 12.5 × 100 gives 1250. Both branches keep the first 7 characters
        // of the old code, that is the prefix plus item number.
        if (freshCode.length() == 13) {
            newFreshCode.append(freshCode.substring(0, 7));
            newFreshCode.append(newFreshAmt);
            String PluFreshQtyStr = DbDao.getSysParms("PluFreshQty");
            double PluFreshQty = 0.0;
            if (!TextUtils.isEmpty(PluFreshQtyStr)) {
                PluFreshQty = ExtFunc.parseDouble2(PluFreshQtyStr);
            }
            if (PluFreshAmt <= 0) return "";
            // A 13-character input gains a quantity field (qty times PluFreshQty) plus the
            // original last character. If getStr yields WeightLen characters, a WeightLen of 5
            // produces 7 + 5 + 5 + 1 = 18 characters.
            newFreshCode.append(ExtFunc.getStr(WeightLen, ExtFunc.round(qty * PluFreshQty, 4)));
            //校验位
            newFreshCode.append(freshCode.substring(freshCode.length() - 1));
        } else if (freshCode.length() == 18) {
            newFreshCode.append(freshCode.substring(0, 7));
            newFreshCode.append(newFreshAmt);
            // Copies the rest of the old code starting at the builder's current length. With a
            // 5-character amount that is index 12 onward, which keeps the weight field and the
            // final character unchanged.
            newFreshCode.append(freshCode.substring(newFreshCode.length()));
        }
        Log.e("之前的生鲜码：" + freshCode, "改价后的生鲜码：" + newFreshCode);
        // Inputs of 14 to 17 or more than 18 characters match neither branch and come back as an
        // empty string.
        return newFreshCode.toString();
    }
}
