/*
 * Binds message rows with the poster's round avatar, the message content as the title and a
 * formatted time. The open-status label stays hidden on every row.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class LeaveWordAdapter extends BaseQuickAdapter {

    // 1 shows the message time instead of the update time
    private int mode;

    public LeaveWordAdapter(int layoutResId, List<MessageInfo> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindData(helper, (MessageInfo) bean);
    }

    protected void bindData(BaseViewHolder holder, final MessageInfo bean) {
        ImageView consultIv = holder.getView(R.id.consult_iv);
        TextView title = holder.getView(R.id.consult_title_tv);
        TextView time = holder.getView(R.id.consult_time_tv);
        TextView tvOpenStatus = holder.getView(R.id.open_status_tv);
        GlideUtils.loadCircleImage(mContext, consultIv, CommonUtils.getAbsoluteUrl(bean.getUserImg()), R.drawable.default_head_image);
        title.setText(bean.getContent());
        time.setText(DateUtil.formatDate(bean.getUpdateTime()));
        // The update time is written first and overwritten only in mode 1, so every other mode
        // keeps the update time.
        if (mode == 1) {
            time.setText(DateUtil.formatDate(bean.getTime()));
        }
        // Hidden unconditionally, whatever the message's state.
        tvOpenStatus.setVisibility(View.GONE);
    }
}
