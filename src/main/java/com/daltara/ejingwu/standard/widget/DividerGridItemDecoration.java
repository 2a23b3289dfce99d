/*
 * Reserves the divider's thickness to the right of and below each child, then paints the drawable
 * into those gaps. The last-column test uses only the adapter position and the GridLayoutManager's
 * span count, so it holds when every item spans one column.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a RecyclerView laid out by a GridLayoutManager: a line under every cell and one
 * on the right of every cell except the last column.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        a.recycle();
        // Without a theme list divider, a solid ColorDrawable is used.
        mDivider = divider != null ? divider : new ColorDrawable(0xffe3e4e5);
    }

    private int size() {
        // A ColorDrawable has no intrinsic height (-1), so the thickness is at least 1px.
        return Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any other layout manager counts as one column, so every item is last and gets no right
        // gap.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private boolean isLastColumn(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // With 3 spans, positions 2, 5 and 8 are last: (2+1)%3 == 0. A child with NO_POSITION
        // counts as not last.
        return position != RecyclerView.NO_POSITION && (position + 1) % spanCount(parent) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, isLastColumn(view, parent) ? 0 : size(), size());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The horizontal line reaches size() past the right margin to fill the corner where it
            // meets the vertical line.
            int right = child.getRight() + params.rightMargin + size();
            int bottom = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, bottom, right, bottom + size());
            mDivider.draw(c);
            if (!isLastColumn(child, parent)) {
                int top = child.getTop() - params.topMargin;
                // The vertical line runs from the top margin down to the lower edge of the bottom
                // line, filling the gap reserved in getItemOffsets.
                mDivider.setBounds(right - size(), top, right, bottom + size());
                mDivider.draw(c);
            }
        }
    }
}
