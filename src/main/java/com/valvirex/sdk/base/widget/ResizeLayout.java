/*
 * A LinearLayout that reports each size change to an optional listener as a single flag: whether
 * the new height is greater than the old one. The onLayout and onMeasure overrides only pass
 * through to LinearLayout.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout{
	
	public ResizeLayout(Context context) {
		super(context);
	}
	
	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
    public interface OnKeyboardChangeListener{
        /**
         * @param heightIncreased true when the layout became taller than before
         */
        public void onKeyboardChanged(boolean heightIncreased);
    }
    
    private OnKeyboardChangeListener keyboardChangeListener;
    
    public void setOnKeyboardChangeListener(OnKeyboardChangeListener l){
    	keyboardChangeListener = l;
    }
    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(keyboardChangeListener != null){
			// Equal heights report false. The first sizing has oldh of 0, so any positive height
			// reports true. A change from 1200 to 700 reports false, and a change from 700 back to
			// 1200 reports true.
			if(h > oldh){
				keyboardChangeListener.onKeyboardChanged(true);
			}else{
				keyboardChangeListener.onKeyboardChanged(false);
			}
		}
	}
	
}
