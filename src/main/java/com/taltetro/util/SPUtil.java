/*
 * Reads and writes single string and boolean values in one private preferences file, and looks up
 * the SharedPreferences object on every call instead of keeping it.
 */
package com.taltetro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltetro.mobilepos.ApplicationContext;

/**
 * 偏好设置: strings and flags kept in the app's SharedPreferences file "mobilepos_sp", through
 * the application context (ApplicationContext.getContext(), set in onCreate).
 */
public class SPUtil {
    private static final String FILE_NAME = "mobilepos_sp";

    private static SharedPreferences getSp() {
        // ApplicationContext.getContext() must already return a context when this runs, because
        // every getter and setter goes through here.
        return ApplicationContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply() changes the in-memory copy at once and writes to disk in the background, so a
        // later get sees the new value but a write failure is never reported.
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}
