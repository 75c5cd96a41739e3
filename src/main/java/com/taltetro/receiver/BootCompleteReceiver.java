/*
 * Declares a receiver whose onReceive ignores every broadcast. Also provides a static helper that
 * tells whether the short class name of the top activity in the front running task contains a
 * given text.
 */
package com.taltetro.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BootCompleteReceiver extends BroadcastReceiver {
    private final String ACTION = "android.intent.action.BOOT_COMPLETED";
    @Override
    public void onReceive(Context context, Intent intent) {
    }
    public static boolean isForeground(Context context, String className) {
        // A null context or an empty name returns false without querying the system.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(1)) {
            if (info.topActivity.getShortClassName().contains(className)) {
                return true;
            }
        }

        return false;
    }
}
