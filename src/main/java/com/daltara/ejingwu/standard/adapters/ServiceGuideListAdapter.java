/*
 * Shows ServiceGuideListBean entries as plain rows with only the title. convert casts each item
 * and hands it to convertServiceGuide.
 */
package com.daltara.ejingwu.standard.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;

import java.util.List;

/**
 * 功能：服务指南 adapter
 */

public class ServiceGuideListAdapter extends BaseQuickAdapter {

    public ServiceGuideListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each element must be a ServiceGuideListBean, or this cast throws a ClassCastException.
        convertServiceGuide(helper, (ServiceGuideListBean) item);
    }

    protected void convertServiceGuide(BaseViewHolder helper, ServiceGuideListBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
