// Stand-in for BaseRecyclerViewAdapterHelper 2.x's listener.OnItemClickListener (com.chad.library):
// added to a RecyclerView as an OnItemTouchListener, it turns a tap on a data row of a
// BaseQuickAdapter into onSimpleItemClick with the row's index in getData().
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Only single taps on data rows reach onSimpleItemClick. Unlike the library's SimpleClickListener,
 * it never shows the row as pressed and never reports clicks on the row's child views.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return performClick(event);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean performClick(MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        int position = recyclerView.getChildViewHolder(child).getLayoutPosition();
        // Header, empty and load-more rows are not items.
        if (position == RecyclerView.NO_POSITION || !adapter.isDataPosition(position)) {
            return false;
        }
        onSimpleItemClick(adapter, child, position - adapter.getHeaderLayoutCount());
        return true;
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
