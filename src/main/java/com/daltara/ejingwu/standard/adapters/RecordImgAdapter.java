/*
 * Shows record images where each item is just a path string. The path is made absolute before it
 * is loaded into the row's image view with the adapter's context.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * @功能:备案图片 adapter
 */

public class RecordImgAdapter extends BaseQuickAdapter {

    public RecordImgAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are plain strings, so any other element type fails this cast.
        convertImage(helper, (String) item);
    }

    protected void convertImage(BaseViewHolder helper, String item) {
        // The row layout must contain the iv view; the path is resolved to an absolute URL before
        // the load.
        ImageView iv_img = helper.getView(R.id.iv);
        GlideUtils.loadImage(mContext, CommonUtils.getAbsoluteUrl(item), iv_img);
    }
}
