/*
 * Lists fire check records with the check date, the company name and a confirmation status whose
 * color follows the state.
 */
package com.daltara.ejingwu.standard.adapters;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.FireCheckInfoBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class FireCheckHistoryAdapter extends BaseQuickAdapter<FireCheckInfoBean, BaseViewHolder> {
    public FireCheckHistoryAdapter(int layoutResId, List<FireCheckInfoBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, FireCheckInfoBean item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, FireCheckInfoBean item) {
        // createTime is parsed to a long and reformatted as year-month-day, so the time of day is
        // not shown.
        helper.setText(R.id.tv_time, DateUtil.formatYearMonthDay(DateUtil.dateToLong(item.getCreateTime())));
        helper.setText(R.id.tv_company_name, item.getCompanyName());
        // State 0 reads 未确认 in red, and any other state, for example 1, reads 已确认 in blue.
        helper.setText(R.id.tv_status, item.getState() == 0 ? "未确认" : "已确认");
        helper.setTextColor(R.id.tv_status, item.getState() == 0 ? Color.parseColor("#ff0000") : Color.parseColor("#0000ff"));

    }
}
