package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The app's pull-to-refresh layout: ultra-ptr's frame with the classic header.
 */
public class EjingwuPullToRefreshLayout extends PtrClassicFrameLayout {

    public EjingwuPullToRefreshLayout(Context context) {
        super(context);
    }

    public EjingwuPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
