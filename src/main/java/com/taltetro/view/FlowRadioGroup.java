/*
 * Lays out its children left to right and wraps to a new row when the next child, plus its
 * horizontal margins and the group's horizontal padding, would pass the available width. onMeasure
 * finds the widest row and adds up the tallest child of each row to size the group. onLayout
 * repeats the same wrapping walk with the final width to place each child, so both methods must
 * keep the same wrap rule or children fall outside the measured area. Both methods cast child
 * layout params to MarginLayoutParams.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {//流式布局RadioGroup

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);//测量后的宽度
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);//测量模式
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);//测量后的高度
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);//测量模式
        //计算控件宽度
        measureChildren(widthMeasureSpec, heightMeasureSpec);//测量所有子控件
        int childCount = getChildCount();
        int width = 0;
        int height = 0;
        //每行的宽度和高度
        int lineWidth = 0;
        int lineHeight = 0;
        // Worked example: widthSize 300, padding 10 each side, children 120, 120 and 100 wide and
        // 40, 50 and 30 tall (margins included). The first two share a row because 240 + 20 ≤ 300,
        // giving a row height of 50. The third wraps because 340 + 20 > 300. Width ends at 240 and
        // height at 50 + 30, and padding then gives 260 × 100.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
            //此view所占的宽度和高度
            int childViewWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childViewHeight = childView.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            //重新计算父控件的宽度和高度
            if (lineWidth + childViewWidth + getPaddingLeft() + getPaddingRight() > widthSize) {
                //换行
                width = Math.max(lineWidth, width);
                height += lineHeight;
                lineHeight = childViewHeight;
                lineWidth = childViewWidth;
            } else {
                //不换行
                lineWidth += childViewWidth;//当行宽度
                lineHeight = Math.max(lineHeight, childViewHeight);//当行最高一个控件高度
            }
            // The last row is never closed by a wrap, so its width and height are added here; with
            // no children the loop never runs and the size is only the padding.
            if (i == childCount - 1) {
                height += lineHeight;
                width = Math.max(lineWidth, width);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Only EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED use the computed content
        // size as is, without clamping it to the spec.
        setMeasuredDimension((widthModel == MeasureSpec.EXACTLY) ? widthSize : width, (heightModel == MeasureSpec.EXACTLY) ? heightSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        //调整子view的位置
        int cl = getPaddingLeft();
        // cl is the x cursor, cr the top of the current row and cu the height of that row so far;
        // cu starts at 0, so a first child that wraps adds no empty row.
        int cr = getPaddingTop();
        int cu = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
            int childViewWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            // Same wrap test as in onMeasure, but checked against the laid-out width r - l instead
            // of the measure spec size.
            if (cl + childViewWidth + getPaddingRight() > (r - l)) {
                cl = getPaddingLeft();
                cr += cu;
                cu = getChildAt(i).getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            } else {
                cu = Math.max(cu, childView.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
            }
            //调整位置
            int left = cl + marginLayoutParams.leftMargin;
            int top = cr + marginLayoutParams.topMargin;
            int right = left + childView.getMeasuredWidth();
            int bottom = top + childView.getMeasuredHeight();
            childView.layout(left, top, right, bottom);
            // Moves past the child's whole margin box, so the next child's left margin starts
            // after this child's right margin.
            cl += marginLayoutParams.leftMargin + childView.getMeasuredWidth() + marginLayoutParams.rightMargin;
        }
    }
}
