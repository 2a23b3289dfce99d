/*
 * Binds information items. Each row gets an image with a placeholder chosen by info type, a title
 * and a formatted update time. Type 8 rows then show an unread red dot; every other type shows a
 * pinned-to-top icon.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class InformationAdapter extends BaseQuickAdapter {

    public InformationAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindData(helper,(InformationBean) bean);
    }

    protected void bindData(BaseViewHolder holder, final InformationBean bean) {
        int infoType = bean.getInfoType();
        // The generic picture is the fallback. For example, type 3 selects the community-dynamic
        // picture, while types without a branch, such as 4, 6 or 9, keep the generic one. Each
        // value matches at most one branch, so the order of the checks does not matter.
        int defaultId=R.drawable.default_pic_image;
        if(infoType==1){
            defaultId=R.drawable.default_pic_alart_notice;
        }else if (infoType==2){
            defaultId=R.drawable.default_pic_assist_notice;
        }else if(infoType==3){
            defaultId=R.drawable.default_pic_community_dynamic;
        }else if(infoType==5){
            defaultId=R.drawable.default_pic_interaction_knowledge;
        }else if(infoType==8){
            defaultId=R.drawable.default_pic_policy_drumbeating;
        }else if(infoType==10){
            defaultId=R.drawable.default_policy_elaborating;
        }else if(infoType==7){
            defaultId=R.drawable.default_hot_news;
        }
        ImageView ivImage = holder.getView(R.id.iv_image);
        // The placeholder chosen above is shown when the summary image is missing or fails to
        // load.
        GlideUtils.loadImage(holder.getConvertView().getContext(),CommonUtils.getAbsoluteUrl(bean.getSummaryImg()),defaultId,ivImage);
        holder.setText(R.id.tv_title,bean.getTitle());
        holder.setText(R.id.tv_create_time, DateUtil.formatDate(bean.getUpdateTime()));
        // For type 8, a read flag of 1 hides the red dot and any other value shows it. All other
        // types use the uptop time instead: 0 hides the top icon and any nonzero value shows it.
        if(infoType==8){
            TextView tvRedIcon=holder.getView(R.id.red_icon_tv);
            int isReaded=bean.getCurrentUserRead();
            if(isReaded==1){
                tvRedIcon.setVisibility(View.GONE);
            }else {
                tvRedIcon.setVisibility(View.VISIBLE);
            }
        }else{
            ImageView ivTopIcon = holder.getView(R.id.iv_top_icon);
            // The icon resource is set on every bind, not only when the icon becomes visible.
            ivTopIcon.setImageResource(R.drawable.icon_top_of_page);
            if(bean.getUptopTime()==0){
                ivTopIcon.setVisibility(View.GONE);
            }else {
                ivTopIcon.setVisibility(View.VISIBLE);
            }
        }

    }
}
