// Stand-in for com.sunmi.payservice.utils.LogUtils: the Sunmi pay SDK's log helper.
package com.sunmi.payservice.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
