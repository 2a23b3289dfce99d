/*
 * Caps a LinearLayout's measured height at half the screen height by replacing the parent's height
 * spec before the normal measure.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.utils.DeviceUtils;

/**
 * 带有最大高度的LineaLayout，最高不超过 屏幕高度/2
 */
public class MaxHeightLinearLayout extends LinearLayout{


    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            // For example, a 1920-pixel screen gives a cap of 960.
            int heightSize = DeviceUtils.getScreenHeight(getContext())/2;
            // The parent's spec is discarded, so even an exact height becomes at most half the
            // screen.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        }catch (Exception e){
            // On failure the parent's original spec is used, so there is no cap.
            ThrowableExtension.printStackTrace(e);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
