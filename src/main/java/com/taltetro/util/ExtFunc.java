/*
 * Static helpers for a mobile point-of-sale app. The first group parses and formats numbers and
 * dates leniently, falling back to 0 or empty text instead of throwing, and also covers
 * BigDecimal-based rounding and addition, dp/px conversion, soft-keyboard control and writing byte
 * buffers to external storage. The second group turns system parameters read through DbDao into
 * business decisions: price-lock flags, server selection by shop number, slash-separated sheet
 * limits, shared-supplier checks and a shelf-life check that can ask the user before calling back.
 * getPrintModel rebuilds a reprint receipt from JSON and then derives cost, payable and discount
 * totals in that order, because the discount needs both earlier totals. The class holds no fields,
 * so calls share no state beyond what DbDao and ApplicationContext return.
 */
package com.taltetro.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AccountQueryResponse;
import com.taltetro.data.CardPaylist;
import com.taltetro.data.PayFlow;
import com.taltetro.data.SaleFlow;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.widget.AlertDialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final and without fields. Every member is static and is called without an instance.
 */
public final class ExtFunc {

    // 获取字符串长度
    public static int getStrLength(String value) {

        // A null value throws inside the try, the exception is caught, and the method returns 0.
        int valueLength = 0;
        try {
            /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
            for (int i = 0; i < value.toCharArray().length; i++) {
                /* 获取一个字符 */
                char temp = value.toCharArray()[i];
                /* 判断是否为中文字符 */
                if (temp == (char) (byte) temp) {
                    valueLength += 1;
                } else {
                    valueLength += 2;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valueLength;
    }

    /**
     * Behaves like parseInt below, except that it prints a stack trace for text that is not an
     * integer. Null or "" returns 0, and "12a", "1.0" or an int overflow such as "3000000000" also
     * return 0.
     */
    public static int ParseInt(String val) {
        int iOutput = 0;
        try {
            if (val != null && !val.equals("")) {
                try {
                    iOutput = Integer.parseInt(val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iOutput;
    }

    public static int dip2px(Context context, float dpValue) {
        // The +0.5 followed by the int cast rounds positive results half up. For example, 3 dp at
        // density 1.5 is 4.5 + 0.5 = 5 px. An int argument selects the float-returning overload
        // further down instead, which does not round.
        final float scale = context.getResources().getDisplayMetrics().density;//获取当前屏幕密度
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Same rounding as dip2px. For example, 15 px at density 2 is 7.5 + 0.5, which truncates
        // to 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // 把文字转成Double
    public static double parseDouble(String val) {
        // Any parse failure is swallowed silently and returns 0. Double.parseDouble trims
        // surrounding whitespace, so " 1.5 " still yields 1.5.
        double dRet = 0;
        try {
            if (val != null && !TextUtils.isEmpty(val)) {
                try {
                    dRet = Double.parseDouble(val);
                } catch (Exception e) {

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dRet;
    }

    // 把文字转成Double，然后保留两位小数
    public static double parseDouble2(String val) {
        // Parses first, then rounds half up through round(). For example, "2.345" gives 2.35 and
        // "abc" gives 0.
        double dRet = 0;
        try {
            if (val != null && !TextUtils.isEmpty(val)) {
                double dTemp = parseDouble(val);
                dRet = round(dTemp, 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dRet;
    }

    // 把文字转成Double，然后保留4位小数
    public static double parseDouble4(String val) {
        // Four-place variant of parseDouble2. For example, "1.23456" gives 1.2346.
        double dRet = 0;
        try {
            if (val != null && !TextUtils.isEmpty(val)) {
                double dTemp = parseDouble(val);
                dRet = round(dTemp, 4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dRet;
    }

    // 把文字转成Int
    public static int parseInt(String val) {
        // The silent twin of ParseInt: non-integer text and overflow both return 0 without
        // logging.
        int iRet = 0;
        try {
            if (val != null && !TextUtils.isEmpty(val)) {
                try {
                    iRet = Integer.parseInt(val);
                } catch (Exception e) {

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iRet;
    }

    // 获取简单日期（yyyyMMdd）
    public static final String getSimpleDate() {
        String strRetDate = "";
        try {
            Date myDate = new Date();

            // The result is eight digits in the device's default time zone. A new formatter is
            // built on each call, so no SimpleDateFormat instance is shared between threads.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

            Calendar calendar = Calendar.getInstance();

            strRetDate = formatter.format(calendar.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strRetDate;
    }

    // 获取简单日期和时间（yyyy-MM-dd HH:mm:ss）
    public static final String getSimpleDateTime() {
        String strRetDate = "";
        try {
            // Uses the current time and the default time zone. The result is "" only if formatting
            // throws.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            Calendar calendar = Calendar.getInstance();

            strRetDate = formatter.format(calendar.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strRetDate;
    }

    // 获取日期
    public static String getFormatDateString(String format) {
        String dateString = "";
        try {
            // An invalid or null pattern throws inside the try, and the method returns "".
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateString = sdf.format(Calendar.getInstance().getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateString;
    }

    // 获取日期
    public static String getFormatDateString(Date date, String format) {
        String dateString = "";
        try {
            // A null date or an invalid pattern ends in the catch and returns "".
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateString = sdf.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateString;
    }

    // 格式化日期时间为xxxx-yy-dd hh:mi:ss
    public static final String formatDateTime(Date aDate) {

        String str = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            // A null date throws in format(), and the catch returns the initial "".
            str = dateFormat.format(aDate);

        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }

        return str;
    }

    // 格式化日期时间为xxxx-yy-dd hh:mi
    public static final String formatDateTimeNoSec(Date aDate) {

        String str = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");

            // Same as formatDateTime but without seconds. Null also yields "".
            str = dateFormat.format(aDate);

        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }

        return str;
    }

    public static String formatDoubleValue(double dVal) {
        try {
            // Rounding half up first means that rule, not DecimalFormat's default half-even mode,
            // picks the last digit. The "#.##" pattern then drops trailing zeros: 2.5 gives "2.5",
            // 3.0 gives "3" and 0.004 gives "0". Separators follow the default locale.
            dVal = round(dVal, 2);
            DecimalFormat fmt = new DecimalFormat("#.##");
            return fmt.format(dVal);
        } catch (Exception e) {

        }

        return "0";
    }


    public static String formatDoubleValue4(double dVal) {
        try {
            // Four-place version: 1.23456 becomes "1.2346" and 2.10 becomes "2.1".
            dVal = round(dVal, 4);
            DecimalFormat fmt = new DecimalFormat("#.####");
            return fmt.format(dVal);
        } catch (Exception e) {

        }

        return "0";
    }


    public static String formatDoubleValueEx(double dVal) {
        String strret = "";
        try {
            // Always prints two decimals with DecimalFormat's own half-even rounding, so 3 gives
            // "3.00" and 0.5 gives "0.50". Failure returns "" rather than "0".
            DecimalFormat df = new DecimalFormat("0.00");
            strret = df.format(dVal);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strret;
    }

    public static double round(double value, int decimalPlace) {
        double dRet = 0.00;
        try {
            // Going through Double.toString rounds the short decimal text rather than the exact
            // binary value. For example, 1.005 becomes 1.01 here, whereas new BigDecimal(1.005) is
            // 1.00499… and would give 1.00. NaN or Infinity make the constructor throw, so the
            // method returns 0.0.
            BigDecimal bd = new BigDecimal(Double.toString(value));

            // HALF_UP rounds halves away from zero (−2.5 becomes −3). A negative decimalPlace
            // rounds left of the point, so round(1234.5, −2) is 1200.
            BigDecimal bd1 = bd.setScale(decimalPlace,
                    BigDecimal.ROUND_HALF_UP);

            dRet = bd1.doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dRet;
    }

    public static double roundDown(double value, int decimalPlace) {
        double dRet = 0.00;

        double num = value;
        try {
            // Same decimal-text conversion as round(), but ROUND_DOWN truncates toward zero. For
            // example, 2.789 becomes 2.78 and −2.789 becomes −2.78.
            BigDecimal bd = new BigDecimal(Double.toString(num));

            BigDecimal bd1 = bd.setScale(decimalPlace,
                    BigDecimal.ROUND_DOWN);

            dRet = bd1.doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dRet;
    }

    // 根据手机的分辨率从dp(设备无关象素)单位 转成为 px(像素)
    public static float dip2px(Context context, int pxValue) {
        // Multiplies by density without any rounding and returns the raw float. A null context
        // leaves the value unchanged.
        float fRet = pxValue;
        try {
            if (context != null) {
                final float scale = context.getResources()
                        .getDisplayMetrics().density;

                fRet = pxValue * scale;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fRet;
    }


    // 按分隔符拆分字符串，末尾的空字段也保留
    public static String[] RecvSplit(String strSourceData, String strSplitMark) {
        // String.split drops trailing empty fields, so a sentinel field is appended and then
        // removed. For example, "a,," with "," becomes "a,,,End", which splits to [a, "", "", End]
        // and is returned as [a, "", ""]. Plain split would give only [a]. The mark is a regular
        // expression, so the caller must escape characters such as "|" or ".".
        String strSource = strSourceData + strSplitMark + "End";

        String[] strSplitAll = strSource.split(strSplitMark);

        // An empty source still yields one element, [""].
        String[] strSplitOutput = new String[strSplitAll.length - 1];
        System.arraycopy(strSplitAll, 0, strSplitOutput, 0,
                strSplitAll.length - 1);

        return strSplitOutput;
    }


    public static void disableShowSoftInput(EditText editText) {
        if (editText == null) return;

        // On API 10 and below the field simply gets no input type, which suppresses the keyboard.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);

        } else {
            // On newer APIs any open keyboard is hidden first. setShowSoftInputOnFocus(false) then
            // keeps the field focusable with a cursor while tapping it no longer opens the
            // keyboard. A reflection failure is only logged.
            hideKeyboard(editText);

            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            try {
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    public static void showKeyboard(final View view) {
        if (view == null) return;
        try {


            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread. The 200 ms delay lets messages already
            // queued on that looper run before focus and the keyboard request. The surrounding try
            // only guards the scheduling, because the runnable itself runs later.
            new Handler().postDelayed(() -> {
                view.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

            }, 200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 隐藏软键盘
    public static void hideKeyboard(final View ipt) {
        if (ipt == null) return;
        try {
            // Uses the application window token, so it hides the keyboard even when the view is
            // not the one that opened it. It only acts when the input method is active.
            InputMethodManager imm = (InputMethodManager) ipt
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);


            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(ipt.getApplicationWindowToken(),
                        0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static double add(double v1, double v2) {
        try {
            // Adding decimal text instead of binary doubles gives 0.1 + 0.2 = 0.3 rather than
            // 0.30000000000000004. If the conversion throws, for NaN or Infinity, the plain double
            // sum is returned.
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.add(b2).doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v1 + v2;
    }

    /**
     * 提供精确的小数位四舍五入处理，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    需要四舍五入的数字
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 四舍五入后的结果
     */
    public static double decimalRound(double v1, int scale) {
        try {
            // The thrown exception is caught below, so a negative scale returns 0 instead of
            // reaching the caller.
            if (scale < 0) {
                throw new IllegalArgumentException(
                        "The   scale   must   be   a   positive   integer   or   zero");
            }
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(1));
            // Dividing by exactly 1 at the given scale is a half-up rounding, equivalent to
            // round(v1, scale). For example, 2.675 at scale 2 gives 2.68.
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public static File saveFileToDataDirs(String fileName,
                                          byte[] buffer) {
        try {

            String filenameToSave = fileName;


            // The file goes into the external storage "Download" folder, which is not created
            // here. An existing file of the same name is deleted and replaced.
            File newGifFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Download",
                    filenameToSave);

            if (newGifFile.exists()) {
                newGifFile.delete();
            }
            newGifFile.createNewFile();
            // Mode "rwd" writes the content synchronously to the device. An IOException anywhere
            // returns null instead of the File.
            RandomAccessFile file = new RandomAccessFile(newGifFile, "rwd");

            file.write(buffer);
            file.close();
            return newGifFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void enableShowSoftInput(EditText editText) {
        if (editText == null) return;

        Class<EditText> cls = EditText.class;
        Method setSoftInputShownOnFocus;
        try {
            // Calls the public setter first, then tries a second method name. Either one may be
            // missing, and both failures are ignored, so the field ends up with whichever call
            // succeeded.
            setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(editText, true);

        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(editText, true);
        } catch (Exception e) {

        }

    }

    public static Calendar dateParse(String datePattern, String strDate) {
        Date date = null;
        Calendar calendar = Calendar.getInstance();
        try {
            // Preset so that a failed parse returns this fallback: year 1900, month index 1
            // (February in Calendar), day 1, at midnight. set() leaves the milliseconds field at
            // its current value. A null pattern or string also ends in the fallback.
            calendar.set(1900, 1, 1, 0, 0, 0);
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
            date = sdf.parse(strDate);
            // Only reached when parsing succeeded. The calendar then holds the parsed instant in
            // the default time zone.
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return calendar;
    }

    public static void saveFileToDataDir(String fileName, byte[] buffer) {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();

            // Creates the "epos" folder under external storage with mkdir, which makes only that
            // one level. Unlike saveFileToDataDirs, nothing is returned, and failures are only
            // logged.
            File dir = new File(path, "epos");
            if (!dir.exists()) {
                dir.mkdir();
            }

            String filenameToSave = fileName;
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/epos", filenameToSave);

            // An existing file is deleted first, so the new buffer fully replaces the old content
            // instead of overwriting a prefix.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.write(buffer);
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike most helpers here, an IOException propagates to the caller.
     */
    public static ByteArrayOutputStream getFileBytes(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream bis = new ByteArrayOutputStream();

        // Copies the file in 1024-byte chunks until read() returns −1.
        byte[] b = new byte[1024];
        int len = 0;
        while ((len = is.read(b)) != -1) {
            bis.write(b, 0, len);
        }


        is.close();
        // Closing a ByteArrayOutputStream has no effect, so the returned stream still holds every
        // byte read.
        bis.close();
        return bis;
    }


    public static boolean isNumber(String str) {

        // "[0-9]*" also matches the empty string, so "" counts as a number. "-1", "1.5" and
        // full-width digits do not. A null argument throws NullPointerException.
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("[0-9]*");
        java.util.regex.Matcher match = pattern.matcher(str);
        if (match.matches() == false) {
            return false;
        } else {
            return true;
        }

    }

    public static String randomStr() {
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < 16; i++) {
            // Each of the 16 values is 0–99 and is appended without padding, so the length varies
            // from 16 to 32 characters. For example, 7 then 42 yields "742…".
            int n = (int) (Math.random() * 100);
            buf.append(n);
        }

        return buf.toString();
    }

    //零售价包板控制
    public static boolean isLimitPrice() {
        // Reads the positional flag string stored under "stringValue". It returns true only when
        // product "5" is enabled, the string is longer than 56 characters and the character at
        // index 55 is "1".
        String stringValue = DbDao.getSysParms("stringValue", "");
        if (ProductFunction.isProduct("5")) {
            if (!TextUtils.isEmpty(stringValue) && stringValue.length() > 56 && stringValue.substring(55, 56).equalsIgnoreCase("1")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLimitOrgiPrice() {
        // True only for the exact value "1". A missing parameter gives "" and so false.
        String sysParms = DbDao.getSysParms("PI_PriLimit_ByOrde", "");
        if (TextUtils.equals("1", sysParms)) {
            return true;
        }
        return false;
    }

    //进货价包板控制
    public static boolean isLimitPrice1() {
        // Same positional scheme as isLimitPrice. It applies to product "27" or "33", requires the
        // length to exceed 48 and checks index 47.
        String stringValue = DbDao.getSysParms("stringValue", "");
        if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) {
            if (!TextUtils.isEmpty(stringValue) && stringValue.length() > 48 && stringValue.substring(47, 48).equalsIgnoreCase("1")) {
                return true;
            }
        }
        return false;
    }

    //根据门店号判断微信请求
    public static String getWxIp() {
        // Picks a base URL from the shop id. When the test flag is "1", a configured test URL
        // wins. Otherwise an id starting with "5" takes one fixed test host, an 8-character id
        // starting with "88" takes another, and all else falls to a default test host. Outside
        // test mode the same two id patterns select production hosts.
        String wx_pay_shopid = DbDao.getSysParms("wx_pay_shopid");
        String wx_pay_shopid_test = DbDao.getSysParms("wx_pay_shopid_test");
        if (wx_pay_shopid_test.equals("1")) {
            //测试微信支付
            String wx_pay_shopid_test_url = DbDao.getSysParms("wx_pay_shopid_test_url");
            if (!TextUtils.isEmpty(wx_pay_shopid_test_url)) {
                return wx_pay_shopid_test_url;
            } else {
                if (!TextUtils.isEmpty(wx_pay_shopid) && wx_pay_shopid.startsWith("5")) {
                    return "https://teststoreapiv3.shop-cloud.example";
                } else {
                    if (!(TextUtils.isEmpty(wx_pay_shopid) || wx_pay_shopid.length() != 8 || !wx_pay_shopid.startsWith("88"))) {
                        //wxd 门店
                        return "https://testwxd.shop-cloud.example/mall";
                    } else {
                        return "http://store.shop-cloud.example";
                    }
                }
            }
        } else {
            // An 8-character id beginning "88" cannot begin with "5", so the order of these two
            // checks does not change the result.
            if (!(TextUtils.isEmpty(wx_pay_shopid) || wx_pay_shopid.length() != 8 || !wx_pay_shopid.startsWith("88"))) {
                //wxd 门店
                return "https://wxdshop.shop-cloud.example/mall";
            } else if (!TextUtils.isEmpty(wx_pay_shopid) && wx_pay_shopid.startsWith("5")) {
                return "https://shopapi.shop-cloud.example";
            } else {
                return "http://shop.shop-cloud.example";
            }
        }
    }

    public static String getWType() {
        String wx_pay_shopid = DbDao.getSysParms("wx_pay_shopid");
        String wType = "12";//由vc控制的微信商城user_affrimorder
        // Yields "1234" when the shop id starts with "5" or "88", and "12" for every other id,
        // including an empty one.
        wType = (TextUtils.isEmpty(wx_pay_shopid) || !(wx_pay_shopid.startsWith("5") || wx_pay_shopid.startsWith("88"))) ? "12" : "1234";
        return wType;
    }

    //日期（yyyy-MM-dd）加上指定天数
    public static String getDateStr(String dateStr1, int time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date_1 = null;
        try {
            // Only ParseException is caught, so an unparseable string leaves date_1 null and
            // getTime() below throws NullPointerException to the caller.
            date_1 = sdf1.parse(dateStr1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currenttime1 = date_1.getTime();
        // The 24L makes the product a long. For example, 30 days is 2,592,000,000 ms, which
        // exceeds the int range. A negative time moves the date backwards.
        currenttime1 = currenttime1 + 24L * 60 * 60 * 1000 * time;
        Date date_1_new = new Date(currenttime1);
        SimpleDateFormat sdf_1_new = new SimpleDateFormat("yyyy-MM-dd");
        return sdf_1_new.format(date_1_new);
    }


    /**
     * 交接单数量控制
     */


    public static double getSheetQty() {

        // The value has the form "flag/limit/notice[/…]", and the second field is returned as the
        // limit. The default "1/9999/1" yields 9999, as does text without "/" or "1/", since split
        // drops the trailing empty field. A non-numeric second field such as "1/abc" throws
        // NumberFormatException from Double.valueOf.
        String sheet_qty_control = DbDao.getSysParms("sheet_qty_control", "1/9999/1");
        // restflag/stop_qty/mess_flag/tempflag  restflag:暂停功能标志  stop_qty:数量上限  mess_flag:消息提醒标志
        if (TextUtils.isEmpty(sheet_qty_control)) {
            return 9999;
        }
        if (!sheet_qty_control.contains("/")) {
            return 9999;
        }
        String[] datas = sheet_qty_control.split("/");
        if (datas == null) {
            return 9999;
        }
        if (datas.length <= 1) {
            return 9999;
        }
        return Double.valueOf(datas[1]);
    }

    //false不提示，true提示
    public static boolean getSheetQtyLimitNotice(int position) {
        // Returns true whenever the requested field is absent, otherwise whether it equals "1".
        // With the default "1/9999/1", positions 0, 2 and 3 all return true. With "1/50/0",
        // position 2 returns false.
        String sheet_qty_control = DbDao.getSysParms("sheet_qty_control", "1/9999/1");
        // restflag/stop_qty/mess_flag/tempflag  restflag:暂停功能标志  stop_qty:数量上限  mess_flag:消息提醒标志

        if (TextUtils.isEmpty(sheet_qty_control)) {
            return true;
        }
        if (!sheet_qty_control.contains("/")) {
            return true;
        }
        String[] datas = sheet_qty_control.split("/");
        if (datas == null) {
            return true;
        }
        if (datas.length <= position) {
            return true;
        }
        return "1".equalsIgnoreCase(datas[position]);

    }


    //交单金额控制

    public static double getSheetPrice() {

        // Same parsing as getSheetQty, but reads the "sheet_price_control" parameter. With the
        // shared default it falls back to 9999 as well.
        String sheet_qty_control = DbDao.getSysParms("sheet_price_control", "1/9999/1");
        // restflag/stop_qty/mess_flag/tempflag  restflag:暂停功能标志  stop_qty:数量上限  mess_flag:消息提醒标志

        if (TextUtils.isEmpty(sheet_qty_control)) {
            return 9999;
        }
        if (!sheet_qty_control.contains("/")) {
            return 9999;
        }
        String[] datas = sheet_qty_control.split("/");
        if (datas == null) {
            return 9999;
        }
        if (datas.length <= 1) {
            return 9999;
        }
        return Double.valueOf(datas[1]);

    }

    //false不提示，true提示
    public static boolean getSheetPriceLimitNotice(int position) {
        // Mirrors getSheetQtyLimitNotice for "sheet_price_control". A missing field also returns
        // true.
        String sheet_qty_control = DbDao.getSysParms("sheet_price_control", "1/9999/1");
        // restflag/stop_qty/mess_flag/tempflag  restflag:暂停功能标志  stop_qty:数量上限  mess_flag:消息提醒标志

        if (TextUtils.isEmpty(sheet_qty_control)) {
            return true;
        }
        if (!sheet_qty_control.contains("/")) {
            return true;
        }
        String[] datas = sheet_qty_control.split("/");
        if (datas == null) {
            return true;
        }
        if (datas.length <= position) {
            return true;
        }
        return "1".equalsIgnoreCase(datas[position]);
    }

    public static Long getSecondTimestamp() {
        Date date = new Date();
        // Date.getTime() returns milliseconds since the epoch, and the string round trip keeps
        // that value, so the result is in milliseconds.
        String timestamp = String.valueOf(date.getTime());

        return Long.valueOf(timestamp);

    }


    /**
     * 会员手机号码屏蔽
     *
     * @param phoneNo 规则为中间加 * 补位 * 个数 * 中间4个字符屏蔽一次*，加头尾各一个
     */
    public static String flatStrCenter2Start(String phoneNo) {
        if (!TextUtils.isEmpty(phoneNo)) {
            StringBuilder stringBuilder = new StringBuilder();


            // The masked span is inclusive and depends on length. More than 7 characters masks
            // indices 3–6, so "ABCDEFGHIJK" becomes "ABC****HIJK". Lengths 6–7 mask indices 2–4
            // ("abcdef" becomes "ab***f"), and lengths 4–5 keep the default 1–2 ("abcd" becomes
            // "a**d").
            int start = 1, end = 2;

            if (phoneNo.length() > 7) {
                start = 3;
                end = 6;
            } else if (phoneNo.length() > 5) {
                start = 2;
                end = 4;
            } else if (phoneNo.length() <= 3) {
                // Lengths 2–3 mask only index 1, so "abc" becomes "a*c". For a single character,
                // start equals the length, so no index reaches it and the text stays unchanged.
                if (phoneNo.length() > 1) {
                    start = 1;
                    end = 1;
                } else {
                    start = phoneNo.length();
                    end = phoneNo.length();
                }
            }
            for (int i = 0; i < phoneNo.length(); i++) {
                char existNo = phoneNo.charAt(i);
                if (i >= start && i <= end) {
                    stringBuilder.append('*');
                } else {
                    stringBuilder.append(existNo);
                }
            }
            phoneNo = stringBuilder.toString();
        }

        // Null input and the literal text "null" both come back as "".
        return setEmptyIfNull(phoneNo);
    }

    public static String flatStrCenter2Start1(String strCenter2Start) {

        return flatStrCenter2Start(strCenter2Start);
    }

    public static String setEmptyIfNull(String makerName) {
        // The four-letter text "null" is treated like a real null, so values that were turned into
        // the string "null" display as empty.
        if (makerName == null || TextUtils.equals("null", makerName)) {
            return "";
        }
        return makerName;
    }


    public static String getStr(int x, double d) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < x; i++) {
            sb.append("0");
        }
        // A pattern of x zeros pads the integer part to x digits and prints no fraction, rounding
        // half-even. For example, getStr(4, 12.6) gives "0013".
        return new DecimalFormat(sb.toString()).format(d);
    }

    //获取库位名称   仓库A|货架B  仓库A \n 货架B
    public static String getPlaceName(String placeName) {
        if (TextUtils.isEmpty(placeName) || !placeName.contains("|")) {
            return placeName;
        }
        // The pipe is escaped because split takes a regex. "A|B|C" becomes "A\nB\nC", and "A|"
        // becomes "A" because split drops the trailing empty field.
        String[] split = placeName.split("\\|");
        if (split == null || split.length <= 0) {
            return placeName;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < split.length; i++) {
            if (i == (split.length - 1)) {
                sb.append(split[i]);
            } else {
                sb.append(split[i] + "\n");
            }
        }
        return sb.toString();
    }


    /**
     * 是否共用商品，控制使用，不包板
     */
    public static boolean isShowSupCustLimit(Context context, String supcust_no, String main_supcust, String supcheck) {
        // Offline logins skip every check. The supplier comparison trims and ignores case. A blank
        // supcust_no never counts as different, and main_supcust must be non-null whenever
        // supcust_no is not blank.
        if (ApplicationContext.isOfflineLogin) {
            return false;
        }
        boolean limit = false;


        String supitem_ctrl = DbDao.getSysParms("supitem_ctrl", "0");
        boolean b_supcust_no = false;
        if (supcust_no != null && !TextUtils.isEmpty(supcust_no.trim())) {
            if (!(supcust_no.trim()).equalsIgnoreCase(main_supcust.trim())) {
                b_supcust_no = true;
            }
        }

        Log.debug("supcust_no:" + supcust_no + ";  main_supcust:" + main_supcust);

        String check_supitem_ro = DbDao.getSysParms("check_supitem_pi", "0");
        boolean check_supitem_ro1 = false;
        if (TextUtils.equals("1", check_supitem_ro) && ProductFunction.isShowSupCheck()) {
            check_supitem_ro1 = true;
        }
        // The first rule shows a timed alert on the given context and stops. It fires when mode
        // "2" is set and the item's supplier differs from the main one.
        if ("2".equalsIgnoreCase(supitem_ctrl) && b_supcust_no) {
            limit = true;
            AlertDialogUtils.showWithTimer(context, context.getString(R.string.unsameprovider));
            return limit;
        }
        //订货是否需要勾选共用标志
        if (check_supitem_ro1 && (TextUtils.equals("0", supcheck))) {
            limit = true;
            AlertDialogUtils.showWithTimer(context, context.getString(R.string.unsameprovider_pi));
            return limit;
        }


        return limit;
    }


    /**
     * Same two rules as isShowSupCustLimit, but without dialogs. flowType must be non-null because
     * switch on a String dereferences it.
     */
    public static boolean isSupCustLimit(String flowType, String supcust_no, String main_supcust, String supcheck) {
        if (ApplicationContext.isOfflineLogin) {
            return false;
        }
        boolean limit = false;
        boolean isInput = false;
        // Only PI, PO and RO flows are checked. Every other flow type returns false before any
        // parameter is read.
        switch (flowType) {
            case "PI":
            case "PO":
            case "RO":
                isInput = true;
                break;
        }

        if (!isInput) {
            return false;
        }

        String supitem_ctrl = DbDao.getSysParms("supitem_ctrl", "0");
        boolean b_supcust_no = false;
        if (supcust_no != null && !TextUtils.isEmpty(supcust_no.trim())) {
            if (!(supcust_no.trim()).equalsIgnoreCase(main_supcust.trim())) {
                b_supcust_no = true;
            }
        }

        Log.debug("supcust_no:" + supcust_no + ";  main_supcust:" + main_supcust);

        String check_supitem_ro = DbDao.getSysParms("check_supitem_pi", "0");
        boolean check_supitem_ro1 = false;
        if (TextUtils.equals("1", check_supitem_ro) && ProductFunction.isShowSupCheck()) {//是否可进行采购运营版
            check_supitem_ro1 = true;
        }
        if ("2".equalsIgnoreCase(supitem_ctrl) && b_supcust_no) {//非共用商品限制
            limit = true;
            return limit;
        }
        //订货是否需要勾选共用标志
        if (check_supitem_ro1 && (TextUtils.equals("0", supcheck))) {
            limit = true;
            return limit;
        }


        return limit;
    }


    /**
     * 是否共用商品，查看进销存
     */
    public static boolean isShowSupCustNotice(String flowType, String supcust_no,
                                              String main_supcust, String supcheck) {
        if (ApplicationContext.isOfflineLogin) {
            return false;
        }

        boolean is_show_notice = false;
        String supitem_ctrl = DbDao.getSysParms("supitem_ctrl", "0");
        String check_supitem_pi = DbDao.getSysParms("check_supitem_pi", "0");
        String check_supitem_show;
        // RO flows take their show flag from "check_supitem_ro", and all other flows from
        // "check_supitem_show".
        if (TextUtils.equals("RO", flowType)) {
            check_supitem_show = DbDao.getSysParms("check_supitem_ro", "0");
        } else {
            check_supitem_show = DbDao.getSysParms("check_supitem_show", "0");
        }

        // Notices are only possible when neither hard limit is configured. So when isSupCustLimit
        // could block an item, this method stays silent.
        if (!TextUtils.equals("2", supitem_ctrl) && !TextUtils.equals("1", check_supitem_pi)) {
            if (TextUtils.equals("1", check_supitem_show) && ProductFunction.isShowSupCheck()) {
                is_show_notice = true;
            }
        }


        boolean b_supcust_no = false;
        if (supcust_no != null && !TextUtils.isEmpty(supcust_no.trim())) {
            if (!(supcust_no.trim()).equalsIgnoreCase(main_supcust.trim())) {
                b_supcust_no = true;
            }
        }
        // With notices enabled, a differing supplier or a supcheck of "0" is enough to show one.
        if (is_show_notice && (b_supcust_no || TextUtils.equals("0", supcheck))) {

            return true;
        }
        return false;
    }


    public static String isDate(String d) {//取赠品日期前8字符  检查是否yyyyMMdd  --> yyyy-MM-dd 格式
        // Only products "21" and "14" convert. Every other case, including an invalid or later
        // date, returns "".
        if (ProductFunction.isProduct("21") || ProductFunction.isProduct("14")) {
            if (!TextUtils.isEmpty(d) && d.length() >= 8) {
                String ymd = d.substring(0, 8);
                String dayYymmdd = DateUtils.stringFromDate(new Date(), "yyyyMMdd");//当前日期
                if (DateUtil.isLegalDate(8, ymd, "yyyyMMdd")) {//是否日期
                    // If compareDate returns 1 for the eight-digit prefix against today, the
                    // prefix is rejected. Any other result reformats it as yyyy-MM-dd and ignores
                    // the characters after the first eight.
                    int compareDate = DateUtil.compareDate(new SimpleDateFormat("yyyyMMdd"), ymd, dayYymmdd);
                    if (compareDate != 1) {//不大于当前日期
                        d = DateUtils.stringFromDate(DateUtils.dateFromString(ymd, "yyyyMMdd"), "yyyy-MM-dd");
                        return d;
                    }

                }
            }
        }
        return "";
    }

    /**
     * 采购入库是否关联采购机构
     */
    public static boolean isMiByMo(String orderType) {
        // Requires product "27" or "33", order type "MI" and the "mi_by_mo" parameter set to "1".
        if ((ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) && TextUtils.equals(orderType, "MI")) {
            String mi_by_mo = DbDao.getSysParms("mi_by_mo", "");
            if (TextUtils.equals("1", mi_by_mo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param query 需要生成随机数的字符串
     * @param need  随机数需要的总长度
     */
    public static String getRandomStr(String query, int need) {
        // Appends random digits 0–9 until the length reaches need. For example, ("AB", 6) gives
        // "AB" plus 4 digits. If query is already at least need long, the loop does not run and
        // query comes back untouched, not truncated.
        int endLength = need - query.length();
        StringBuilder tsBuilder = new StringBuilder();
        tsBuilder.append(query);
        for (int i = 0; i < endLength; i++) {
            int temp = new Random().nextInt(10);
            tsBuilder.append(temp);
        }
        return tsBuilder.toString();
    }


    /**
     * 商品进库保质期控制控制
     *
     * @param flowType 是否进货
     * @param validate 失效日期
     * @param life     保质期
     */
    public static void isLimitProduceDate2_3(Context context, String flowType, String validate, double life, String productName, AsyncCompleteBlock asyncCompleteBlock) {
        // The check runs when the parameter equals "Y" in any case, or when product "16" is
        // enabled. When the check fails, the dialog is built on the main thread and the callback
        // fires from a button. Every other path calls onComplete(true) synchronously on the
        // caller's thread, so callers must handle both timings.
        if (DbDao.getSysParms("pi_sheetprice_limit_produce_date_2_3", "").equalsIgnoreCase("Y") || ProductFunction.isProduct("16")) {//是否启限制，进货进货保质期小于2/3时控制进货
            if (isLimitProduceDate2_3(flowType, validate, life)) {
                if (TextUtils.isEmpty(productName)) {
                    productName = "";
                } else {
                    productName = productName.trim();
                }

                // A separate final copy is needed because productName is reassigned above and a
                // lambda can only capture effectively final locals.
                String finalProductName = productName;
                GCD.dispatch_async_in_main_thread(() -> {
//                弹窗提示：商品（xxxxxxxx）的保质期检测不合格，您是否要忽略？
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("商品(" + finalProductName + ")的保质期检测不合格，您要忽略吗？（是/否）! 说明：当前商品剩余保质期小于总保质期的2/3")
                            .setConfirmText("是")
                            .setConfirmClickListener(sDialog -> {
                                // Confirming ignores the failed shelf-life check and reports true,
                                // so the caller proceeds with the save.
                                sDialog.dismissWithAnimation();
                                //进行保存
                                asyncCompleteBlock.onComplete(true, null, "");
                            })
                            .setCancelText("否")
                            .setCancelClickListener(sDialog -> {
                                // Declining reports false, so the caller keeps the user on the
                                // current page instead of saving.
                                sDialog.dismissWithAnimation();
                                //该页面继续操作
                                asyncCompleteBlock.onComplete(false, null, "");
                            }).show();

                });

            } else {
                //进行保存
                asyncCompleteBlock.onComplete(true, null, "");
            }
        } else {
            //进行保存
            asyncCompleteBlock.onComplete(true, null, "");
        }

    }

    /**
     * 商品进库保质期控制控制
     *
     * @param flowType 是否进货
     * @param validate 失效日期
     * @param life     保质期
     */
    public static boolean isLimitProduceDate2_3(String flowType, String validate, double life) {

        boolean tipLife = false;//保质期2/3提醒
        // Only "PI" flows are checked. A blank expiry date or a non-positive life returns false.
        boolean isInput = TextUtils.equals(flowType, "PI");

        if (isInput && !TextUtils.isEmpty(validate) && !TextUtils.isEmpty(validate.trim()) && life > 0) {

            //当剩余保质期小于2/3时，入库控制
            try {
                Date formatDate = DateUtils.dateFromString(validate, "yyyy-MM-dd");

                Date dayToday = DateUtils.dateFromString(DateUtil.getToday(), "yyyy-MM-dd");

                //保质期
                long time = formatDate.getTime();
                long time1 = dayToday.getTime();
                //剩余保质期天数= (保质期到期时间-今天)/1000*60*60*24
                long sto = (time - time1) / (1000 * 60 * 60 * 24);
                // For example, with life 90 the threshold is 60, so an expiry 59 days ahead
                // returns true and one 60 days ahead returns false.
                if (sto < life * 2.0 / 3.0) {
                    tipLife = true;
                } else {
                    tipLife = false;
                }
            } catch (Exception e) {
                // A parse problem, including a null date reaching getTime(), returns false, so bad
                // dates never block the item.
                e.printStackTrace();
                return false;
            }

        }

        return tipLife;
    }

    public static boolean isUserVipSaleMan() {
        // True only when "pos_vip_saleman" is exactly "1".
        return TextUtils.equals(DbDao.getSysParms("pos_vip_saleman", ""), "1");//会员营业员处理方式：0不显示 1显示
    }

    /**
     * 重印打印
     */
    public static AccountQueryResponse getPrintModel(Context mContext, String mPayNo, JSONObject printRes) {

        // "Items", "Paies" and "Savs" must all be present as arrays. Otherwise a JSONException is
        // logged and null is returned. "Point" is optional: if it is missing or JSON null, mPoint
        // stays null.
        if (printRes == null) {
            return null;
        }
        try {
            JSONArray itms = printRes.getJSONArray("Items");
            JSONArray pays = printRes.getJSONArray("Paies");
            JSONObject pj = null;
            if (!printRes.isNull("Point")) {
                pj = printRes.getJSONObject("Point");
            }

            JSONArray svs = printRes.getJSONArray("Savs");

            ArrayList<SaleFlow> mSaleFlows = new ArrayList<>();
            ArrayList<PayFlow> mPayFlows = new ArrayList<>();
            ArrayList<CardPaylist> mSavs = new ArrayList<>();

            for (int i = 0; i < itms.length(); i++) {

                JSONObject json = itms.getJSONObject(i);
                // Each element is mapped to its data class by field name through Gson, and element
                // order is kept.
                SaleFlow saleFlow = new Gson().fromJson(json.toString(), SaleFlow.class);
                mSaleFlows.add(saleFlow);
            }

            for (int i = 0; i < pays.length(); i++) {

                JSONObject json = pays.getJSONObject(i);
                PayFlow payFlow = new Gson().fromJson(json.toString(), PayFlow.class);
                mPayFlows.add(payFlow);
            }

            CardPaylist mPoint = null;
            if (pj != null) {
                mPoint = new Gson().fromJson(pj.toString(), CardPaylist.class);

            }

            for (int i = 0; i < svs.length(); i++) {

                JSONObject json = svs.getJSONObject(i);
                CardPaylist mSav = new Gson().fromJson(json.toString(), CardPaylist.class);
                mSavs.add(mSav);
            }

            AccountQueryResponse response = new AccountQueryResponse();
            response.isRepeatPrint = true;

            response.mSaleFlows = mSaleFlows;
            response.mPayFlows = mPayFlows;
            response.mPoint = mPoint;
            response.mSavs = mSavs;
            // The sales clerk recorded on the reprint is the operator currently logged in, not a
            // value taken from the JSON.
            response.mSaleMan = ApplicationContext.getApplicationContext(mContext).getLoginOperId();
            response.mCostAmt = getCostAmount(mSaleFlows);
            response.mPayAmt = getShouldPayAmount(mSaleFlows, mPayFlows);//获取应收金额
            // A "B" sell_way on the first item marks the whole receipt as a return. Positive
            // totals are negated, while totals that are already negative are left as they are.
            if (mSaleFlows.size() > 0 && mSaleFlows.get(0).sell_way.equalsIgnoreCase("B") && response.mPayAmt > 0) {//退货金额转负数
                response.mPayAmt = response.mPayAmt * -1;
            }
            if (mSaleFlows.size() > 0 && mSaleFlows.get(0).sell_way.equalsIgnoreCase("B") && response.mCostAmt > 0) {//退货金额转负数
                response.mCostAmt = response.mCostAmt * -1;
            }

            // This runs after the sign flips, so for a return the discount comes from the negated
            // values. For example, cost −20 and payable −20 with no change give 0.
            response.mDiscountAmt = getDiscountAmount(mPayFlows, response.mCostAmt, response.mPayAmt);//获取优惠金额 原价金额-应收金额-找零
            response.mPayNo = mPayNo;


            return response;
        } catch (JSONException ex) {
            Log.database(ex.getMessage());
            return null;
        }
    }

    /**
     * 获取零售价格
     *
     * @return 单价*数量
     */
    private static double getCostAmount(ArrayList<SaleFlow> mSaleFlows) {
        // Multiplies list price by quantity for each line and rounds the sum once at the end. For
        // example, 2×1.25 + 3×0.99 = 5.47.
        double fCost = 0;

        for (SaleFlow mSaleFlow : mSaleFlows) {
            fCost += (mSaleFlow.source_price * mSaleFlow.sale_qnty);
        }

        return round(fCost, 2);
    }


    /**
     * 获取销售金额
     *
     * @param mSaleFlows 销售流水
     * @param mPayFlows  付款流水
     * @return 应收金额合计
     */
    public static double getShouldPayAmount(ArrayList<SaleFlow> mSaleFlows, ArrayList<PayFlow> mPayFlows) {
        double fAmt = 0;
        for (SaleFlow mSaleFlow : mSaleFlows) {
            fAmt += mSaleFlow.sale_money;//退货 携带负号
        }
        // The sum is rounded to cents first, so the tail handling below works on a two-decimal
        // value.
        fAmt = round(fAmt, 2);

        //找零精度处理
        boolean isCHG = false;//是否找零
        for (PayFlow mPayFlow : mPayFlows) {
            // The first pay line whose way is "CHG" in any case marks a sale with change, and such
            // sales skip tail handling.
            if (mPayFlow.pay_way.equalsIgnoreCase("CHG")) {
                isCHG = true;
                break;
            }
        }

        if (!isCHG) {
            // The tail rule comes from "PosAmtEndDec". Values other than 1–4, including the
            // default 0, leave the amount unchanged.
            int mDecimalFlag = parseInt(DbDao.getSysParms("PosAmtEndDec", "0"));//尾零处理 0:不处理
            if (mDecimalFlag == 1) {//舍去到一位小数
                // The int cast truncates toward zero. For example, 12.37 becomes 12.3 and −12.37
                // becomes −12.3.
                fAmt = (((int) (fAmt * 10)) / 10.0);
            } else if (mDecimalFlag == 2) {//舍去到整数
                // This also truncates toward zero, and the ×100/100 leaves the value unchanged, so
                // 12.37 becomes 12.0. Rule 3 would give 12.0 and rule 4 would give 12.4.
                fAmt = (((int) fAmt) * 100.0 / 100.0);
            } else if (mDecimalFlag == 3) {//四舍五入到整数
                fAmt = round(fAmt, 0);
            } else if (mDecimalFlag == 4) {//四舍五入到一位小数
                fAmt = round(fAmt, 1);
            }
        }


        return fAmt;
    }

    public static double getDiscountAmount(ArrayList<PayFlow> mPayFlows, double costAmount, double payAmt) {
        double fAmt = 0;
        // Adds up the amounts of all "CHG" pay lines, since change handed back is not part of the
        // discount.
        for (PayFlow mPayFlow : mPayFlows) {
            if (mPayFlow.pay_way.equalsIgnoreCase("CHG")) {//如果是找零
                fAmt += mPayFlow.pay_amount;
            }
        }
        // For example, cost 50, payable 45 and change 3 give a discount of 2.
        return round(costAmount - payAmt - fAmt, 2);
    }

}
