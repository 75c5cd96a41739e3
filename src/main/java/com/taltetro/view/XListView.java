/*
 * A ListView with a pull-down header that triggers a refresh and a footer that triggers loading
 * more, both shown as rows of the list. onTouchEvent turns vertical finger movement, damped by
 * OFFSET_RADIO, into the header's visible height or the footer's bottom margin. On release it
 * decides whether to start a refresh or a load, then springs that part back through a Scroller
 * that computeScroll plays. The caller gets onRefresh or onLoadMore through IXListViewListener and
 * must call stopRefresh or stopLoadMore when done; until then no new refresh or load starts.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * The header is the list's first row (position 0), so item clicks arrive one past the data
 * index; the footer is added with the first adapter and shows only while loading is enabled.
 */
public class XListView extends ListView {

    /**
     * Tells computeScroll whether the running Scroller drives the header height or the footer
     * margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    /**
     * Spring-back time in milliseconds.
     */
    private static final int SCROLL_DURATION = 400;
    // 上拉超过该距离(dp)松开即加载更多
    private static final int PULL_LOAD_MORE_DELTA = 50;
    // 拉动的阻尼
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means there is no reference point yet; onTouchEvent sets it from the first event it sees.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    /**
     * 60dp in pixels. It is both the header content height and the pull distance past which a
     * release refreshes.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from the release that starts a refresh until stopRefresh; while it is true no new
     * refresh starts and the header stays open.
     */
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad = false;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable.
     */
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;
    /**
     * 50dp in pixels: the footer margin past which a release loads more.
     */
    private int mPullLoadMoreDelta;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // At a display density of 2, 60dp gives 120 pixels and 50dp gives 100.
        mHeaderViewHeight = dp2px(60);
        mPullLoadMoreDelta = dp2px(PULL_LOAD_MORE_DELTA);
        mHeaderView = new XListViewHeader(context, mHeaderViewHeight);
        // Added in the constructor, so the header always sits at position 0, before any adapter
        // rows.
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context, dp2px(50));
        // The footer is built hidden here and is added to the list only in setAdapter.
        mFooterView.hide();
    }

    private int dp2px(int dp) {
        // The float result is truncated; e.g. 50dp at density 1.5 gives 75.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只添加一次，且要在setAdapter之前
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // A ListView footer follows the adapter rows, so the footer ends up as the last row.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) {
            // INVISIBLE hides the text and spinner but keeps their space. The header also stops
            // growing, because onTouchEvent checks this flag.
            mHeaderView.setContentVisibility(View.INVISIBLE);
        } else {
            mHeaderView.setContentVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否允许上拉加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            // Either way any load in progress is forgotten, so a later stopLoadMore does nothing.
            mPullLoading = false;
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            // When enabled, tapping the footer starts loading just as a pull does.
            mFooterView.setOnClickListener(v -> startLoadMore());
        }
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // The flag is cleared first, so resetHeaderHeight springs the header all the way back
            // to 0.
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // The footer returns to its idle text with the spinner hidden.
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 设置上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderView.setTime(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // delta can be negative, and setVisibleHeight floors the result at 0; e.g. a height of 100
        // plus 30 gives 130.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // The hint switches to the release text once the header is taller than its content,
            // e.g. beyond 120 pixels, and switches back below that. During a refresh the state is
            // left alone.
            if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to the top while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // 正在刷新且头部没有完全显示时不回弹
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // Normally the header springs back to 0. During a refresh, a header pulled beyond full
        // height settles at full height, e.g. from 200 to 120, so the spinner stays in view.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer's pull distance is kept in its content's bottom margin. A negative sum is
        // ignored by setBottomMargin, which leaves the margin unchanged.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // With a 100-pixel threshold, a margin of 110 shows the release hint.
            if (height > mPullLoadMoreDelta) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // Animates the margin from its current value to 0; there is nothing to do when it is
        // already 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Guards against starting twice, because the footer can be both tapped and pulled.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose DOWN did not reach this method, so the first move still has a
        // reference point.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down since the last event. When both ends of the
                // list are visible, the header branch is tried first. Damping turns a 90-pixel
                // move into 50 pixels of header.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // 第一项显示且头部已露出或在下拉
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 最后一项显示且底部已拉起或在上拉
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the reference makes the next gesture start fresh.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header was pulled taller than its content and
                    // no refresh is running. resetHeaderHeight then either keeps the header at
                    // full height or hides it.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // Loading starts on a release past the threshold; the footer margin springs
                    // back either way.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
            default:
                break;
        }
        // The list's own handling always runs too, so normal scrolling and clicks continue.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame moves the active part one step and requests another frame until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called once per refresh; the header keeps its spinner until stopRefresh.
         */
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 列表头部：提示文字、上次刷新时间和进度圈，可见高度随下拉改变
     */
    private static class XListViewHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        /**
         * Its height is the visible height and starts at 0. The fixed-height content is aligned to
         * its bottom, so pulling uncovers the content from the bottom up.
         */
        private final LinearLayout mContainer;
        private final LinearLayout mContent;
        private final ProgressBar mProgressBar;
        private final TextView mHintTextView;
        private final TextView mTimeTextView;
        /**
         * -1 matches no state, so the first setState call always applies.
         */
        private int mState = -1;

        XListViewHeader(Context context, int contentHeight) {
            super(context);
            setOrientation(VERTICAL);
            mContainer = new LinearLayout(context);
            mContainer.setGravity(Gravity.BOTTOM);
            addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

            mContent = new LinearLayout(context);
            mContent.setOrientation(HORIZONTAL);
            mContent.setGravity(Gravity.CENTER);
            mContainer.addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.INVISIBLE);
            mContent.addView(mProgressBar);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER);
            texts.setPadding(contentHeight / 4, 0, 0, 0);
            mHintTextView = new TextView(context);
            mHintTextView.setText("下拉刷新");
            mTimeTextView = new TextView(context);
            mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(mHintTextView);
            texts.addView(mTimeTextView);
            mContent.addView(texts);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            // Repeated calls during a drag don't reset the text while the state is unchanged.
            if (state == mState) {
                return;
            }
            mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
            switch (state) {
                case STATE_NORMAL:
                    mHintTextView.setText("下拉刷新");
                    break;
                case STATE_READY:
                    mHintTextView.setText("松开刷新数据");
                    break;
                case STATE_REFRESHING:
                    mHintTextView.setText("正在加载...");
                    break;
                default:
                    break;
            }
            mState = state;
        }

        void setTime(String time) {
            mTimeTextView.setText("上次更新时间：" + time);
        }

        void setContentVisibility(int visibility) {
            mContent.setVisibility(visibility);
        }

        void setVisibleHeight(int height) {
            // Negative heights become 0.
            if (height < 0) {
                height = 0;
            }
            LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
            lp.height = height;
            mContainer.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            // Reads the layout params rather than the measured height, so it returns the last
            // value set even before a new layout pass.
            return mContainer.getLayoutParams().height;
        }
    }

    /**
     * 列表底部：点击或上拉加载更多
     */
    private static class XListViewFooter extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        private final LinearLayout mContent;
        private final ProgressBar mProgressBar;
        private final TextView mHintView;
        /**
         * Height that show gives back to the content.
         */
        private final int mContentHeight;

        XListViewFooter(Context context, int contentHeight) {
            super(context);
            mContentHeight = contentHeight;
            setOrientation(VERTICAL);
            mContent = new LinearLayout(context);
            mContent.setOrientation(HORIZONTAL);
            mContent.setGravity(Gravity.CENTER);
            addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);
            mContent.addView(mProgressBar);
            mHintView = new TextView(context);
            mHintView.setText("查看更多");
            mContent.addView(mHintView);
        }

        void setState(int state) {
            // There is no check for an unchanged state, so every call resets the text.
            mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
            switch (state) {
                case STATE_READY:
                    mHintView.setText("松开载入更多");
                    break;
                case STATE_LOADING:
                    mHintView.setText("正在加载...");
                    break;
                default:
                    mHintView.setText("查看更多");
                    break;
            }
        }

        void setBottomMargin(int height) {
            // A negative margin is ignored and the old one is kept.
            if (height < 0) {
                return;
            }
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.bottomMargin = height;
            mContent.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
        }

        void hide() {
            // Collapses the content to zero height and GONE, while the footer row itself stays in
            // the list; show restores the stored height.
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = 0;
            mContent.setLayoutParams(lp);
            mContent.setVisibility(View.GONE);
        }

        void show() {
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = mContentHeight;
            mContent.setLayoutParams(lp);
            mContent.setVisibility(View.VISIBLE);
        }
    }
}
