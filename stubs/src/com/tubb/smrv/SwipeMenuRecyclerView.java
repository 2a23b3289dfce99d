// Stand-in for SwipeMenuRecyclerView (com.tubb.smrv), which no registry serves. The app uses it
// only as the RecyclerView of BaseMenuSwipeRefreshActivity's layout and registers no swipe menu,
// so it is a plain RecyclerView that the layout can inflate.
package com.tubb.smrv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
