/*
 * Lists fire-related applications with their creation time, catalog name and a result label. The
 * label's text and color both come from a switch on the item's status code string.
 */
package com.daltara.ejingwu.standard.adapters;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.FireApplyHistoryBean;

import java.util.List;

public class FireApplyHistoryAdapter extends BaseQuickAdapter<FireApplyHistoryBean, BaseViewHolder> {
    public FireApplyHistoryAdapter(int layoutResId, List<FireApplyHistoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FireApplyHistoryBean item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, FireApplyHistoryBean item) {
        helper.setText(R.id.tv_apply_time, item.getCreateTime());
        helper.setText(R.id.tv_apply_matter, item.getApplyCatelogName());
        String statusCode = item.getStatusCode();
        // Red and empty text are the defaults, so a code that matches no case shows a blank label.
        int color = Color.parseColor("#FA1F1F");
        String text = "";
        // A null code is mapped to "" because switching on a null String throws
        // NullPointerException. "" then matches no case.
        switch (statusCode == null ? "" : statusCode) {
            // waitSubmit and hasReject both print 已驳回, but in different colors: red for waitSubmit
            // and green for hasReject.
            case "waitSubmit":
                text = "已驳回";
                color = Color.parseColor("#FA1F1F");
                break;
            case "waitAudit":
                text = "待审核";
                color = Color.parseColor("#FA1F1F");
                break;
            case "waitDo":
                text = "待办理";
                color = Color.parseColor("#FA1F1F");
                break;
            case "waitApprase":
                text = "待评价";
                color = Color.parseColor("#FA1F1F");
                break;
            case "hasApprase":
                text = "已评价";
                color = Color.parseColor("#19CF94");
                break;
            case "waitDate":
                text = "待预约";
                color = Color.parseColor("#FA1F1F");
                break;
            // hasInvalid is the only code drawn in blue.
            case "hasInvalid":
                text = "已失效";
                color = Color.parseColor("#6abbea");
                break;
            case "hasReject":
                text = "已驳回";
                color = Color.parseColor("#19CF94");
                break;
        }
        helper.setText(R.id.tv_apply_result, text);
        helper.setTextColor(R.id.tv_apply_result, color);
        item.getRejectReason();
    }
}
