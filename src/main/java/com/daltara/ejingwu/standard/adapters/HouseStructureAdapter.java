/*
 * Shows dictionary entries as plain text rows, putting each entry's name into the view with id tv.
 */
package com.daltara.ejingwu.standard.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

public class HouseStructureAdapter extends BaseQuickAdapter {

    /**
     * Protected, with layout id 0 and no data list. It can only be created from this package or
     * from a subclass.
     */
    protected HouseStructureAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindData(helper,(DictionaryBean) bean);
    }

    protected void bindData(BaseViewHolder holder, final DictionaryBean bean) {
        TextView tv = holder.getView(R.id.tv);
        tv.setText(bean.getName());
    }
}
