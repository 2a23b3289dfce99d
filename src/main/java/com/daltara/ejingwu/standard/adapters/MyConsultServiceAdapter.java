/*
 * Binds consultation MessageInfo records to list rows. The base adapter calls convert for each row
 * it shows; convert casts the item and hands it to convertConsultService. That method loads the
 * avatar as a circle, sets the content text and the formatted update time, and then picks a status
 * icon, label and text color from the numeric status.
 */
package com.daltara.ejingwu.standard.adapters;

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

public class MyConsultServiceAdapter extends BaseQuickAdapter {

    private int type;

    public MyConsultServiceAdapter(int layoutResId, List<MessageInfo> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every element of the list is a MessageInfo. Any other element type
        // fails here with a ClassCastException.
        convertConsultService(helper, (MessageInfo) item);
    }

    protected void convertConsultService(BaseViewHolder helper, MessageInfo item) {
        ImageView ivUserImg = (ImageView) helper.getView(R.id.consult_iv);
        TextView consultTitle = (TextView) helper.getView(R.id.consult_title_tv);
        TextView consultTime = (TextView) helper.getView(R.id.consult_time_tv);

        // The image path is made absolute before it is loaded. The default_head_image drawable is
        // passed along with it.
        GlideUtils.loadCircleImage(mContext, ivUserImg,
                CommonUtils.getAbsoluteUrl(item.getUserImg())
                , R.drawable.default_head_image);
        consultTitle.setText(item.getContent());
        consultTime.setText(DateUtil.formatDate(item.getUpdateTime()));

        ImageView statusIv = (ImageView) helper.getView(R.id.status_iv);
        TextView statusTv = (TextView) helper.getView(R.id.status_tv);

        // Only statuses 1, 2 and 3 set the status views. Any other value leaves the icon, text and
        // color as a previously bound item left them.
        int status = item.getStatus();
        // Status 1 shows the wait-evaluate icon and label in the color_authfail color.
        if (status == 1) {//待评价
            statusIv.setImageResource(R.drawable.status_wait_evaluate);
            statusTv.setText(mContext.getString(R.string.wait_evaluate));
            statusTv.setTextColor(mContext.getResources().getColor(R.color.color_authfail));
        } else if (status == 2) {//待处理 待回复
            statusIv.setImageResource(R.drawable.status_wait_handle);
            statusTv.setText(mContext.getString(R.string.wait_reply));
            statusTv.setTextColor(mContext.getResources().getColor(R.color.basic_color));
        } else if (status == 3) {//已处理 已评价
            statusIv.setImageResource(R.drawable.status_handled);
            statusTv.setText(mContext.getString(R.string.has_evaluated));
            statusTv.setTextColor(mContext.getResources().getColor(R.color.color_authed));
        }
    }
}
