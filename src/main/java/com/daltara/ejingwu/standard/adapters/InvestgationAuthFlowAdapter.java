/*
 * Renders the log entries of an investigation as a vertical timeline. Each entry shows the user
 * name, title, time, description and round avatar. The connector line is hidden on the last row.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.InvestigationInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class InvestgationAuthFlowAdapter extends BaseQuickAdapter {


    public InvestgationAuthFlowAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindData(helper,(InvestigationInfo.ClueLogsBean) bean);
    }

    protected void bindData(BaseViewHolder holder, final InvestigationInfo.ClueLogsBean bean) {
        String name = bean.getUserName();
        String type = bean.getTitle();
        String time = bean.getCreateTime();
        String content = bean.getDescription();
        // Null fields are turned into empty strings before they reach setText, so a missing value
        // shows as blank text.
        holder.setText(R.id.flow_name_tv,name!=null?name:"")
                .setText(R.id.flow_type_tv,type!=null?type:"")
                .setText(R.id.flow_time_tv,time!=null?time:"")
                .setText(R.id.flow_content_tv,content!=null?content:"");
        ImageView imgHead = holder.getView(R.id.flow_head_iv);
        String img = bean.getUserImg();
        GlideUtils.loadCircleImage(mContext,imgHead, CommonUtils.getAbsoluteUrl(img),R.drawable.default_head_image);
        // The adapter position is compared with the item count. For example, with 4 items,
        // position 3 gives 3 + 1 == 4, so that row hides its connector line.
        int position = holder.getAdapterPosition();
        if(position+1==getItemCount()){
            holder.getView(R.id.flow_line).setVisibility(View.GONE);
        }
    }
}
