/*
 * An AppCompatTextView that sets CENTER gravity after the XML attributes are applied, so any
 * gravity given in a layout is overridden.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * TextView whose text is always centred, horizontally and vertically.
 */
public class CenterTextView extends AppCompatTextView {

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
