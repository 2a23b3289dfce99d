/*
 * Renders service-guide search results as rows showing each item's title. Rows whose flag is set
 * also show the subject name and a divider above it, so these appear only on flagged rows.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;

import java.util.List;

public class SearchGuideAdapter extends BaseQuickAdapter {

    public SearchGuideAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertSearchGuide(helper, (ServiceGuideListBean) item);
    }

    protected void convertSearchGuide(BaseViewHolder helper, ServiceGuideListBean item) {
        TextView typeTv = (TextView) helper.getView(R.id.type_tv);
        TextView subTypeTv = (TextView) helper.getView(R.id.sub_type_tv);
        View typeSpitView = helper.getView(R.id.type_spit);
        // Both branches set visibility explicitly, so a recycled row never keeps the previous
        // item's subject header or divider.
        if (item.getFlag()) {
            typeSpitView.setVisibility(View.VISIBLE);
            typeTv.setVisibility(View.VISIBLE);
            typeTv.setText(item.getSubjectName());
        } else {
            typeTv.setVisibility(View.GONE);
            typeSpitView.setVisibility(View.GONE);
        }
        // The title is set for every row, whether or not the flag is set.
        subTypeTv.setText(item.getTitle());
    }
}
