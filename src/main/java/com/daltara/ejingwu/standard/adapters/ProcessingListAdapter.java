package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ToDoListBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

public class ProcessingListAdapter extends BaseQuickAdapter {


    public ProcessingListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertProcessing(helper, (ToDoListBean) item);
    }

    protected void convertProcessing(BaseViewHolder helper, ToDoListBean item) {
        ImageView view = (ImageView) helper.getView(R.id.iv_head_image);
        Context context = helper.getConvertView().getContext();
        // The item's own image is requested first. For study items a second load on the same view
        // follows below.
        GlideUtils.loadImage(context, CommonUtils.getAbsoluteUrl(item.getImage()), R.drawable.default_rectangle_pic, view);
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_time, DateUtil.formatDate(item.getUpdateTime()));
        // type值: consult， message，study，auth， netWork
        String type = item.getTypeCode();
        // The label starts empty, so a null or unrecognized typeCode clears the label instead of
        // keeping a recycled row's text.
        String typeString = "";
        // The literal is the receiver of equals, so a null typeCode matches no branch and does not
        // throw. Matching is case-sensitive: "netWork" gives the online_work label, but "network"
        // gives an empty one.
        if ("consult".equals(type)) {
            typeString = context.getString(R.string.consult_service);
        } else if ("message".equals(type)) {
            typeString = context.getString(R.string.comment);
        } else if ("study".equals(type)) {
            typeString = context.getString(R.string.i_learn);
            GlideUtils.loadImage(context, R.drawable.default_pic_policy_drumbeating, view);
        } else if ("auth".equals(type)) {
            typeString = mContext.getString(R.string.setting_auth);
        } else if ("netWork".equals(type)) {
            typeString = mContext.getString(R.string.online_work);
        }
        helper.setText(R.id.tv_event_type, typeString);
    }
}
