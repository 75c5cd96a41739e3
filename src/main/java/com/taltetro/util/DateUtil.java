/*
 * Date helpers that build text for today or offsets from it through commom.DateUtils, parse and
 * compare date texts, and check limits. The checks use a SimpleDateFormat, either passed in by the
 * caller or created per call. Parse failures never throw to the caller: they map to null, 0 or
 * false, as each method states.
 */
package com.taltetro.util;

import com.taltetro.commom.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers over commom.DateUtils: today's date and time as text, dates some days or months
 * from today, and comparisons of date texts. Dates are "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss",
 * in the default time zone.
 */
public class DateUtil {

    public static SimpleDateFormat sdf2 = new SimpleDateFormat(DateUtils.formatDate);

    public static String getToday() {
        return DateUtils.stringFromDate(new Date(), DateUtils.formatDate);
    }

    public static String getTodayTime() {
        return DateUtils.stringFromDate(new Date(), DateUtils.formatDateTime);
    }

    public static String getTodayTime(String pattern) {
        return DateUtils.stringFromDate(new Date(), pattern);
    }

    public static String getDateOfYesterday() {
        // Same as getDateOfAmount(-1).
        return getDateOfAmount(-1);
    }

    /**
     * The date amount days from today (negative for the past), as "yyyy-MM-dd".
     */
    public static String getDateOfAmount(int amount) {
        return DateUtils.stringFromDate(DateUtils.dateByAddDays(new Date(), amount), DateUtils.formatDate);
    }

    /**
     * The date amount months from today (negative for the past), as "yyyy-MM-dd".
     */
    public static String getDateOf_MothAmount(int amount) {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day to the target month, so one month after the 31st of January is
        // the last day of February.
        calendar.add(Calendar.MONTH, amount);
        return DateUtils.stringFromDate(calendar.getTime(), DateUtils.formatDate);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" text; null when it does not parse.
     */
    public static Date ConverToDate(String dateTime) {
        return DateUtils.dateFromString(dateTime, DateUtils.formatDateTime);
    }

    public static String getDateStr(Date date, String pattern) {
        return DateUtils.stringFromDate(date, pattern);
    }

    /**
     * Compares two texts read with format: 1 when the first is later, -1 when it is earlier, 0 when
     * they are equal or either does not parse.
     */
    public static int compareDate(SimpleDateFormat format, String first, String second) {
        try {
            Date d1 = format.parse(first);
            Date d2 = format.parse(second);
            // Example: "2024-05-02" against "2024-05-01" gives 1.
            return Integer.signum(d1.compareTo(d2));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True when date has exactly length characters and is a real date in pattern (no rolling over,
     * e.g. 20230231 is not legal).
     */
    public static boolean isLegalDate(int length, String date, String pattern) {
        // SimpleDateFormat ignores text after a parsed date, so the length check is what rejects
        // extra characters. Example: with "yyyyMMdd" and 8, "202302011" fails here before parsing.
        if (date == null || date.length() != length) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Without this, the 31st of February would roll into March and pass.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * True when end is no later than months months after begin; false when either does not parse.
     */
    public static boolean isXMonth(SimpleDateFormat format, String begin, String end, int months) {
        try {
            Calendar limit = Calendar.getInstance();
            limit.setTime(format.parse(begin));
            // Example: begin 2024-01-31 and 1 month give a limit of 2024-02-29; end 2024-02-29 is
            // true, while 2024-03-01 is false.
            limit.add(Calendar.MONTH, months);
            return !format.parse(end).after(limit.getTime());
        } catch (ParseException e) {
            return false;
        }
    }
}
