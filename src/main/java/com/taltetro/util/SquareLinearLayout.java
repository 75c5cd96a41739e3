/*
 * Lays out children as a LinearLayout does, then replaces its own measured size with one side
 * length used for both width and height, so the view is square.
 */
package com.taltetro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 保持高宽一致
 *
 */
public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are still measured with the original specs; only this view's own size is
        // replaced afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int len_width;
        int len_height;
        len_width = MeasureSpec.getSize(widthMeasureSpec);
        len_height = MeasureSpec.getSize(heightMeasureSpec);
        int len_widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int len_heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int len = 0;
        // When neither side is constrained there is no size to copy, so a fixed 200 px is used.
        if (len_widthMode == MeasureSpec.UNSPECIFIED && len_heightMode == MeasureSpec.UNSPECIFIED) {
            len = 200;
        } else if (len_widthMode != MeasureSpec.UNSPECIFIED && len_heightMode != MeasureSpec.UNSPECIFIED) {
            //以界面较小的一方作为长宽
            if (len_width >= len_height)
                len = len_height;
            else
                len = len_width;
        } else {
            //有一方未限定时，以较大的一方作为长宽
            if (len_width <= len_height)
                len = len_height;
            else
                len = len_width;
        }
        // Example: width 300 EXACTLY with height 500 AT_MOST gives 300, the smaller side. Width
        // 300 UNSPECIFIED with height 500 AT_MOST takes the last branch and gives 500, the larger
        // side.
        setMeasuredDimension(len, len);
    }
}
