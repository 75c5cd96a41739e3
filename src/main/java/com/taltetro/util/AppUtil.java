/*
 * Reads the app's own PackageInfo from the PackageManager, with no extra flags, and returns its
 * version code or name. Each method falls back to a fixed value when the lookup throws
 * NameNotFoundException.
 */
package com.taltetro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, read from the PackageManager.
 */
public class AppUtil {

    /**
     * The versionCode, or 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any installed version code is at least 1, so a caller comparing codes sees the
            // fallback 0 as older than every real version.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The versionName, e.g. "2.6.8", or "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest does not set it; only the lookup failure
            // maps to "".
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
