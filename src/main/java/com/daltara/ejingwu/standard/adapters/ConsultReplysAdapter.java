/*
 * Shows the replies to one consultation message. Each row gets the replier's name, the formatted
 * reply time, the content and a round avatar. The parent MessageInfo given at construction is
 * shared by all rows and is passed on when a row's edit link opens ConsultReplyActivity. Whether
 * the link shows is decided on every bind from the reply and from the logged-in user's department
 * level.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.ConsultReplyActivity;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.bean.MessageReply;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * @描述 回复适配器
 */
public class ConsultReplysAdapter extends BaseQuickAdapter<MessageReply, BaseViewHolder> {
    /**
     * The parent message of every reply. When it is null, no row offers editing.
     */
    private final MessageInfo messageInfo;

    public ConsultReplysAdapter(@LayoutRes int layoutResId, @Nullable List<MessageReply> data,
                                MessageInfo messageInfo) {
        super(layoutResId, data);
        this.messageInfo = messageInfo;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MessageReply item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, MessageReply item) {
        helper.setText(R.id.consult_reply_name, item.getReplyRealName())
                .setText(R.id.consult_reply_time, DateUtil.formatDate(item.getReplyTime()))
                .setText(R.id.consult_reply_content, item.getReplyContent());
        ImageView headImg = (ImageView) helper.getView(R.id.consult_reply_head);
        // The stored avatar path is made absolute before loading, and default_head_image is passed
        // as the fallback image.
        String imgPath = CommonUtils.getAbsoluteUrl(item.getReplyUserImg());
        GlideUtils.loadCircleImage(mContext, headImg, imgPath, R.drawable.default_head_image);
        // The link is hidden first on every bind, so a recycled holder that showed it for an
        // earlier reply does not keep it.
        helper.getView(R.id.consult_answer_change_tv).setVisibility(View.GONE);

        // The level is read through user and dept, so a missing one throws here. The catch prints
        // the trace, and the link stays hidden because it was already set to GONE.
        try {
            int level = UserInfoHelper.getInstance().getUser().getDept().getLevel();
            // All four conditions must hold: a parent message exists, the reply type is 2, the
            // user's dept level is 5 and the reply level is 6. For example, a level 5 user sees
            // the link on a type 2, level 6 reply, while a level 4 user does not.
            if (messageInfo != null && item.getType() == 2 && level == 5 && item.getLevel() == 6) {
                //显示"修改回复"
                helper.getView(R.id.consult_answer_change_tv).setVisibility(View.VISIBLE);
                // Each bind sets a new listener that replaces the earlier one on this view. The
                // listener captures this row's item, so its id goes into the intent.
                helper.getView(R.id.consult_answer_change_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks for which CommonUtils.isFastDoubleClick returns true are dropped.
                        if (!CommonUtils.isFastDoubleClick()) {
                            //跳转到回复页面
                            Intent intent = new Intent(mContext, ConsultReplyActivity.class);
                            // These extra keys must match the ones ConsultReplyActivity reads when
                            // opened to change an existing reply.
                            intent.putExtra("isChange", true);
                            intent.putExtra("data", messageInfo);
                            intent.putExtra("messageReplyId", item.getId());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
