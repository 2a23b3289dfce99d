package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;

/**
 * One row of a settings list: its title (android:text) on the left, and on the right a group with
 * a value text (id tv_right_text) and an arrow.
 */
public class PreferenceView extends LinearLayout {

    private final LinearLayout mRightGroup;

    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(15);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightGroup = new LinearLayout(context);
        mRightGroup.setOrientation(HORIZONTAL);
        mRightGroup.setGravity(Gravity.CENTER_VERTICAL);
        TextView rightText = new TextView(context);
        rightText.setId(R.id.tv_right_text);
        rightText.setTextColor(0xff999999);
        rightText.setTextSize(14);
        mRightGroup.addView(rightText);
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.right_arrow_bg);
        arrow.setPadding(padding / 2, 0, 0, 0);
        mRightGroup.addView(arrow);
        addView(mRightGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView findViewInRightGroup(int id) {
        return (TextView) mRightGroup.findViewById(id);
    }
}
