/*
 * Lists information items as rows that show only their title in problem_title_tv.
 */
package com.daltara.ejingwu.standard.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.InformationBean;

import java.util.List;

public class CommonProblemAdapter extends BaseQuickAdapter<InformationBean, BaseViewHolder> {
    public CommonProblemAdapter(int layoutResId, List<InformationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InformationBean item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, InformationBean item) {
        // Only the title is bound, and this adapter sets no click or detail handling of its own.
        TextView titleTv = (TextView) helper.getView(R.id.problem_title_tv);
        titleTv.setText(item.getTitle());
    }
}
