/*
 * Makes 1 dp equal a fixed fraction of the screen width. It rewrites density, scaledDensity and
 * densityDpi in both the application's and the activity's DisplayMetrics. The first call records
 * the device's real densities and registers a callback that keeps the font-scale value current.
 * Each later call recomputes the targets from the screen width. Views must be inflated after the
 * call for it to take effect.
 */
package com.taltetro.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕适配: scales dp so that the screen is always DESIGN_WIDTH dp wide, whatever the device's own
 * density. sp keeps the user's font scale.
 */
public class Density {
    private static final float DESIGN_WIDTH = 360f;

    /**
     * Captured once from the untouched metrics; only their ratio, the font scale, is used later.
     */
    private static float appDensity;
    private static float appScaledDensity;

    public static void setDensity(final Application application, Activity activity) {
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // 0 only before the first call, so the callback is registered once per process.
        if (appDensity == 0) {
            appDensity = appDisplayMetrics.density;
            appScaledDensity = appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Takes the new font scale from the metrics for the next setDensity call;
                        // screens already shown keep the old value until they call it again.
                        appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }

        // Example: 1080 px wide gives density 3.0, and 720 px gives 2.0.
        float targetDensity = appDisplayMetrics.widthPixels / DESIGN_WIDTH;
        // Example: real density 2.75 and scaledDensity 3.025 (font scale 1.1) on 1080 px give 3.0
        // x 1.1 = 3.3.
        float targetScaledDensity = targetDensity * (appScaledDensity / appDensity);
        // 160 dpi is density 1.0, so 3.0 gives 480.
        int targetDensityDpi = (int) (160 * targetDensity);

        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        // The activity's resources hold their own metrics, and views inflated through the activity
        // read them, so both sets must match.
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }
}
