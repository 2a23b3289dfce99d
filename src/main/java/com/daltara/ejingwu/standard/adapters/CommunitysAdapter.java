/*
 * Lists communities by writing each CommunitysBean's name into the row's tv text view, and keeps
 * no state of its own.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.CommunitysBean;

import java.util.List;

public class CommunitysAdapter extends BaseQuickAdapter<CommunitysBean, BaseViewHolder> {

    public CommunitysAdapter(@LayoutRes int layoutResId, @Nullable List<CommunitysBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommunitysBean item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, CommunitysBean item) {
        // Only the name is read, and tv must exist in the layout given to the constructor.
        TextView itemView = helper.getView(R.id.tv);
        itemView.setText(item.getName());
    }
}
