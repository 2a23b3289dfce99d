/*
 * Lists certificate applications. Each row shows the fixed police_certificate type label, the
 * creation-time text, and a status label taken from a string array by the item's auth status, with
 * one exception for printing.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.CertificateBean;

import java.util.List;

public class CriminalAuthAdapter extends BaseQuickAdapter<CertificateBean, BaseViewHolder> {
    private final int certType;
    private String[] statusTexts;

    public CriminalAuthAdapter(@LayoutRes int layoutResId, @Nullable List<CertificateBean> data, int certType) {
        super(layoutResId, data);
        this.certType = certType;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CertificateBean item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, CertificateBean item) {
        // The status texts are loaded from resources on the first bind through mContext, then
        // cached for every later row.
        if (statusTexts == null) {
            statusTexts = mContext.getResources().getStringArray
                    (R.array.my_work_apply_string);
        }
        int status = item.getAuthStatus();
        int emsPrint = item.getEmsPrint();
        //证件类型
        helper.setText(R.id.apply_type, mContext.getString(R.string.police_certificate));
        //申请时间
        helper.setText(R.id.apply_time, item.getCreateTimeStr());
        //申请状态
        helper.setText(R.id.apply_status,
                status == 4 && emsPrint == 0 ?
                        mContext.getString(R.string.wait_print) :
                        statusTexts[status]);
    }
}
