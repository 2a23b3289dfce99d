/*
 * Forces a ListView to measure at its full content height so that all rows show inside a
 * ScrollView.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 用于处理ScrollView+ListView，完美展示所有Item
 */

public class ListViewInScrollView extends ListView {

  public ListViewInScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 将多个int 值作为单个值打包
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 3, MeasureSpec.AT_MOST);
    // MeasureSpec keeps the mode in the top two bits, so shifting by 3 keeps the size (268435455)
    // inside the size bits, and AT_MOST with that size makes the list measure every row.
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
