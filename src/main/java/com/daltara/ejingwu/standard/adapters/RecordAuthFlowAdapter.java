/*
 * Draws each AlarmRecordInfo.LogsBean entry as one step of a record-review timeline. The user
 * name, title, creation time and description fill the text views, and the avatar loads as a circle
 * from its absolute URL. The connecting line is hidden on the step at the last adapter position.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmRecordInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * @功能:备案审核流程适配器
 */

public class RecordAuthFlowAdapter extends BaseQuickAdapter {

    public RecordAuthFlowAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertRecordFlow(helper, (AlarmRecordInfo.LogsBean) item);
    }

    protected void convertRecordFlow(BaseViewHolder helper, AlarmRecordInfo.LogsBean item) {
        String userName = item.getUserName();
        // This local holds the log title, which is shown in the type view. The timestamp text
        // comes from createTime instead.
        String time = item.getTitle();
        String createTime = item.getCreateTime();
        String content = item.getDescription();
        // Each null field becomes an empty string, so the text views never receive null and show
        // blank instead.
        helper.setText(R.id.flow_name_tv, userName == null ? "" : userName)
                .setText(R.id.flow_type_tv, time == null ? "" : time)
                .setText(R.id.flow_time_tv, createTime == null ? "" : createTime)
                .setText(R.id.flow_content_tv, content == null ? "" : content);

        ImageView headIv = (ImageView) helper.getView(R.id.flow_head_iv);
        String headUrl = item.getUserImg();
        // The avatar path is made absolute before loading, with default_head_image passed
        // alongside it.
        GlideUtils.loadCircleImage(mContext, headIv, CommonUtils.getAbsoluteUrl(headUrl)
                , R.drawable.default_head_image);

        // getAdapterPosition is zero-based, hence the plus one. For example, with three items,
        // only position 2 satisfies 2 + 1 == 3 and hides its line.
        if (helper.getAdapterPosition() + 1 == getItemCount()) {  //为最后一个
            helper.getView(R.id.flow_line).setVisibility(View.GONE);
        }
    }
}
