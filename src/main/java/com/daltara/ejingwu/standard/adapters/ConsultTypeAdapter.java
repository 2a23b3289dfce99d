/*
 * Lists dictionary entries by writing each DictionaryBean's name into the row's tv text view, and
 * keeps no state of its own.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

import java.util.List;

public class ConsultTypeAdapter extends BaseQuickAdapter<DictionaryBean, BaseViewHolder> {

    public ConsultTypeAdapter(@LayoutRes int layoutResId, @Nullable List<DictionaryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DictionaryBean item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, DictionaryBean item) {
        // Only the name is shown. Any selected-item highlight has to be applied outside this
        // adapter.
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item.getName());

    }
}
