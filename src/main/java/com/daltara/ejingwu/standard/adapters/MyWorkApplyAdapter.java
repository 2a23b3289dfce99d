/*
 * Shows each CertificateBean as a row with its formatted creation time and a status label. The
 * label's text and color come from two parallel string-array resources, both indexed by the item's
 * auth status.
 */
package com.daltara.ejingwu.standard.adapters;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

/**
 * @功能:我的用工申请 adapter
 */

public class MyWorkApplyAdapter extends BaseQuickAdapter {

    public MyWorkApplyAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertWorkApply(helper, (CertificateBean) item);
    }

    protected void convertWorkApply(BaseViewHolder helper, CertificateBean item) {
        // The content and color arrays are parallel: one index selects a label and its color
        // string. Both arrays need an entry for every authStatus value and at least eight entries
        // for the index-7 case below, or an ArrayIndexOutOfBoundsException is thrown.
        String[] content = helper.getConvertView().getResources().getStringArray(R.array.my_work_apply_string);
        String[] color = helper.getConvertView().getResources().getStringArray(R.array.my_work_apply_color);

        String time = DateUtil.formatDate(item.getCreateTime());
        helper.setText(R.id.tv_time, time);
        TextView textView = (TextView) helper.getConvertView().findViewById(R.id.tv_status);
        textView.setText(content[item.getAuthStatus()]);
        // Color.parseColor throws IllegalArgumentException if the entry is not a valid color
        // string.
        textView.setTextColor(Color.parseColor(color[item.getAuthStatus()]));
        // For example, authStatus 2 with hasRecord 2 first sets content[2] and then overrides it
        // with entry 7. authStatus 2 with any other hasRecord keeps entry 2.
        if (item.getAuthStatus() == 2 && item.getHasRecord() == 2) {  //使用第 8 项文字和颜色
            textView.setText(content[7]);
            textView.setTextColor(Color.parseColor(color[7]));
        }
    }
}
