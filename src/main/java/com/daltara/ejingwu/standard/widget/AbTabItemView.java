/*
 * One tab item: a horizontal LinearLayout holding a single centred TextView that carries the tab's
 * text, colour, size and icons. init stores the index that getIndex returns, so a click handler
 * can tell which tab was hit.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of AbBottomTabView: a centred text with an optional icon, remembering its index.
 */
public class AbTabItemView extends LinearLayout {

    private final TextView mTextView;
    private int mIndex;

    public AbTabItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        // 5dp in pixels: at density 3 the padding is 15px on each side.
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(int index, String text) {
        mIndex = index;
        mTextView.setText(text);
    }

    public int getIndex() {
        return mIndex;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTabTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * Size in sp.
     */
    public void setTabTextSize(int size) {
        mTextView.setTextSize(size);
    }

    public void setTabBackgroundResource(int resId) {
        // The background goes on the whole item, not only on the text.
        setBackgroundResource(resId);
    }

    /**
     * Drawables are shown at their intrinsic size; null leaves that side empty.
     */
    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable drawable : new Drawable[]{left, top, right, bottom}) {
            if (drawable != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so each one
                // gets its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        mTextView.setCompoundDrawables(left, top, right, bottom);
    }
}
