/*
 * Fills a BaseQuickAdapter list of dictionary entries by writing each DictionaryBean's name into
 * the view with id tv. convert casts every item, so the list may hold only DictionaryBean objects,
 * and bindItem is protected so a subclass can change how a row is filled.
 */
package com.daltara.ejingwu.standard.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

public class StableAddressAdapter extends BaseQuickAdapter {

    /**
     * Being protected, the constructor lets only subclasses and classes in this package create an
     * instance.
     */
    protected StableAddressAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder baseHelper, Object item) {

        DictionaryBean bean = (DictionaryBean) item;
        bindItem(baseHelper, bean);


    }

    protected void bindItem(BaseViewHolder baseHelper, DictionaryBean bean) {

        TextView tv = baseHelper.getView(R.id.tv);
        tv.setText(bean.getName());
    }
}
