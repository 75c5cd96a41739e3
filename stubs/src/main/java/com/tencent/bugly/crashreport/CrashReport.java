// Stand-in for Tencent Bugly's crash-report service, which sends crashes to a server that cannot be had
// here: it records nothing and sends nothing (the app's own ApplicationWithErrorLog still logs crashes).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
