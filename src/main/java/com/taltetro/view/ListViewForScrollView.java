/*
 * A ListView that asks for an almost unbounded height when measured, so it lays out at the full
 * height of its items instead of scrolling on its own.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScrollView extends ListView{

	public ListViewForScrollView(Context context) {
		super(context);
	}
	
	public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	
	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    } 
	
	// Measure with an unbounded height so every item is shown inside a ScrollView
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec stores the size in its low 30 bits, and shifting MAX_VALUE right by 2 gives
        // the largest size that fits.
        int heightSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
