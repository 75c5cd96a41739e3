/*
 * A vertical LinearLayout that lays its children out at their full content height and lets the
 * user drag or fling through the part that does not fit. onMeasure records the content height,
 * getMaxScrollY turns it into a scroll range, and the scrollTo override keeps every scroll inside
 * that range, including drag steps from scrollBy and fling frames from computeScroll.
 * onInterceptTouchEvent takes the gesture from the children once a vertical move passes the touch
 * slop. onTouchEvent then scrolls, and on release it starts an OverScroller fling that
 * computeScroll plays frame by frame.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 可上下滑动的竖直布局：子View按内容高度排列，超出自身高度的部分可拖动、惯性滑动查看。
 */
public class ScrollableLayout extends LinearLayout {

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * Total height of the children, measured without a height limit; together with getHeight it
     * gives the scroll range.
     */
    private int mContentHeight;
    private float mDownY;
    /**
     * Y of the previous event in a drag; each move scrolls by the difference from it.
     */
    private float mLastY;
    /**
     * Shared by both touch methods: once true, onInterceptTouchEvent keeps returning true and
     * onTouchEvent scrolls.
     */
    private boolean mIsDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 子View按内容高度测量，总高度即可滑动的内容高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mContentHeight = getMeasuredHeight();
        // The view's own height follows the parent's spec. For example, content 1200 under EXACTLY
        // 800 or AT_MOST 800 gives 800 and a scroll range of 400; under UNSPECIFIED it gives 1200
        // and nothing to scroll.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(mContentHeight, heightMeasureSpec));
    }

    /**
     * Zero when the content fits, e.g. content 600 in a view 800 high.
     */
    private int getMaxScrollY() {
        return Math.max(0, mContentHeight - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only y is clamped, to the range 0 to max; with a range of 400, y -30 becomes 0 and y 500
        // becomes 400. scrollBy also goes through here, so drags can't leave the range.
        super.scrollTo(x, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                // A touch that lands while a fling is still running is taken at once as a drag, so
                // it stops the fling without reaching a child as a press.
                mIsDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only when the content is taller than the view, so short content
                // leaves every touch to the children.
                if (!mIsDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop && getMaxScrollY() > 0) {
                    mIsDragging = true;
                    // Restarting from the current y keeps the first scroll step from jumping by
                    // the slop distance.
                    mLastY = ev.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
            default:
                break;
        }
        // Returning true makes the framework send the children ACTION_CANCEL and deliver the rest
        // of the gesture to onTouchEvent.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives for one gesture: it is obtained on the gesture's first event and
        // recycled on UP or CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!mIsDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                    mLastY = y;
                }
                if (mIsDragging) {
                    // A finger moving up makes mLastY - y positive, which scrolls the content
                    // further down; e.g. going from y 300 to 280 scrolls by 20.
                    scrollBy(0, (int) (mLastY - y));
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    // Velocity in pixels per second, capped at the system's maximum fling speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        // The velocity is negated because a downward finger speed means scrolling
                        // toward the top; the fling is bounded by the current scroll range.
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getMaxScrollY());
                        postInvalidateOnAnimation();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        // Always true, so this view keeps receiving the gesture after its DOWN even when no drag
        // starts.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame applies the scroller's position through the clamping scrollTo and
            // requests another frame until the fling ends.
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
