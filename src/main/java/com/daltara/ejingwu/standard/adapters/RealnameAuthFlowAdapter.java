/*
 * Draws each UserInfo.Logs entry as one step of an authentication timeline. The user name, status,
 * time and description fill the text views, and the avatar loads as a circle from its absolute
 * URL. The connecting line is hidden on the step at the last adapter position.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.UserInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * @功能:实名认证流程适配器
 */

public class RealnameAuthFlowAdapter extends BaseQuickAdapter {

    public RealnameAuthFlowAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertAuthFlow(helper, (UserInfo.Logs) item);
    }

    protected void convertAuthFlow(BaseViewHolder helper, UserInfo.Logs item) {
        String userName = item.getUserName();
        String time = item.getTime();
        String content = item.getDescription();
        String type = item.getStatus();
        // Each null field becomes an empty string, so the text views never receive null and show
        // blank instead.
        helper.setText(R.id.flow_name_tv, userName == null ? "" : userName)
                .setText(R.id.flow_type_tv, type == null ? "" : type)
                .setText(R.id.flow_time_tv, time == null ? "" : time)
                .setText(R.id.flow_content_tv, content == null ? "" : content);

        ImageView headIv = (ImageView) helper.getView(R.id.flow_head_iv);
        String headUrl = item.getUserImg();
        // The avatar path is made absolute before loading, with default_head_image passed
        // alongside it.
        GlideUtils.loadCircleImage(mContext, headIv, CommonUtils.getAbsoluteUrl(headUrl)
                , R.drawable.default_head_image);

        // getAdapterPosition is zero-based, hence the plus one. For example, with four items,
        // positions 0 to 2 keep the line and position 3 satisfies 3 + 1 == 4, so its line is
        // hidden.
        if (helper.getAdapterPosition() + 1 == getItemCount()) {  //为最后一个
            helper.getView(R.id.flow_line).setVisibility(View.GONE);
        }
    }
}
