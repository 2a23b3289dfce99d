/*
 * Binds AlarmInfo rows for a record list: a status icon, the alert time split into date and clock
 * parts, a type image loaded through Glide, and the description.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class AlertAdapter extends BaseQuickAdapter<AlarmInfo, BaseViewHolder> {

    public AlertAdapter(@LayoutRes int layoutResId, @Nullable List<AlarmInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmInfo item) {
        bindAlert(helper, item);
    }

    protected void bindAlert(BaseViewHolder helper, AlarmInfo item) {
        ImageView imageView = helper.getView(R.id.record_status_iv);
        int status = item.getStatus();
        // Status 1 or 6 takes precedence over the save flag, so such an alarm shows the handled
        // icon even when saveFlag is 1. Otherwise saveFlag 1 marks a record that is not submitted.
        if (status == 1 || status == 6) {
            imageView.setImageResource(R.drawable.has_handle_green);
        } else if (item.getSaveFlag() == 1) {
            imageView.setImageResource(R.drawable.not_submit_record);
        } else {
            imageView.setImageResource(R.drawable.wait_handle_pink);
        }
        //绑定时间
        TextView timeDate = helper.getView(R.id.record_date);
        TextView timeHour = helper.getView(R.id.record_time);
        String time = item.getAlertTime();
        if (!TextUtils.isEmpty(time)) {
            // Expects the date and the time separated by one space; a value that splits into any
            // other number of parts leaves both text views as they were.
            String[] strs = time.split(" ");
            if (strs.length == 2) {
                timeDate.setText(strs[0]);
                timeHour.setText(strs[1]);
            }
        }
        //绑定类型
        ImageView recordImageView = helper.getView(R.id.record_image);
        int type = item.getType();
        // Type 1 and type 3 each get their own image; every other type uses default_record.
        if (type == 1) {
            GlideUtils.loadImage(mContext, R.drawable.default_callpolice, recordImageView);
        } else if (type == 3) {
            GlideUtils.loadImage(mContext, R.drawable.default_takephoto, recordImageView);
        } else {
            GlideUtils.loadImage(mContext, R.drawable.default_record, recordImageView);
        }

        TextView content = helper.getView(R.id.record_content);
        // A null or empty description falls back to no_content_msg.
        if (!TextUtils.isEmpty(item.getDescription())) {
            content.setText(item.getDescription());
        } else {
            content.setText(mContext.getString(R.string.no_content_msg));
        }
    }
}
