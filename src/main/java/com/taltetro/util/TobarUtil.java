/*
 * Sets the activity window's status bar to a solid colour, either given directly or read from a
 * colour or shape drawable resource.
 */
package com.taltetro.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏: colours the status bar like the app's title bar.
 */
public class TobarUtil {

    /**
     * With isDrawable the value is a drawable resource (a colour or a shape) and the status bar
     * takes its colour (the first colour of a gradient); otherwise the value is the colour itself.
     * A drawable of another kind leaves the status bar as it is.
     */
    public static void setColor(Activity activity, int value, boolean isDrawable) {
        // Integer is used so that null can mean no colour was found. When isDrawable is false, the
        // raw value is used as an ARGB colour.
        Integer color = value;
        if (isDrawable) {
            color = null;
            Drawable drawable = activity.getResources().getDrawable(value, activity.getTheme());
            if (drawable instanceof ColorDrawable) {
                color = ((ColorDrawable) drawable).getColor();
            } else if (drawable instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) drawable;
                ColorStateList solid = shape.getColor();
                int[] colors = shape.getColors();
                // A solid fill takes priority over gradient colours, and a gradient contributes
                // only its first stop, so a shape with colors {red, blue} gives red.
                if (solid != null) {
                    color = solid.getDefaultColor();
                } else if (colors != null && colors.length > 0) {
                    color = colors[0];
                }
            }
        }
        if (color != null) {
            Window window = activity.getWindow();
            // Translucent-status mode has to be cleared and system-bar background drawing enabled,
            // otherwise setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
