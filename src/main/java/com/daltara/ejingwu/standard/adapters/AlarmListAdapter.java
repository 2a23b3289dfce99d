/*
 * Binds each AlarmInfo to a list row showing the reporter's round avatar, a time, name, phone, a
 * delegate label and the description. The alarm status and the logged-in user decide which time is
 * shown and whether the label appears.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class AlarmListAdapter extends BaseQuickAdapter<AlarmInfo, BaseViewHolder> {

    public AlarmListAdapter(@LayoutRes int layoutResId, @Nullable List<AlarmInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmInfo item) {
        bindAlarm(helper, item);
    }

    protected void bindAlarm(BaseViewHolder helper, AlarmInfo item) {
        ImageView imageView = helper.getView(R.id.alarm_item_icon);
        String userImage = item.getAlertUserImg();
        GlideUtils.loadCircleImage(mContext, imageView, CommonUtils.getAbsoluteUrl(userImage),
                R.drawable.default_head_image);
        // Status 0 or 2 shows the alert time; any other status shows the last update time.
        if (item.getStatus() == 0 || item.getStatus() == 2) {
            helper.setText(R.id.alarm_item_time, item.getAlertTime());
        } else {
            helper.setText(R.id.alarm_item_time, item.getUpdateTime());
        }
        helper.setText(R.id.alarm_item_name, item.getAlertUserRealname());
        helper.setText(R.id.alarm_item_phone, item.getCellphone());
        TextView textView = helper.getView(R.id.alarm_item_delegate);
        // The delegate label shows only for status 2, and is hidden again when the alarm's current
        // police id equals the logged-in user's id. For example, a status 2 alarm whose curPolice
        // id matches uid shows no label.
        boolean isVisible = item.getStatus() == 2;
        textView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        String uid = UserInfoHelper.getInstance().getUser().getId();
        AlarmInfo.CurPoliceBean curPoliceBean = item.getCurPolice();
        if (curPoliceBean != null && uid != null && uid.equals(curPoliceBean.getIdX())) {
            textView.setVisibility(View.GONE);
        }
        String content = item.getDescription();
        // A null or empty description falls back to the no_content_msg string.
        if (TextUtils.isEmpty(content)) {
            content = mContext.getString(R.string.no_content_msg);
        }
        helper.setText(R.id.alarm_item_content, content);
    }

}
