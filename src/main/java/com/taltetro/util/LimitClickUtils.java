/*
 * Keeps one timestamp behind a synchronized static method so rapid repeated taps can be rejected.
 */
package com.taltetro.util;

/**
 * Guards against double clicks: isFastClick is true when the last accepted call was less than the
 * given milliseconds ago. Only accepted calls (false) restart the interval. One interval is
 * shared by all callers.
 */
public class LimitClickUtils {

    private static long lastClickTime = 0;

    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = System.currentTimeMillis();
        // With 500 ms, calls at 0, 300 and 600 give false, true and false, because the rejected
        // call at 300 did not move the start.
        if (now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
