/*
 * Builds the upload section for one ExtendBean material: a title with an appended tappable sample
 * link, and a container into which a PicUploadFragment is placed. The fragment receives the bean
 * as its "data" argument and reports back through this layout. The layout forwards onHideSoftInput
 * and onDataChanged to the listener given at construction. The context must be a BaseActivity
 * because the fragment is committed through its support FragmentManager.
 */
package com.daltara.ejingwu.standard.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ExtendBean;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;

import java.util.List;

/**
 * description:动态获取自定义资料信息
 */

public class FireMaterialsUploadLayout extends LinearLayout implements PicUploadFragment.OnFragmentChangeListener {

    private BaseActivity context;
    private TextView mTvTitle;
    private ExtendBean fireExtendBean;
    private int position;
    private PicUploadFragment mFragment;
    private OnFragmentChangeListener mOnFragmentChangeListener;

    public FireMaterialsUploadLayout(BaseActivity context, int position, ExtendBean
            fireExtendBean, OnFragmentChangeListener mOnFragmentChangeListener) {
        super(context);
        this.context = context;
        this.mOnFragmentChangeListener = mOnFragmentChangeListener;
        this.fireExtendBean = fireExtendBean;
        // Stored one higher because it becomes the container's view id, and a fragment transaction
        // rejects an id of zero; position 0 gives id 1. Distinct positions keep each instance's
        // container distinct within the activity.
        this.position = position + 1;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.widget_fire_meterias_upload, this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvTitle.setText(fireExtendBean.getName());
        SpannableString spanSummary = new SpannableString("【查看样图】");
        // The span covers the whole appended text and hands the bean's value to TextClick.
        spanSummary.setSpan(new TextClick(context, fireExtendBean.getValue()), 0, spanSummary.length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvTitle.append(spanSummary);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        mTvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout uploadImagesLayout = (LinearLayout) view.findViewById(R.id
                .ll_upload_images);
        uploadImagesLayout.setId(this.position);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager()
                .beginTransaction();
        if (mFragment == null) {
            mFragment = new PicUploadFragment();
            mFragment.setFragmentChangeListener(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", fireExtendBean);
            mFragment.setArguments(bundle);
            // The container is looked up by id when the commit executes, which happens later, so
            // this layout has to be in the activity's view tree by then.
            fragmentTransaction.replace(uploadImagesLayout.getId(), mFragment);
            fragmentTransaction.commit();
        }
    }

    public interface OnFragmentChangeListener {
        void onHideSoftInput();

        void onDataChanged(String text, List<UploadFileInfo> list);
    }

    @Override
    public void onHideSoftInput() {
        // Both callbacks are dropped when no listener was given at construction.
        if (mOnFragmentChangeListener != null) {
            mOnFragmentChangeListener.onHideSoftInput();
        }
    }

    @Override
    public void onDataChanged(String text, List<UploadFileInfo> list) {
        if (mOnFragmentChangeListener != null) {
            mOnFragmentChangeListener.onDataChanged(text, list);
        }
    }

}
