/*
 * Lists application catalog entries one per row, showing only each ApplyCatelogBean's name in
 * tv_title. The adapter keeps no state of its own.
 */
package com.daltara.ejingwu.standard.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ApplyCatelogBean;

import java.util.List;

public class FireListAdapter extends BaseQuickAdapter<ApplyCatelogBean, BaseViewHolder> {

    public FireListAdapter(int layoutResId, List<ApplyCatelogBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ApplyCatelogBean item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, ApplyCatelogBean item) {
        // Only the catalog name is bound, and no other field of the bean reaches the row.
        helper.setText(R.id.tv_title,item.getApplyCatelogName());


    }
}
