/*
 * Thin static wrappers that gate log output by level.
 */
package com.taltetro.util;

import android.util.Log;

/**
 * Tagged logging over android.util.Log. Errors are always written; debug and info lines only
 * while Constant.isDebug (是否开启调试) is on. A null message is written as "null".
 */
public class Loger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        // Constant.isDebug is read on every call, so switching it at run time takes effect at
        // once.
        if (Constant.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Constant.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
