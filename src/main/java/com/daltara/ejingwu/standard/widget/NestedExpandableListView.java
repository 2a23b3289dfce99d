/*
 * ExpandableListView that measures itself tall enough to show every row instead of scrolling, so
 * it can sit inside another scrolling container.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class NestedExpandableListView extends ExpandableListView {
    public NestedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 展开全部内容，便于嵌套在滚动容器中
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);


        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
