/*
 * Renders DictionaryBean entries as online-service rows. Each row has the same fixed small icon
 * and shows the entry's name as its title.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * @功能:在线办事列表
 */

public class OnlineServiceListAdapter extends BaseQuickAdapter {


    public OnlineServiceListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertOnlineService(helper, (DictionaryBean) item);
    }

    protected void convertOnlineService(BaseViewHolder helper, DictionaryBean item) {
        // The icon view is found through the row's root view, and that view's Context is used for
        // the Glide load instead of the adapter's mContext.
        View view = helper.getConvertView();
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        // The drawable is a constant, so the icon never depends on the item. Only the title
        // changes from row to row.
        GlideUtils.loadImage(view.getContext(), R.drawable.icon_work_online_small, iv_icon);
        helper.setText(R.id.tv_title, item.getName());
    }

}
