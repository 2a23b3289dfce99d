/*
 * LinearLayout that consumes every touch event reaching its own onTouchEvent, and that reports the
 * BACK key through OnResizeListener before an input method can handle it.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class NoTouchLinearLayout extends LinearLayout {
    public NoTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchLinearLayout(Context context) {
        super(context);
    }

    private OnResizeListener mListener;

    public interface OnResizeListener {
        /**
         * Called when BACK is pressed while a listener is set.
         */
        void OnResize();
    }

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费所有触摸事件
        return true;
    }
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The key action is not checked, so the down and up events of one BACK press each call
        // OnResize. Returning true keeps the input method from receiving them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mListener != null) {
            mListener.OnResize();
            return true;
        }
        // Without a listener, BACK and all other keys follow the default pre-IME dispatch.
        return super.dispatchKeyEventPreIme(event);
    }
}
