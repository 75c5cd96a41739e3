/*
 * A TextView used as a tag that setIsCanCheck switches between a clickable, colored look and a
 * collapsed, inert one; the same flag decides what onTouchEvent returns.
 */
package com.taltetro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetro.mobilepos.R;

@SuppressLint("AppCompatCustomView")
public class SelectTextView extends TextView {
    /**
     * Defaults to false, so until setIsCanCheck(true) is called, every touch event returns true.
     */
    private boolean isCanCheck;//是否可以选中

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectTextView(Context context) {
        super(context, null);
    }

    public void setIsCanCheck(Boolean isCanCheck){
        this.isCanCheck=isCanCheck;
        // Precondition for the false branch: the view's layout params must already be
        // MarginLayoutParams, because they are cast and edited. The branch also clears the
        // selection and shrinks the view to zero size with zero margins, so it takes no room.
        if(isCanCheck){
            this.setClickable(true);
            ColorStateList color = getResources().getColorStateList(R.color.textblack_red);
            setBackground(this.getResources().getDrawable(R.drawable.tag_bg));
            setTextColor(color);
        }else{
            this.setClickable(false);
            this.setSelected(false);
            this.setWidth(0);
            this.setHeight(0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            lp.setMargins(0,0,0,0);
            this.setLayoutParams(lp);
            setBackground(this.getResources().getDrawable(R.drawable.nocheck_bg));
            setTextColor(this.getResources().getColor(R.color.alertdialog_line));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不可选中时消费触摸事件，可选中时交给父控件处理
        return !isCanCheck;
    }
}
