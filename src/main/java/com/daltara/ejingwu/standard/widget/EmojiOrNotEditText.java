/*
 * An EditText that appends its own InputFilter after any existing ones. Each inserted chunk, from
 * start to end of source, is passed to CommonUtils.isEmoji; when that returns true the chunk
 * becomes an empty string and the whole insertion is dropped.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.util.Arrays;

/**
 * EditText that takes no emoji: typed or pasted text containing one is dropped.
 */
public class EmojiOrNotEditText extends AppCompatEditText {

    public EmojiOrNotEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added after the filters from XML (such as maxLength), which stay in force.
        InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the inserted text unchanged.
                return CommonUtils.isEmoji(source.subSequence(start, end).toString()) ? "" : null;
            }
        };
        setFilters(filters);
    }
}
