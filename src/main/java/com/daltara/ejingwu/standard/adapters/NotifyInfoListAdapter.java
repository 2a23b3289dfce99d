/*
 * Binds NotifyInfoBean notifications to list rows. convert casts each item and passes it to
 * convertNotifyInfo, which sets the title, the message, an unread marker, the year-month-day
 * creation date, a type icon and the visibility of the date frame. The icon starts as the bean's
 * message-type icon and is replaced with a dedicated drawable when the title equals the
 * note_taking string resource.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.NotifyInfoBean;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * 功能：通知 adapter
 */

public class NotifyInfoListAdapter extends BaseQuickAdapter {
    public NotifyInfoListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertNotifyInfo(helper, (NotifyInfoBean) item);
    }

    protected void convertNotifyInfo(BaseViewHolder helper, NotifyInfoBean item) {
        // The views are looked up before the null check, so a null item changes nothing and the
        // row keeps what it last showed.
        ImageView iv_info = (ImageView) helper.getView(R.id.iv_info_type);
        TextView tv_info_time = (TextView) helper.getView(R.id.tv_info_time);
        TextView tv_info_title = (TextView) helper.getView(R.id.tv_info_title);
        TextView tv_info_content = (TextView) helper.getView(R.id.tv_info_content);
        TextView red_icon = (TextView) helper.getView(R.id.red_icon);
        FrameLayout fl_layout_time = (FrameLayout) helper.getView(R.id.fl_info_time);
        if (item != null) {
            helper.setText(R.id.tv_info_title, item.getTitle());  //标题
            helper.setText(R.id.tv_info_content, item.getMessage());  //消息内容
            // Only a readFlg of exactly 1 hides the red marker. A value of 0 or any other value
            // shows it.
            if (item.getReadFlg() == 1) {  //是否已读
                red_icon.setVisibility(View.GONE);
            } else {
                red_icon.setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_info_time, DateUtil.formatYearMonthDay(item.getCreateTimeStmap()));
            GlideUtils.loadImage(mContext, item.getIconIdByMsgType(), iv_info);
            //note_taking 标题使用专用图标
            if (mContext.getString(R.string.note_taking).equals(item.getTitle())) {
                GlideUtils.loadImage(mContext, R.drawable.icon_note_taking, iv_info);
            }
            // The date frame is set to shown or hidden on every bind, so a recycled row never
            // keeps the previous item's date visibility.
            fl_layout_time.setVisibility(item.isShowTime() ? View.VISIBLE : View.GONE);
        }
    }

}
