/*
 * Lists consultation messages with the sender's round avatar, the content and the formatted update
 * time. The type fixed at construction decides whether a reply-status label is written. Only types
 * 2 and 3 do so, and they choose the label from the item's status and its open flag.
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

public class ConsultServiceAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {
    /**
     * Set once in the constructor. Values 2 and 3 turn on the status label, and any other value
     * leaves open_status_tv exactly as the layout defines it.
     */
    private int type;

    public ConsultServiceAdapter(int layoutResId, List<MessageInfo> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MessageInfo item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, MessageInfo item) {
        ImageView headimg = (ImageView) helper.getView(R.id.consult_iv);
        TextView content = (TextView) helper.getView(R.id.consult_title_tv);
        TextView updateTime = (TextView) helper.getView(R.id.consult_time_tv);
        TextView openStstus = (TextView) helper.getView(R.id.open_status_tv);
        // The stored avatar path is made absolute before loading, and default_head_image is passed
        // as the fallback image.
        String imgPath = CommonUtils.getAbsoluteUrl(item.getUserImg());
        GlideUtils.loadCircleImage(mContext, headimg, imgPath, R.drawable.default_head_image);
        content.setText(item.getContent());
        updateTime.setText(DateUtil.formatDate(item.getUpdateTime()));
        if (type == 2 || type == 3) {
            int status = item.getStatus();
            // Status 1 or 3 gives the replied label in color_authed, which changes to the opened
            // label when open is 1. For example, status 3 with open 0 shows is_reply. Status 2
            // gives the not-replied label in color_authfail. Any other status writes nothing, so a
            // recycled row can keep the previous item's label and color.
            switch (status) {
                case 1:
                case 3:
                    //已回复
                    openStstus.setText(mContext.getString(R.string.is_reply));
                    if (item.getOpen() == 1) {
                        openStstus.setText(mContext.getString(R.string.has_open));
                    }
                    openStstus.setTextColor(mContext.getResources().getColor(R.color.color_authed));
                    break;
                case 2:
                    //未回复
                    openStstus.setText(mContext.getString(R.string.not_reply));
                    openStstus.setTextColor(mContext.getResources().getColor(R.color.color_authfail));
                    break;
            }
        }


    }

}
