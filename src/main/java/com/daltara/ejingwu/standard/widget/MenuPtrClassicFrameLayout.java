/*
 * Pull-to-refresh frame that stops intercepting a touch gesture once the finger has moved farther
 * sideways than vertically from where it went down. Horizontal swipes then reach the child views,
 * and mainly vertical drags still go to the refresh logic.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MenuPtrClassicFrameLayout extends PtrClassicFrameLayout {

    private float downX;
    private float downY;

    public MenuPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public MenuPtrClassicFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for every later move, so the distances are
                // measured from the start of the gesture rather than from the previous move.
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                float xDistance = moveX - downX;
                float yDistance = moveY - downY;

                // 如果水平滑动距离大于垂直滑动距离则不拦截事件
                if (Math.abs(xDistance) > Math.abs(yDistance)) {
                    // Example: a down at (100,100) and a move to (140,110) give |40| > |10|, so
                    // the move is not intercepted and the child keeps it. A tie goes to the
                    // parent.
                    return false;
                }
                break;
        }

        // Down, up and mostly vertical moves all go through the parent's normal pull handling.
        return super.onInterceptTouchEvent(event);
    }
}
