/*
 * A GridView that, when measured inside a scrolling parent, takes the full height of all its rows.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Description 自定义的 ScrollView 里面有 GridView.由于GridView 高度的固定性,需要自定义GirdView 设计高度.
 */
public class GridViewInScrollView extends GridView {

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds beside its two mode bits.
        // With AT_MOST the grid may grow to fit every row, leaving scrolling to the parent.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST));
    }

}
