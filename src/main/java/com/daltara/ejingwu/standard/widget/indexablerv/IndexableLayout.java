/*
 * Puts a RecyclerView, a letter bar down the right side, and a hidden letter overlay into one
 * FrameLayout, in that drawing order. A touch on the bar goes to showLetter. That method can flash
 * the overlay, and it asks the adapter for the row of the letter's title and scrolls the layout
 * manager there. Both the adapter and the layout manager must be set through this class for
 * scrolling to work. The compare mode is stored here so it reaches whichever adapter is set,
 * before or after.
 */
package com.daltara.ejingwu.standard.widget.indexablerv;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.widget.QuickIndexBar;

/**
 * List with an A-Z bar on its right: touching a letter scrolls the list to that letter's group,
 * and with the centre overlay style the letter also shows large in the middle for a moment.
 */
public class IndexableLayout extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final TextView mOverlay;
    private LinearLayoutManager mLayoutManager;
    private IndexableAdapter mAdapter;
    private int mCompareMode;
    private boolean mShowOverlay;

    private final Runnable mHideOverlay = new Runnable() {
        @Override
        public void run() {
            mOverlay.setVisibility(GONE);
        }
    };

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        QuickIndexBar indexBar = new QuickIndexBar(context);
        // The bar is 24 dp wide and uses the full height at the right edge. It is added after the
        // list, so it is drawn over the list's right side.
        addView(indexBar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        indexBar.setOnTouchLetterListener(new QuickIndexBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String letter) {
                showLetter(letter);
            }
        });

        mOverlay = new TextView(context);
        mOverlay.setTextSize(36);
        mOverlay.setTextColor(0xffffffff);
        mOverlay.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(8 * density);
        mOverlay.setBackgroundDrawable(background);
        int size = (int) (70 * density);
        // The overlay is a 70 dp square in the centre. It is added last so it is drawn above both
        // the list and the bar, and it starts hidden.
        addView(mOverlay, new LayoutParams(size, size, Gravity.CENTER));
        mOverlay.setVisibility(GONE);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // The layout manager is kept here because showLetter scrolls through it. One set directly
        // on the RecyclerView would never get used for scrolling.
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setCompareMode(int compareMode) {
        mCompareMode = compareMode;
        // The mode is handed to the adapter whether this runs before or after setAdapter, so the
        // order of the two calls makes no difference.
        if (mAdapter != null) {
            mAdapter.setCompareMode(compareMode);
        }
    }

    public void setAdapter(IndexableAdapter adapter) {
        mAdapter = adapter;
        adapter.setCompareMode(mCompareMode);
        mRecyclerView.setAdapter(adapter);
    }

    public void setOverlayStyle_Center() {
        mShowOverlay = true;
    }

    private void showLetter(String letter) {
        if (mShowOverlay) {
            mOverlay.setText(letter);
            mOverlay.setVisibility(View.VISIBLE);
            // Any pending hide is removed before a new one is posted. Sliding across several
            // letters therefore keeps the overlay up until 500 ms after the last touch.
            removeCallbacks(mHideOverlay);
            postDelayed(mHideOverlay, 500);
        }
        if (mAdapter != null && mLayoutManager != null) {
            int position = mAdapter.getPositionOfIndex(letter);
            if (position >= 0) {
                // An offset of 0 puts the letter's title row at the top. A letter with no items
                // gives -1, and the list stays where it is.
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }
}
