/*
 * Lists RegisterUserInfoBean entries as rows showing a name and a phone number. The constructor
 * takes only a layout, so the base adapter starts with no data list passed in.
 */
package com.daltara.ejingwu.standard.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.RegisterUserInfoBean;

/**
 * @功能:占用单位负责人 adapter
 */

public class OccupancyListAdapter extends BaseQuickAdapter {
    public OccupancyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each element must be a RegisterUserInfoBean, or this cast throws a ClassCastException.
        convertOccupancy(helper, (RegisterUserInfoBean) item);
    }

    protected void convertOccupancy(BaseViewHolder helper, RegisterUserInfoBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone, item.getCellphone());
    }
}
