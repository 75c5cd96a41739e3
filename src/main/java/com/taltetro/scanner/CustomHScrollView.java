/*
 * A horizontal scroll view whose scrolling can be switched off at runtime. When enableScrolling is
 * false, both touch hooks return false without calling the superclass, so touches pass through to
 * child views and the view itself does not scroll.
 */
package com.taltetro.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {

    private boolean enableScrolling = true;

    public CustomHScrollView(Context c, AttributeSet a) {
        super(c, a);
    }

    public CustomHScrollView(Context c) {
        super(c);
    }

    public CustomHScrollView(Context c, AttributeSet a, int i) {
        super(c, a, i);
    }

    public boolean isEnableScrolling() {
        return this.enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    /**
     * Returning false here never steals the gesture from child views while scrolling is disabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        if(isEnableScrolling())
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    /**
     * Returning false reports the event as unhandled, so no scroll happens while disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isEnableScrolling())
            return super.onTouchEvent(ev);
        else
            return false;
    }
}
