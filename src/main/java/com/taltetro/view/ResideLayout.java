/*
 * Lays out the menu and the content at full size, one on top of the other, and moves the content
 * horizontally with a ViewDragHelper between the left padding and 70% of the inner width.
 * mSlideOffset, 0 when closed and 1 when open, is the shared state: the drag callbacks set it,
 * applyTransform uses it to shrink the content toward its left edge and fade in the menu, and
 * onLayout uses it to re-place the content. While the pane is closed, vertical drags and
 * horizontally scrollable children keep their own gestures.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 主界面的侧滑菜单布局：第一个子View是菜单（在下层），第二个子View是内容。
 * The content slides right and shrinks to uncover the menu; a tap on the shifted content or a
 * swipe back closes it. Sliding can be switched off while a picker is on screen.
 */
public class ResideLayout extends ViewGroup {

    /**
     * The fraction of the inner width the content can travel, so an inner width of 1080 px gives a
     * 756 px range.
     */
    private static final float SLIDE_RANGE_RATIO = 0.7f;
    /**
     * The content's scale when fully open. The scale falls linearly from 1 at offset 0 to 0.8 at
     * offset 1.
     */
    private static final float CONTENT_MIN_SCALE = 0.8f;

    private final ViewDragHelper mDragHelper;
    private View mMenuView;
    private View mContentView;
    private int mSlideRange;
    private float mSlideOffset;
    private boolean mSlideEnable = true;
    /**
     * Set when a drag settles open and cleared on close, so onLayout forces offset 1 after any
     * re-layout, such as a size change.
     */
    private boolean mPreservedOpen;
    private float mInitialMotionX, mInitialMotionY;
    private PanelSlideListener mPanelSlideListener;

    public ResideLayout(Context context) {
        this(context, null);
    }

    public ResideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A sensitivity of 0.5 makes the helper's touch slop twice the system default.
        mDragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    /**
     * 允许/禁止手势滑动打开菜单
     */
    public void setSlideEnable(boolean enable) {
        // Disabling stops new opens only. An open menu can still be dragged or tapped closed,
        // because the touch methods and tryCaptureView also check mSlideOffset.
        mSlideEnable = enable;
    }

