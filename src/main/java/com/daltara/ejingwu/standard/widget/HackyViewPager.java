/*
 * A ViewPager whose onInterceptTouchEvent catches IllegalArgumentException from the base class and
 * answers false. The gesture then stays with the child view instead of ending the app; everything
 * else is plain ViewPager behaviour.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos: a pinch can hand the pager pointer indexes it no longer tracks,
 * which makes ViewPager throw; such a touch is simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
