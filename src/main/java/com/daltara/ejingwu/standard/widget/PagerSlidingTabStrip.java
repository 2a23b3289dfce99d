package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;

/**
 * Row of tabs over a ViewPager. Tabs are added one by one; tapping a tab shows its page, the page
 * shown is marked by an underline and by its tab being selected, and page events are passed on to
 * the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density);
        mTabPadding = (int) (12 * density);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mCurrentPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(new PageListener());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    /**
     * Appends a tab; it shows the page at its own position in the row.
     */
    public void addTab(TextView tab) {
        final int position = mTabsContainer.getChildCount();
        tab.setFocusable(true);
        tab.setPadding(mTabPadding, tab.getPaddingTop(), mTabPadding, tab.getPaddingBottom());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        tab.setSelected(position == mCurrentPosition);
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        invalidate();
    }

    public void removeAllTabs() {
        mTabsContainer.removeAllViews();
        invalidate();
    }

    private void updateSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            mTabsContainer.getChildAt(i).setSelected(i == mCurrentPosition);
        }
    }

    private void scrollToTab(int position, float offset) {
        if (position < mTabsContainer.getChildCount()) {
            View tab = mTabsContainer.getChildAt(position);
            int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            scrollTo(Math.max(0, target), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        if (count == 0 || mCurrentPosition >= count) {
            return;
        }
        int height = getHeight();
        mPaint.setColor(0xffe3e4e5);
        canvas.drawRect(0, height - 1, mTabsContainer.getWidth(), height, mPaint);

        View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (mCurrentOffset > 0 && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left += mCurrentOffset * (next.getLeft() - left);
            right += mCurrentOffset * (next.getRight() - right);
        }
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.basic_color));
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            mCurrentOffset = 0;
            updateSelection();
            scrollToTab(position, 0);
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
