/*
 * A RelativeLayout that reports every touch event as consumed, whatever its children did with it.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Description: 触摸事件始终被消费
 */
public class InterceptTouchEventRelativeLayout extends RelativeLayout {

    public InterceptTouchEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchEventRelativeLayout(Context context) {
        super(context);
    }

    public InterceptTouchEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event. Returning true keeps later events of the gesture
        // coming here and stops the parent from handling the touch itself.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
