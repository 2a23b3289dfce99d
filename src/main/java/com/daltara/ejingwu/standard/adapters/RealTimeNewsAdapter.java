/*
 * Binds InformationBean news items to rows showing a summary image, a title and the formatted
 * update time. The numeric info type only chooses which fallback drawable is handed to the image
 * loader along with the absolute summary-image URL.
 */
package com.daltara.ejingwu.standard.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * 功能：热点新闻 adapter
 */

public class RealTimeNewsAdapter extends BaseQuickAdapter {

    public RealTimeNewsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertNews(helper, (InformationBean) item);
    }

    protected void convertNews(BaseViewHolder helper, InformationBean item) {
        // default_pic_image stays the fallback for types that have no branch, such as 4, 6, 9 or
        // any value above 10.
        int infoTypeIcon = R.drawable.default_pic_image;
        int infoType = item.getInfoType();
        // The branches are exclusive and order-independent. For example, infoType 8 selects
        // default_pic_policy_drumbeating, and 7 still matches its branch even though it is tested
        // last.
        if (infoType == 1) {
            infoTypeIcon = R.drawable.default_pic_alart_notice;
        } else if (infoType == 2) {
            infoTypeIcon = R.drawable.default_pic_assist_notice;
        } else if (infoType == 3) {
            infoTypeIcon = R.drawable.default_pic_community_dynamic;
        } else if (infoType == 5) {
            infoTypeIcon = R.drawable.default_pic_interaction_knowledge;
        } else if (infoType == 8) {
            infoTypeIcon = R.drawable.default_pic_policy_drumbeating;
        } else if (infoType == 10) {
            infoTypeIcon = R.drawable.default_policy_elaborating;
        } else if (infoType == 7) {
            infoTypeIcon = R.drawable.default_hot_news;
        }
        ImageView ivImage = (ImageView) helper.getConvertView().findViewById(R.id.iv_image);
        // The summary image path is made absolute, and the type-based drawable chosen above is
        // passed with it to the loader.
        GlideUtils.loadImage(helper.getConvertView().getContext(), CommonUtils.getAbsoluteUrl(item.getSummaryImg()), infoTypeIcon, ivImage);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_create_time, DateUtil.formatDate(item.getUpdateTime()));
    }
}
