/*
 * Draws one equal-width text tab per adapter page inside a horizontal scroll view and keeps three
 * pieces of state in step with the bound pager: the page being scrolled from, the fraction
 * scrolled, and the selected page. PageListener updates them, onDraw moves the indicator between
 * tabs from the first two, and updateTabStyles colours the selected tab's text from the third.
 * Tabs are built only when setViewPager runs.
 */
package com.taltetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltetro.mobilepos.R;

/**
 * ViewPager的标签栏：每页一个标签（标题取自适配器的getPageTitle），点击切换页面，
 * 下划线指示器随页面滑动移动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mRectPaint;
    private ViewPager mPager;
    /**
     * Cached page count; onDraw and scrollToChild check it to skip work when there are no tabs.
     */
    private int mTabCount;
    /**
     * The left-hand page of the current scroll. Together with mCurrentPositionOffset, which runs
     * from 0 to just under 1, it places the indicator between this tab and the next.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    /**
     * The selected page can differ from mCurrentPosition during a swipe, and only this value
     * decides the text colour.
     */
    private int mSelectedPosition = 0;

    private final int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final int mTabPadding;
    private final int mIndicatorColor;
    private final int mTextColor;
    /**
     * Black with alpha 0x1A, about 10% opacity, used for the thin base line.
     */
    private final int mUnderlineColor = 0x1A000000;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport lets the weighted tabs stretch to the full width when they fit on screen.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and this turns it on so the indicator can be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mIndicatorHeight = dp2px(3);
        mUnderlineHeight = dp2px(1);
        mTabPadding = dp2px(16);
        mIndicatorColor = getResources().getColor(R.color.colorPrimaryDark);
        mTextColor = getResources().getColor(R.color.text_black);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 绑定ViewPager（须先设置适配器）
     */
    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        // The listener is added rather than set, so binding twice registers a second listener.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Starts from the pager's current item so that a page selected beforehand is coloured and
        // underlined.
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        // position is captured for each tab, so a click jumps to that tab's own page.
        tab.setOnClickListener(v -> mPager.setCurrentItem(position));
        // 标签平分宽度
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == mSelectedPosition ? mIndicatorColor : mTextColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0) {
            return;
        }
        // Scrolls so that the tab's left edge, plus the swipe's pixel offset, lines up with the
        // left of the viewport, then backs off 52dp so part of the previous tab stays visible. The
        // first tab at rest gets no back-off, so position 0 with offset 0 scrolls to 0.
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= dp2px(52);
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        final int height = getHeight();

        // 指示器
        mRectPaint.setColor(mIndicatorColor);
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // During a swipe both edges are blended toward the next tab. With offset 0.25 and tab
        // lefts 0 and 200, the left edge becomes 0.25*200 + 0.75*0 = 50. The last tab has no next
        // tab, so no blending happens there.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);

        // 底线
        mRectPaint.setColor(mUnderlineColor);
        // The base line spans the whole tab row, which can be wider than the visible area.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // Skips the scroll when the pager reports a page with no tab built for it.
            if (position < mTabsContainer.getChildCount()) {
                // The pixel offset is the fraction times the current tab's width, so 0.5 of a 200
                // px tab gives 100.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe ends, the scroll snaps to the settled page with no partial
                // offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
        }
    }
}
