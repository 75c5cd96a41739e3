/*
 * ViewPager subclass with no added behaviour. Its two constructors let it be created from code or
 * inflated from XML layouts.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 布局中使用的ViewPager（设置、单据锁、选商品、折扣等分页界面）
 */
public class AttrViewPager extends ViewPager {

    public AttrViewPager(Context context) {
        super(context);
    }

    public AttrViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
