/*
 * Reserves size() pixels below each child (vertical lists) or to its right (horizontal lists) and
 * paints the divider across the list's padded width or height. hasDivider decides each child for
 * both offsets and drawing, so gaps and painted lines agree.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the rows (orientation VERTICAL, 1) or columns (HORIZONTAL, 0) of a list. The
 * drawable is the theme's list divider unless one is given; drawLast false leaves the last item
 * without a divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    private final boolean mDrawLast;

    public DividerItemDecoration(Context context, int orientation) {
        // drawableId 0 means the theme divider is used.
        this(context, orientation, 0, true);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation, drawableId, true);
    }

    public DividerItemDecoration(Context context, int orientation, boolean drawLast) {
        this(context, orientation, 0, drawLast);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId, boolean drawLast) {
        Drawable divider = null;
        if (drawableId != 0) {
            // A given drawable id wins over the theme divider.
            divider = ContextCompat.getDrawable(context, drawableId);
        } else {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
        }
        // Fallback when neither source yields a drawable.
        mDivider = divider != null ? divider : new ColorDrawable(0xffe3e4e5);
        mOrientation = orientation;
        mDrawLast = drawLast;
    }

    private int size() {
        // Thickness along the list direction: height for vertical lists, width for horizontal
        // ones. A non-positive value, such as a ColorDrawable's -1, becomes 1px.
        int size = mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: 5 items with drawLast false give dividers to positions 0 to 3 only. A child
        // without an adapter position, such as one being removed, gets none. With no adapter the
        // count is 0, so only drawLast true draws.
        return position != RecyclerView.NO_POSITION && (mDrawLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size());
        } else {
            // Any orientation other than VERTICAL is treated as horizontal.
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation makes the line follow a child while an item animation
                // moves it.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans the list's width inside its padding, not the child's width.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
