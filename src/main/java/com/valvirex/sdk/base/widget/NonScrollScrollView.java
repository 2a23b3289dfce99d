/*
 * A ScrollView whose touch handling only calls an optional listener. ScrollView's own onTouchEvent
 * is never reached, and the listener runs on each call whether or not the view is enabled.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NonScrollScrollView extends ScrollView{
	
	public NonScrollScrollView(Context context) {
		super(context);
	}
	
	public NonScrollScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
     public interface OnHideKeyboardListener{
         /**
          * Called on every touch of the view so the keyboard can be hidden.
          */
         public void onHideKeyboard();
     }

	private OnHideKeyboardListener hideKeyboardListener;
	
	public void setHideKeyboardListener(OnHideKeyboardListener l){
		hideKeyboardListener = l;
     }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// touches only notify the listener and never scroll the view
		if(hideKeyboardListener != null)
			hideKeyboardListener.onHideKeyboard();
		// Returning false declines the event. Declining ACTION_DOWN normally means the rest of
		// that gesture is not routed to this view.
		return false;
	}

}
