/*
 * Binds mailbox rows with a title and the formatted message time. In mode 0 it also shows an
 * opened marker for messages whose open flag is nonzero.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class MailBoxAdapter extends BaseQuickAdapter {

    /**
     * A value of 0 enables the opened marker; any other value hides it on every row.
     */
    private int mode;

    public MailBoxAdapter(int layoutResId, List<MessageInfo> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindData(helper, (MessageInfo) bean);
    }


    protected void bindData(BaseViewHolder holder, final MessageInfo bean) {
        TextView title = holder.getView(R.id.mailbox_title_tv);
        TextView time = holder.getView(R.id.mailbox_time_tv);
        title.setText(bean.getTitle());
        time.setText(DateUtil.formatDate(bean.getTime()));
        View hasOpened = holder.getView(R.id.has_opened_tv);
        if (mode == 0) {
            // An open flag of 0 hides the marker and any other value, such as 1, shows it. Both
            // branches set visibility, so recycled rows do not keep a stale state.
            if (bean.getOpen() == 0) {
                hasOpened.setVisibility(View.GONE);
            } else {
                hasOpened.setVisibility(View.VISIBLE);
            }
        } else {
            hasOpened.setVisibility(View.GONE);
        }
    }

}
