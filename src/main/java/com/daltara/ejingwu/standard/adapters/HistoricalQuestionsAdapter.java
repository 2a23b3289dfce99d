/*
 * Renders a list of questions with their replies. Each row shows the asker's round avatar, name,
 * formatted time, text and department name, followed by the reply block. The status value decides
 * whether the reply block or the no-answer placeholder is visible. Tapping the department name
 * forwards the whole message to a listener set through setListener, which can be set after the
 * adapter is built.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class HistoricalQuestionsAdapter extends BaseQuickAdapter {
    /**
     * Null until setListener is called, and department taps are dropped until then.
     */
    private OnDeptClickListener listener;

    public HistoricalQuestionsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindData(helper,(MessageInfo) bean);
    }

    public void setListener(OnDeptClickListener listener) {
        this.listener = listener;
    }

    protected void bindData(BaseViewHolder holder, final MessageInfo info) {
        View replyLayout=holder.getView(R.id.reply_layout);
        View noAnswerLayout=holder.getView(R.id.no_answer_layout);
        int status=info.getStatus();
        // Only status 1 counts as answered; any other value, such as 0, shows the no-answer
        // layout. Each branch sets both views, so a recycled row does not keep the previous row's
        // visibility.
        if(status==1){
            replyLayout.setVisibility(View.VISIBLE);
            noAnswerLayout.setVisibility(View.GONE);
        }else{
            replyLayout.setVisibility(View.GONE);
            noAnswerLayout.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.request_name,info.getRealName());
        ImageView ivRequest = holder.getView(R.id.request_img);
        GlideUtils.loadCircleImage(holder.getConvertView().getContext(), ivRequest, CommonUtils.getAbsoluteUrl(info.getUserImg()), R.drawable.default_head_image);
        holder.setText(R.id.request_time,DateUtil.formatDate(info.getTime()));
        holder.setText(R.id.request_content,info.getContent());
        // Assumes every message carries a department, because getDept() is dereferenced directly
        // while binding.
        holder.setText(R.id.tv_police_room_name,info.getDept().getName());
        holder.setOnClickListener(R.id.tv_police_room_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDeptClick(info);
                }
            }
        });
        // Reply fields are filled for every row, even when the reply block is hidden. The name
        // line joins the job name and real name with a full-width colon.
        holder.setText(R.id.reply_name,info.getReplyUserJobName()+"："+info.getReplyRealName());
        ImageView ivReply = holder.getView(R.id.reply_img);
        GlideUtils.loadCircleImage(holder.getConvertView().getContext(), ivReply, CommonUtils.getAbsoluteUrl(info.getReplyUserImg()), R.drawable.default_head_image);
        holder.setText(R.id.reply_time,DateUtil.formatDate(info.getReplyTime()));
        holder.setText(R.id.reply_content,info.getReplyContent());

    }

    public interface OnDeptClickListener {
        void onDeptClick(MessageInfo bean);
    }
}