    /**
     * 关闭菜单
     */
    public void closePane() {
        if (mContentView == null) {
            return;
        }
        // Cleared first so that a layout during the closing animation does not snap the content
        // back open.
        mPreservedOpen = false;
        // smoothSlideViewTo returns true while movement remains, and the posted frame then drives
        // computeScroll.
        if (mDragHelper.smoothSlideViewTo(mContentView, getPaddingLeft(), mContentView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are assigned by index: 0 is the menu and 1 is the content. Any further child is
        // measured but never laid out.
        if (getChildCount() > 0) {
            mMenuView = getChildAt(0);
        }
        if (getChildCount() > 1) {
            mContentView = getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        // resolveSize honours exact and at-most specs and falls back to the largest child plus
        // padding for wrap_content.
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // 菜单和内容都铺满本布局
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        // The range is recomputed on every measure, so a size change updates it, and onLayout then
        // applies the new range to the kept offset.
        mSlideRange = (int) ((width - getPaddingLeft() - getPaddingRight()) * SLIDE_RANGE_RATIO);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mMenuView != null) {
            mMenuView.layout(left, top, left + mMenuView.getMeasuredWidth(), top + mMenuView.getMeasuredHeight());
        }
        if (mContentView != null) {
            if (mPreservedOpen) {
                // Once a drag has settled open, the offset is pinned to 1 so any re-layout keeps
                // the pane fully open.
                mSlideOffset = 1;
            }
            // Offset 0.5 with a range of 756 puts the content's left edge at padding + 378.
            int contentLeft = left + (int) (mSlideOffset * mSlideRange);
            mContentView.layout(contentLeft, top, contentLeft + mContentView.getMeasuredWidth(), top + mContentView.getMeasuredHeight());
            applyTransform();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When sliding is off and the pane is closed, touches go straight to the children. An open
        // pane still handles them so that it can be closed.
        if (mContentView == null || (!mSlideEnable && mSlideOffset == 0)) {
            mDragHelper.cancel();
            return false;
        }
        int action = ev.getActionMasked();
        // Up or cancel ends whatever gesture the helper was tracking and leaves the tap to the
        // children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel();
            return false;
        }
        boolean interceptTap = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                // 菜单打开时点在内容上：拦截，松手后关闭
                if (mSlideOffset > 0 && mDragHelper.isViewUnder(mContentView, (int) ev.getX(), (int) ev.getY())) {
                    interceptTap = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float adx = Math.abs(ev.getX() - mInitialMotionX);
                float ady = Math.abs(ev.getY() - mInitialMotionY);
                // 竖直方向的滑动交给子View
                if (adx > mDragHelper.getTouchSlop() && ady > adx) {
                    // This fires only after horizontal movement passes the slop. Smaller vertical
                    // moves fall through to the helper, which ignores them because no vertical
                    // drag range is given.
                    mDragHelper.cancel();
                    return false;
                }
                // 内容里可横向滑动的子View（如ViewPager）优先
                int dx = (int) (ev.getX() - mInitialMotionX);
                // Applies only while closed, so a swipe right (dx > 0) over a ViewPager that can
                // still scroll back stays with the pager.
                if (mSlideOffset == 0 && dx != 0 && canScroll(mContentView, dx, (int) ev.getX(), (int) ev.getY())) {
                    mDragHelper.cancel();
                    return false;
                }
                break;
            default:
                break;
        }
        // Intercepts when the helper starts a drag, or for a press on shifted content, so that
        // onTouchEvent can close the pane on release.
        return mDragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContentView == null || (!mSlideEnable && mSlideOffset == 0)) {
            return super.onTouchEvent(ev);
        }
        // Every event reaches the helper first, so drags, releases and settling are all tracked.
        mDragHelper.processTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mInitialMotionX;
                float dy = ev.getY() - mInitialMotionY;
                int slop = mDragHelper.getTouchSlop();
                // A release within slop distance of the press, on shifted content, counts as a tap
                // and closes the pane. The distance is compared squared to avoid a square root, so
                // with a slop of 32 px, a move of 10 px right and 10 px down gives 200 < 1024.
                if (dx * dx + dy * dy < slop * slop && mSlideOffset > 0
                        && mDragHelper.isViewUnder(mContentView, (int) ev.getX(), (int) ev.getY())) {
                    closePane();
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Whether a view under (x, y) inside v (coordinates in v's parent) can scroll
     * horizontally against dx.
     */
    private boolean canScroll(View v, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Converts the point into v's own coordinates, including its scroll, before testing
            // the children's bounds.
            int localX = x - v.getLeft() + v.getScrollX();
            int localY = y - v.getTop() + v.getScrollY();
            // Children are tested from the last drawn to the first, so the top-most view under the
            // point wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE
                        && localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, dx, localX, localY)) {
                    return true;
                }
            }
        }
        // The content view itself is excluded, so its own horizontal scroll ability never blocks
        // the menu gesture. A leaf, or a group with no matching child, falls back to its own
        // check.
        return v != mContentView && v.canScrollHorizontally(-dx);
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation each frame until the helper reports it has finished.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onPanelDragged(int newLeft) {
        // With padding 0, left 378 and range 756, the offset is 0.5. A zero range, as before the
        // first measure, is treated as closed to avoid dividing by zero.
        mSlideOffset = mSlideRange == 0 ? 0 : (float) (newLeft - getPaddingLeft()) / mSlideRange;
        applyTransform();
        if (mPanelSlideListener != null) {
            mPanelSlideListener.onPanelSlide(mContentView, mSlideOffset);
        }
    }

    /**
     * 内容随滑动缩小，菜单随滑动淡入
     */
    private void applyTransform() {
        // Offset 0.5 gives a scale of 1 - 0.2*0.5 = 0.9. The pivot at the left edge and vertical
        // middle keeps the left side in place while the content shrinks.
        float scale = 1 - (1 - CONTENT_MIN_SCALE) * mSlideOffset;
        mContentView.setPivotX(0);
        mContentView.setPivotY(mContentView.getHeight() / 2f);
        mContentView.setScaleX(scale);
        mContentView.setScaleY(scale);
        if (mMenuView != null) {
            // Menu alpha equals the offset, so the menu is invisible when closed and opaque when
            // open.
            mMenuView.setAlpha(mSlideOffset);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the content can be dragged, and when sliding is disabled it can only be dragged
            // back from an open position.
            return child == mContentView && (mSlideEnable || mSlideOffset > 0);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Open or closed is decided once motion stops. An offset of exactly 0 means closed,
            // and any other value counts as open and is preserved.
            if (state == ViewDragHelper.STATE_IDLE && mContentView != null) {
                if (mSlideOffset == 0) {
                    mPreservedOpen = false;
                    if (mPanelSlideListener != null) {
                        mPanelSlideListener.onPanelClosed(mContentView);
                    }
                } else {
                    mPreservedOpen = true;
                    if (mPanelSlideListener != null) {
                        mPanelSlideListener.onPanelOpened(mContentView);
                    }
                }
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            onPanelDragged(left);
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int left = getPaddingLeft();
            // A rightward fling opens and a leftward fling closes. With no velocity the pane goes
            // to the nearer end, and an offset past 0.5 opens it.
            if (xvel > 0 || (xvel == 0 && mSlideOffset > 0.5f)) {
                left += mSlideRange;
            }
            mDragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            invalidate();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets the helper start horizontal drags on the content.
            return mSlideRange;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int min = getPaddingLeft();
            // Keeps the content between the padding and padding + range, so with no padding and a
            // range of 756, 900 clamps to 756 and -20 to 0.
            return Math.min(Math.max(left, min), min + mSlideRange);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Returning the current top locks vertical movement.
            return child.getTop();
        }
    }

    /**
     * 菜单滑动回调
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }
}
