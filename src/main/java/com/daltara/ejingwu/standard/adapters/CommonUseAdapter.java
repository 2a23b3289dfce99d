/*
 * Draws a list of shortcut entries. Each item is an image resource id, and its title comes from
 * the titleResIds array at the same adapter position. Rows at positions 2, 3 and 4 may show a
 * badge count taken from ProcessingListBean. setTitleResIds must supply an array at least as long
 * as the data before binding starts, and neither setter refreshes the list.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ProcessingListBean;

import java.util.List;

public class CommonUseAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Title string ids indexed by adapter position, kept parallel to the icon ids in the data
     * list.
     */
    private Integer[] titleResIds;
    /**
     * Source of the badge counts. While it is null, the badge views are not touched at all.
     */
    private ProcessingListBean processingInfo;

    public CommonUseAdapter(@LayoutRes int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, Integer item) {
        // Position, not the item, ties the icon to its title and badge. Reordering the data
        // without reordering titleResIds misaligns them, and a position beyond the array's end
        // throws.
        int position = helper.getAdapterPosition();
        ImageView iv = (ImageView) helper.getView(R.id.iv);
        TextView tv = (TextView) helper.getView(R.id.tv);
        iv.setImageResource(item);
        tv.setText(titleResIds[position]);
        TextView count = (TextView) helper.getView(R.id.count);
        // With no processingInfo, no visibility is set, so the badge keeps its layout default or
        // the state left by a recycled row.
        if (processingInfo != null) {
            setBadgeCount(count, position);
        }

    }

    private void setBadgeCount(TextView count, int position) {
        // Position 2 shows the consult count, 3 the message count and 4 the study count, while
        // every other position hides the badge. A count of 0 or less also hides it: messageCount 5
        // at position 3 shows "5", and messageCount 0 makes the badge INVISIBLE while it still
        // takes up its space.
        switch (position) {
            case 2:
                int counselCount = processingInfo.getConsultCount();
                if (counselCount > 0) {
                    count.setVisibility(View.VISIBLE);
                    count.setText(String.valueOf(counselCount));
                } else {
                    count.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                int messageCount = processingInfo.getMessageCount();
                if (messageCount > 0) {
                    count.setVisibility(View.VISIBLE);
                    count.setText(String.valueOf(messageCount));
                } else {
                    count.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                int studyCount = processingInfo.getStudyCount();
                if (studyCount > 0) {
                    count.setVisibility(View.VISIBLE);
                    count.setText(String.valueOf(studyCount));
                } else {
                    count.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                count.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setTitleResIds(Integer[] titleResIds) {
        this.titleResIds = titleResIds;

    }

    public void setProcessingInfo(ProcessingListBean processingInfo) {
        this.processingInfo = processingInfo;
    }
}
