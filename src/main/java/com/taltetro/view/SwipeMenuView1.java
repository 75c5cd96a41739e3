/*
 * A row container that shows its first child as content and slides the other children in from the
 * right as a menu. It does this by scrolling itself horizontally between 0 and the menus' total
 * width. onMeasure sizes the menus to the content's height and sums their widths, and onLayout
 * lines all children up left to right, so the menus sit outside the row until scrolled into view.
 * dispatchTouchEvent runs the whole gesture: on DOWN it decides whether the tap only closes an
 * open menu, it turns a mostly horizontal move into a drag, and on release it snaps open or closed
 * through animateTo. A static field records the one open row across all instances.
 */
package com.taltetro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表行的侧滑菜单：第一个子View是内容，其余子View是菜单，依次排在内容右边，左滑露出。
 * Only one row is open at a time; touching another row closes the open one. A tap that no child
 * takes is passed on to the row's own click listener or the enclosing list's item click.
 */
public class SwipeMenuView1 extends ViewGroup {

    /**
     * Class-wide, so one value is shared by every row.
     */
    private static SwipeMenuView1 sOpenedView;

    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    /**
     * Sum of the visible menu widths from onMeasure. It is also the largest horizontal scroll, and
     * zero turns swiping off.
     */
    private int mMenuWidth;
    /**
     * Raw screen coordinates of the DOWN and of the previous drag event.
     */
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    /**
     * Whether the children accepted the DOWN. It decides whether they get a CANCEL when a drag
     * starts, and whether a tap is passed on as a row click.
     */
    private boolean mChildHandled;
    /**
     * Set when a gesture begins on the content of an open row; such a gesture only closes the
     * menu.
     */
    private boolean mCloseOnTap;
    private ValueAnimator mAnimator;

    public SwipeMenuView1(Context context) {
        this(context, null);
    }

    public SwipeMenuView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 是否允许侧滑
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Disabling closes the menu at once, because dispatchTouchEvent stops handling swipes
            // and could not close it later.
            quickClose();
        }
    }

    /**
     * 立即关闭菜单（无动画）
     */
    public void quickClose() {
        if (mAnimator != null) {
            // Cancelling first stops a running animation from scrolling the row away again after
            // the jump.
            mAnimator.cancel();
        }
        scrollTo(0, 0);
        if (sOpenedView == this) {
            sOpenedView = null;
        }
    }

    private void smoothClose() {
        animateTo(0);
        // The shared reference is cleared at once, while the closing animation is still running.
        if (sOpenedView == this) {
            sOpenedView = null;
        }
    }

    private void smoothExpand() {
        // Recorded before the animation runs, so another row's DOWN can close this one
        // mid-animation.
        sOpenedView = this;
        animateTo(mMenuWidth);
    }

    private void animateTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Animates integer scroll offsets from the current position to the target over 200 ms. Any
        // earlier animation is cancelled first so two never compete; onAnimationEnd also runs on
        // cancel, which clears the field.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            mMenuWidth = 0;
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        View content = getChildAt(0);
        // The content is measured with the parent's specs first to learn its natural size.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // An exact parent width wins, so the content fills the row however wide it measured.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Measuring again with exact sizes pins the content to the row and gives every menu child
        // the content's height.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        content.measure(contentWidthSpec, heightSpec);
        mMenuWidth = 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            // A positive layout width is used as is; any other value lets the menu take its own
            // width. For example, menus measured at 200 and 160 give mMenuWidth 360.
            int menuWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, heightSpec);
            mMenuWidth += menu.getMeasuredWidth();
        }
        // The row is only as wide as the content; the menus lie beyond its right edge.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed edge to edge from x 0. With content 1080 wide, menus of 200 and
            // 160 sit at 1080 and 1280, and scrolling by mMenuWidth brings them into view.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Keeps the scroll inside the new range if the menus got narrower, e.g. from 360 down to
        // 200.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no menu, or with swiping off, the row behaves like a plain ViewGroup.
        if (!mSwipeEnable || mMenuWidth == 0) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDragging = false;
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                if (sOpenedView != null && sOpenedView != this) {
                    // Touching any other row closes the one that is open.
                    sOpenedView.smoothClose();
                }
                // 菜单展开时点在内容区域上：只关闭菜单
                mCloseOnTap = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                // The visible content spans x from 0 to getWidth() - getScrollX(). With width 1080
                // and 360 scrolled, a touch at x 500 only closes the row, while one at 800 lands
                // on a menu. In the closing case the children never see the DOWN and the parent is
                // kept from taking the gesture.
                if (mCloseOnTap) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                mChildHandled = super.dispatchTouchEvent(ev);
                // True even when no child took the DOWN, so the rest of the gesture still comes
                // here.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float rawX = ev.getRawX();
                // A drag starts only for a move past the slop that is more horizontal than
                // vertical, which leaves vertical moves to the list.
                if (!mDragging && Math.abs(rawX - mDownX) > mTouchSlop
                        && Math.abs(rawX - mDownX) > Math.abs(ev.getRawY() - mDownY)) {
                    mDragging = true;
                    mLastX = rawX;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!mCloseOnTap && mChildHandled) {
                        // The children get a CANCEL so that a pressed button does not also click
                        // when the finger lifts.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    // Moving the finger left lowers rawX and raises the scroll, revealing more
                    // menu. At scroll 100, a move of -40 gives 140, which is then clamped to
                    // 0..mMenuWidth.
                    int x = getScrollX() - (int) (rawX - mLastX);
                    x = Math.max(0, Math.min(mMenuWidth, x));
                    scrollTo(x, 0);
                    mLastX = rawX;
                    return true;
                }
                // A close-on-tap gesture swallows small moves that don't become a drag.
                if (mCloseOnTap) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mDragging) {
                    mDragging = false;
                    // Snaps open past 30% of the menu width, e.g. above 108 for a 360 menu;
                    // otherwise it closes.
                    if (getScrollX() > mMenuWidth * 0.3f) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                if (mCloseOnTap) {
                    mCloseOnTap = false;
                    smoothClose();
                    return true;
                }
                boolean handled = super.dispatchTouchEvent(ev);
                // A tap that no child accepted counts as a click on the row; a CANCEL never does.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mChildHandled) {
                    performListItemClick();
                }
                return handled;
            }
            default:
                // Other actions, such as extra pointers, are swallowed during a drag or a
                // close-on-tap gesture.
                if (mDragging || mCloseOnTap) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 没有子View处理的点击交给外层：行布局自己的点击监听（如RecyclerView的itemView），
     * 或所在列表的OnItemClickListener
     */
    private void performListItemClick() {
        // child tracks the ancestor just below the list, which is what getPositionForView needs.
        View child = this;
        ViewParent parent = getParent();
        // Walks up the parents until it reaches a list; the first parent with its own click
        // listener gets the click instead.
        while (parent instanceof View && !(parent instanceof AdapterView) && !(parent instanceof RecyclerView)) {
            if (((View) parent).hasOnClickListeners()) {
                ((View) parent).performClick();
                return;
            }
            child = (View) parent;
            parent = parent.getParent();
        }
        // Under a RecyclerView the walk ends without an item click, so only click listeners on
        // views between this row and the RecyclerView are reached.
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            // Rows that map to no adapter position are ignored.
            int position = list.getPositionForView(child);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sOpenedView == this) {
            sOpenedView = null;
        }
        // Resets the scroll and any running animation, so a row attached again starts closed.
        quickClose();
        super.onDetachedFromWindow();
    }
}
