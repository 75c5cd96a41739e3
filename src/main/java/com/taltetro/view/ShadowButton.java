/*
 * A Button that shrinks its font so text longer than six characters fits its width. onTextChanged
 * and onSizeChanged both call refitText for such text, and shorter text goes back to maxTextSize.
 * refitText measures with a copy of the button's Paint and steps down from maxTextSize by 2 sp. It
 * stops when the text fits on one line, when the estimated wrapped lines fit the height, or when
 * minTextSize is reached.
 */
package com.taltetro.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 该类作用，在一个button一行文本显示不全问题，通过设置文本字体大小进行调整
 * 关键代码：
 * private void refitText(String text, int textWidth, int height)
 */
public class ShadowButton extends Button{
	private String TAG = "ShadowTextView";
	private static float DEFAULT_MAX_TEXT_SIZE = 18;
	private static float DEFAULT_MIN_TEXT_SIZE = 10;
	/**
	 * A scratch Paint copied from the button's own, so measuring trial sizes does not change the
	 * drawn text.
	 */
	private Paint testPaint;
	private float maxTextSize;
	private float minTextSize;
	
	public ShadowButton(Context context) {
		super(context);
		initialise();
	}

	public ShadowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}
	
	public ShadowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialise();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		if(text.length() > 6) {
			refitText(text.toString(), this.getWidth(), this.getHeight());
		}
		else {
			setTextSize(maxTextSize);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 尺寸变化时重新调整字体
		if(w != oldw && getText().length() > 6) {
			refitText(getText().toString(), w, h);
		}
	}
	
	private void initialise(){
		testPaint = new Paint();
		testPaint.set(this.getPaint());
		// Converts the current pixel size to sp, because setTextSize(float) takes sp. For example,
		// 36 px at a scaledDensity of 2 gives 18 sp. Anything at or below 18 is raised to 18, so
		// maxTextSize is never under 18.
		maxTextSize = this.getTextSize() / this.getContext().getResources().getDisplayMetrics().scaledDensity;
		if(maxTextSize <= DEFAULT_MAX_TEXT_SIZE){
			maxTextSize = DEFAULT_MAX_TEXT_SIZE;
		}
		
		minTextSize = DEFAULT_MIN_TEXT_SIZE;
	}
	
	/** 
     * 重新设置文本至合适尺寸 
     *  
     * @param text 
     *            文本 
     * @param textWidth 
     *            文本显示区域宽 
     */  
    private void refitText(String text, int textWidth, int height)  
    {
    	double lineCount;
    	double lineSpace;
    	
        // When the width is 0 or less, as before the first layout, the text size is left as it is.
        if (textWidth > 0)  
        {  
            int availableWidth = textWidth - this.getPaddingLeft()  
                    - this.getPaddingRight();  
            float trySize = maxTextSize; 
            testPaint.setTextSize(trySize * this.getContext().getResources().getDisplayMetrics().scaledDensity);  
            // With maxTextSize 18, the sizes tried are 18, 16, 14, 12 and 10. The height check
            // inside the loop uses the metrics of the size just measured, before testPaint is set
            // to the new trySize. A line-height times line-count times 1.9 estimate below the view
            // height ends the loop early.
            while ((trySize > minTextSize) && (testPaint.measureText(text) > availableWidth)) {  
                trySize -= 2;  
                
                Paint.FontMetrics fm = testPaint.getFontMetrics();    //获取字体测量数据
        		lineSpace = Math.ceil(fm.descent - fm.top) + 2;
        		lineCount = testPaint.measureText(text)/availableWidth;
        		if((lineSpace * lineCount * 1.9) < this.getHeight()) {
        			break;
        		}
        		
                if(trySize <= minTextSize) {
                	trySize = minTextSize;
                	break;
                }
                
                testPaint.setTextSize(trySize*this.getContext().getResources().getDisplayMetrics().scaledDensity);  
            }  
            this.setTextSize(trySize);  
        }  
    }
}
