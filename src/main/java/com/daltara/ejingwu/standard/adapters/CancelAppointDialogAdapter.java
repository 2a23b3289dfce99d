/*
 * Lists plain strings one per row, writing each string into the row's tv_item text view, and keeps
 * no state of its own.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;

import java.util.List;

public class CancelAppointDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CancelAppointDialogAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, String item) {
        // tv_item must exist in the layout passed to the constructor, because the view is looked
        // up through the holder on every bind.
        TextView itemView = helper.getView(R.id.tv_item);
        itemView.setText(item);

    }


}
