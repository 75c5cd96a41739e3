/*
 * A FrameLayout forced into a square whose side equals the width it is given.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 正方形FrameLayout
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) 
    {
    	super(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
    	int iw, ww, wh;
    	
    	// Takes the width the parent offers: the spec size under AT_MOST or EXACTLY, or 0 under
    	// UNSPECIFIED. Children are then measured with EXACTLY specs of that width on both axes,
    	// so a 300 px wide slot gives a 300 x 300 layout whatever height was offered.
    	setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    	iw = getMeasuredWidth();
    	
    	// 宽高都使用测得的宽度，使布局成为正方形
    	ww = MeasureSpec.makeMeasureSpec(iw, MeasureSpec.EXACTLY);
       	wh = MeasureSpec.makeMeasureSpec(iw, MeasureSpec.EXACTLY);
        	
        super.onMeasure(ww, wh);
    }

}
