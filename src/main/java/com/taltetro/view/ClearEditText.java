/*
 * An EditText that shows a clear icon at its right edge and empties the field when a tap is
 * released on that icon. The icon appears when the field gains focus while holding text, or
 * whenever the text changes to non-empty. It disappears on focus loss or when the text is emptied.
 * A static helper builds a horizontal shake animation.
 */
package com.taltetro.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.taltetro.mobilepos.R;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;


    private Context context;

    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        //获取删除按钮图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.mipmap.ic_close_1);

        }
        // setCompoundDrawables draws with the drawable's own bounds, which start empty for a
        // resource drawable; 24 by 24 pixels also sets the height of the tap area.
        mClearDrawable.setBounds(0, 0, 24, 24);


        //默认设置隐藏图标
        setClearIconVisible(false);

        //设置焦点变化的监听
        setOnFocusChangeListener(this);

        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }


    /**
     * 因为控件包含了删除按钮 所以触摸此控件时 要作出相应的响应
     * 重写onTouchEvent
     * 1.当手指弹起时 判断手指位置的x y坐标值 手指离开时的坐标位置在图标的横纵坐标范围之间 则点击清除按钮有效
     * 在此范围内才是点击了清除按钮，所以要获取清除按钮图标的范围
     *
     * 2.getTotalPaddingRight()返回的是view(本例为EditText)右内边距+清除图标的宽度及其间距
     *                 getPaddingRight() 返回的是view(本例为EditText)整个右内边距
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    //判断手指所触摸的X坐标范围是否在清除图标范围之内
                    int x = (int) event.getX();
                    // The horizontal hit zone spans the icon: with width 300, right padding 10 and
                    // a 24-pixel icon with no drawable padding, x must fall in 267 to 289. While
                    // the icon is hidden, the two edges coincide and no x passes.
                    boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                            && (x < (getWidth() - getPaddingRight()));

                    //图标高度
                    int drawableHeight = mClearDrawable.getBounds().height();
                    //输入框高度
                    int height = getHeight();
                    //图标在Y轴上居中时的上边界
                    int distance_y = (height - drawableHeight) / 2;

                    //判断手指的Y轴位置是否在图标Y轴位置内
                    int y = (int) event.getY();
                    // The icon is treated as vertically centred: a height of 60 and an icon of 24
                    // give distance_y 18, so y must fall in 19 to 41.
                    boolean isInnerHeight = (y > distance_y
                            && y < (distance_y + drawableHeight));

                    //如果isInnerWidth&&isInnerHeight==true,则认为是点击了清除图标
                    if (isInnerHeight && isInnerWidth && isEnabled()) {
                        // Clearing fires onTextChanged, which hides the icon; the event still
                        // reaches super, so normal touch handling continues.
                        this.setText("");
                    }
                    break;
            }
        }

        return super.onTouchEvent(event);

    }

    /**
     * 当 输入框有焦点+输入框中字符长度大于0时 显示清除按钮
     * 输入框失去焦点 去掉清除按钮
     */
    private void setClearIconVisible(boolean isVisible) {
        // Left, top and bottom drawables are kept, and only the right slot changes.
        Drawable right = isVisible ? mClearDrawable : null;
        //setCompoundDrawables(left,top,right,bottom) 设置左右上下四个地方的图标 设置为null,则不显示图标
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 当输入框里面内容发生变化的时候调用的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here visibility follows the text length alone, whatever the focus state.
        setClearIconVisible(s.length() > 0);
    }

    /**
     * 当输入框里面内容发生变化之前调用的方法
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 当输入框里面内容发生变化的之后调用的方法
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        // Five cycles in one second, so each swing takes about 200 ms.
        this.startAnimation(shakeAnimation(5));
    }


    /**
     * 晃动动画
     * @param counts  =1 表示晃动一次(左-中-右)
     */
    public static Animation shakeAnimation(int counts){
        // Moves up to 10 pixels along x and back; CycleInterpolator repeats the motion counts
        // times within the 1000 ms duration.
        Animation translateAnimation=new TranslateAnimation(0,10,0,0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }


}
