package com.taltetro.util.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its font by binary search so the whole text fits the view's width.
 */
public class FontFitTextView extends TextView {
    // Attributes
    private Paint mTestPaint;
    private float minTextSize = 8.0f;
    private float maxTextSize = 16.0f;

    // Constructors
    public FontFitTextView(Context context) {
        super(context);
        initialise();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    // Methods
    private void initialise() {
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());
        //max size defaults to the intially specified text size unless it is too small
        maxTextSize = this.getTextSize();
        // Keeps max at least 10 px so it stays above the 8 px minimum and the search has a range.
        if (maxTextSize < 10) {
            maxTextSize = 10;
        }
        minTextSize = 8;
    }

    /*
     * Re size the font so the specified text fits in the text box * assuming
     * the text box is the specified width.
     */
    private void refitText(String text, int textWidth) {
        // Width is 0 before layout, so text changes at that point are skipped until onSizeChanged
        // supplies a width.
        if (textWidth <= 0) {
            return;
        }
        int targetWidth = textWidth - this.getPaddingLeft()
                - this.getPaddingRight() - this.getCompoundPaddingRight();
        float hi = maxTextSize;
        float lo = minTextSize;
        final float threshold = 0.5f; // How close we have to be
        mTestPaint.set(this.getPaint());
        // With max 16 and min 8 the gap goes 8, 4, 2, 1, 0.5, so four halvings. If nothing fits,
        // lo stays at minTextSize.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            mTestPaint.setTextSize(size);
            if (mTestPaint.measureText(text) >= targetWidth) {
                hi = size; // too big
            } else {
                lo = size; // too small
            }
        }
        // Use lo so that we undershoot rather than overshoot
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

    // Getters and Setters
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Takes effect only at the next refit, in pixels like the size set there.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }
}
