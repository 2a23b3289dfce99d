/*
 * A clickable text span, drawn in a fixed blue, that opens AuditImagesActivity with the
 * comma-separated image addresses it was built with, or shows a toast when it has none.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AuditImagesActivity;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TextClick extends ClickableSpan {
    private Context context;
    private String string;

    public TextClick(Context context,String string){
        this.context = context;
        this.string = string;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass is not called, so the default link colour and underline are never applied
        // and only this colour shows.
        ds.setColor(Color.parseColor("#0074E5"));
    }

    @Override
    public void onClick(View widget) {
        if(TextUtils.isEmpty(string)) {
            ToastUtils.ToastShort(context, R.string.detail_user_noimg);
        }else {
            List<String> listFiles = Arrays.asList(string.split(","));
            // Splitting a string made only of commas yields an empty list, which this check skips.
            if(listFiles.size() != 0) {
                Intent intent = new Intent(context, AuditImagesActivity.class);
                intent.putExtra("arraylist_urls", (Serializable) listFiles);
                context.startActivity(intent);
            }
        }
    }
}
