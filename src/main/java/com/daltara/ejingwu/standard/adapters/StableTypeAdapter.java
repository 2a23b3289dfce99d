/*
 * Shows DictionaryBean entries in a BaseQuickAdapter list by putting each bean's name into the
 * view with id tv. Any item that is not a DictionaryBean fails the cast in convert, and subclasses
 * can override the protected bindItem to fill rows differently.
 */
package com.daltara.ejingwu.standard.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

public class StableTypeAdapter extends BaseQuickAdapter {

    /**
     * Only subclasses or classes in this package can call this protected constructor.
     */
    protected StableTypeAdapter() {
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
