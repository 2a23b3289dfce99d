/*
 * A list row that shows a text with a radio mark at its right end. The checked state is stored
 * only in the radio button, and setChecked, isChecked and toggle all go through it, so the list
 * can set and read the mark on the row itself.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * List row with a text and a radio mark. It is Checkable, so a ListView in single choice mode
 * marks the chosen row.
 */
public class SingleChooseView extends LinearLayout implements Checkable {

    private final TextView mTextView;
    private final RadioButton mRadioButton;

    public SingleChooseView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 15 dp turned into pixels on all four sides; at density 2.0 this gives 30
        // px.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTextView = new TextView(context);
        mTextView.setTextSize(15);
        mTextView.setTextColor(0xff333333);
        // A width of 0 with weight 1 makes the text take all the width the radio button leaves,
        // which keeps the mark pinned to the right edge.
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRadioButton = new RadioButton(context);
        // The row takes the taps; the mark only shows the state.
        mRadioButton.setClickable(false);
        // If a child in a ListView row can take focus, the row stops getting item clicks, so the
        // button is also kept unfocusable.
        mRadioButton.setFocusable(false);
        addView(mRadioButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
