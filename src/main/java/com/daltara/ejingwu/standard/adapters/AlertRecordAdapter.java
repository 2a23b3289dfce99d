/*
 * Binds AlarmInfo rows for an alert history list: a status label with its own icon, colour and
 * text, the alert time, a type icon and the description. The status picks one of three label
 * styles, and the type picks the icon.
 */
package com.daltara.ejingwu.standard.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;

import java.util.List;

public class AlertRecordAdapter extends BaseQuickAdapter<AlarmInfo, BaseViewHolder> {

    public AlertRecordAdapter(@LayoutRes int layoutResId, @Nullable List<AlarmInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmInfo item) {
        bindAlertRecord(helper, item);
    }

    protected void bindAlertRecord(BaseViewHolder helper, AlarmInfo item) {
        TextView statusTv = helper.getView(R.id.alarm_status);
        // Status 1 shows done, status 6 shows waiting for evaluation, and any other status shows
        // waiting to be handled. setBounds is needed because setCompoundDrawables draws a drawable
        // only at the bounds it already has; each one is sized to its minimum width and height,
        // and the padding of 5 is in pixels.
        if (item.getStatus() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_handled);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusTv.setCompoundDrawables(drawable, null, null, null);
            statusTv.setCompoundDrawablePadding(5);
            statusTv.setTextColor(mContext.getResources().getColor(R.color.color_authed));
            statusTv.setText(mContext.getString(R.string.done));
        } else if (item.getStatus() == 6) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_wait_evaluate);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusTv.setCompoundDrawables(drawable, null, null, null);
            statusTv.setCompoundDrawablePadding(5);
            statusTv.setTextColor(mContext.getResources().getColor(R.color.color_authfail));
            statusTv.setText(mContext.getString(R.string.wait_to_evaluate));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_wait_handle);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusTv.setCompoundDrawables(drawable, null, null, null);
            statusTv.setCompoundDrawablePadding(5);
            statusTv.setTextColor(mContext.getResources().getColor(R.color.basic_color));
            statusTv.setText(mContext.getString(R.string.wait_to_handle));
        }

        // The alert time is shown as received, in a single text view.
        helper.setText(R.id.alarm_time, item.getAlertTime());

        ImageView imageView = helper.getView(R.id.alarm_item_icon);
        // The else branch sets default_callpolice, the same icon as type 1, so every type other
        // than 3 and 4 shows it; for example, type 2 shows default_callpolice.
        int type = item.getType();
        // Only types 1, 3 and 4 set an icon. Other types show the layout's default icon.
        if (type == 1) {
            imageView.setImageResource(R.drawable.default_callpolice);
        } else if (type == 3) {
            imageView.setImageResource(R.drawable.default_takephoto);
        } else if (type == 4) {
            imageView.setImageResource(R.drawable.default_add_record);
        } else {
            imageView.setImageResource(R.drawable.default_callpolice);
        }

        TextView content = helper.getView(R.id.alarm_des);
        // A null or empty description falls back to no_content_msg.
        if (!TextUtils.isEmpty(item.getDescription())) {
            content.setText(item.getDescription());
        } else {
            content.setText(mContext.getString(R.string.no_content_msg));
        }
    }
}
