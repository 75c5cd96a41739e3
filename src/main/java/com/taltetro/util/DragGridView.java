/*
 * Extends the drag grid to claim its touch sequences on request. When the flag is set, each event
 * dispatched to the grid tells the parent whether it may intercept, then passes the event on to
 * the grid's own drag handling.
 */
package com.taltetro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huxq17.handygridview.HandyGridView;

/**
 * 可拖动排序的宫格（首页编辑）。With setInterceptTouchEvent(true) a touch that starts on the
 * grid keeps the enclosing list from taking it, so a drag moves a cell instead of scrolling
 * the page.
 */
public class DragGridView extends HandyGridView {

    /**
     * Off by default, so the grid behaves as a plain HandyGridView until
     * setInterceptTouchEvent(true).
     */
    private boolean mInterceptTouchEvent = false;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.mInterceptTouchEvent = intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The request is repeated on every event of the sequence and lifted on UP or CANCEL, so
        // the parent can scroll again on the next gesture.
        if (mInterceptTouchEvent && getParent() != null) {
            int action = ev.getActionMasked();
            // 按下到抬起期间不让父容器拦截
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL);
        }
        // Always passed on, so the grid's own drag and click handling still runs.
        return super.dispatchTouchEvent(ev);
    }
}
