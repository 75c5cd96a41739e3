package com.taltetro.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏: colours the status bar like the app's title bar.
 */
public class TobarUtil {

    /**
     * With isDrawable the value is a drawable resource: the status bar turns transparent and the
     * window background (the drawable) shows through it. Otherwise the value is a colour for the
     * status bar. Call it before setContentView.
     */
    public static void setColor(Activity activity, int value, boolean isDrawable) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (isDrawable) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawableResource(value);
        } else {
            window.setStatusBarColor(value);
        }
    }
}
