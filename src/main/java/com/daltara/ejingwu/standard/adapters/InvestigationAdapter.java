/*
 * Binds investigation rows with a title, a time chosen by the list type and a round thumbnail. It
 * also shows a delegate marker only in type 0 lists, for items waiting to be solved that are
 * delegated to someone other than the signed-in user.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.InvestigationInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class InvestigationAdapter extends BaseQuickAdapter {
    /**
     * Fixed at construction. A value of 1 selects the release time and any other value the latest
     * clue time. Only 0 allows the delegate marker to appear.
     */
    private final int type;

    public InvestigationAdapter(@LayoutRes int layoutResId, @Nullable List<InvestigationInfo> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindData(helper, (InvestigationInfo) bean);
    }

    protected void bindData(BaseViewHolder holder, final InvestigationInfo bean) {
        holder.setText(R.id.title, bean.getTitle())
                .setText(R.id.time, type == 1 ? bean.getReleaseTime() : bean.getLatestClueTime());
        ImageView iv = holder.getView(R.id.iv);
        GlideUtils.loadCircleImage(mContext, iv, CommonUtils.getAbsoluteUrl(bean.getThumbnail()), R.drawable.default_head_image);
        View delegateView = holder.getView(R.id.alarm_item_delegate);
        // Expects a non-null status code, since equals is called on it. The delegate-user check
        // runs only after the status matches.
        if (type == 0 && bean.getStatusCode().equals("waitSolve") && !TextUtils.isEmpty(bean.getDelegateUser())) {
            // Compares the signed-in user's id with the delegate id. The marker is hidden when
            // they match and shown when the item is delegated to another user.
            if (UserInfoHelper.getInstance().getUser().getId().equals(bean.getDelegateUser())) {
                delegateView.setVisibility(View.GONE);
            } else {
                delegateView.setVisibility(View.VISIBLE);
            }
        } else {
            delegateView.setVisibility(View.GONE);
        }
    }
}
