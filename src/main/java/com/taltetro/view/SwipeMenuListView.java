/*
 * A ListView that watches every touch before handling it normally and reports vertical finger
 * movement to a listener as up or down callbacks. Each callback covers movement beyond the touch
 * slop since the last report, so one long drag can fire many callbacks.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 商品明细列表，手指滑动时回调滑动方向（用于显示/隐藏表头）。
 * srollUp: the finger moves down, the list goes back toward its top; srollDown: the finger
 * moves up, the list goes on toward its end.
 */
public class SwipeMenuListView extends ListView {

    private OnSrollListener mOnSrollListener;
    private float mLastY;
    private final int mTouchSlop;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSrollListener(OnSrollListener onSrollListener) {
        this.mOnSrollListener = onSrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture measures from the point where the finger went down.
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // The reference point moves only after a report. With a slop of 8, two moves of 5
                // each fire one callback on the second move, measured as 10.
                if (Math.abs(dy) > mTouchSlop) {
                    if (mOnSrollListener != null) {
                        if (dy > 0) {
                            mOnSrollListener.srollUp();
                        } else {
                            mOnSrollListener.srollDown();
                        }
                    }
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Events are only observed, never consumed here, so list scrolling and clicks work
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 滑动方向回调
     */
    public interface OnSrollListener {
        void srollUp();

        void srollDown();
    }
}
