/*
 * Lists departments, showing only each Dept's name in tv_dept_name. The adapter keeps no state
 * beyond the list that the base class holds.
 */
package com.daltara.ejingwu.standard.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Dept;

import java.util.List;

public class ChooseHandleUnitAdapter extends BaseQuickAdapter<Dept, BaseViewHolder> {

    public ChooseHandleUnitAdapter(int layoutResId, List<Dept> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Dept item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, Dept item) {
        // Only the name is bound, and no other Dept field reaches the row.
        helper.setText(R.id.tv_dept_name, item.getName());
    }
}
