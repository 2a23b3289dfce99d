/*
 * Wires PersionalFragment's views: the constructor finds each required view in the inflated
 * source, casts it into the fragment's field, and gives the six clickable views a
 * DebouncingOnClickListener that forwards to the fragment's onClick. It keeps its own references
 * to those six views so unbind can detach their listeners. unbind nulls the fragment's fields and
 * listeners and may run only once; a second call throws IllegalStateException.
 */
package com.daltara.ejingwu.standard.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.PreferenceView;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class PersionalFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already released.
     */
    private PersionalFragment target;
    /**
     * Kept so unbind can remove the listener from the tv_switchto view; the five fields below do
     * the same for pv_myinfo, pv_auth, pv_update_pwd, pv_about and pv_logout, in that order.
     */
    private View view2131756008;
    private View view2131756009;
    private View view2131756010;
    private View view2131756011;
    private View view2131756012;
    private View view2131756013;

    @UiThread
    public PersionalFragment_ViewBinding(final PersionalFragment target, View source) {
        this.target = target;
        // The quoted description names the field in the error raised when the view is missing or
        // of the wrong type, so a layout change surfaces here.
        target.mTlTitle = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'mTlTitle'", TitleLayout.class);
        target.mIvHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mIvHeadImage'", RoundedImageView.class);
        target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
        // Clickable views are looked up as plain View first, then cast into the field; that same
        // View gets the listener and is remembered for unbind.
        View view = Utils.findRequiredView(source, R.id.tv_switchto, "field 'mTvSwitchto' and method 'onClick'");
        target.mTvSwitchto = Utils.castView(view, R.id.tv_switchto, "field 'mTvSwitchto'", TextView.class);
        this.view2131756008 = view;
        // DebouncingOnClickListener filters clicks that arrive too close together, in addition to
        // the fragment's own isFastDoubleClick check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlHeadBg = Utils.findRequiredViewAsType(source, R.id.ll_head_bg, "field 'mLlHeadBg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.pv_myinfo, "field 'mPvMyinfo' and method 'onClick'");
        target.mPvMyinfo = Utils.castView(view, R.id.pv_myinfo, "field 'mPvMyinfo'", PreferenceView.class);
        this.view2131756009 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pv_auth, "field 'mPvAuth' and method 'onClick'");
        target.mPvAuth = Utils.castView(view, R.id.pv_auth, "field 'mPvAuth'", PreferenceView.class);
        this.view2131756010 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pv_update_pwd, "field 'mPvUpdatePwd' and method 'onClick'");
        target.mPvUpdatePwd = Utils.castView(view, R.id.pv_update_pwd, "field 'mPvUpdatePwd'", PreferenceView.class);
        this.view2131756011 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pv_about, "field 'mPvAbout' and method 'onClick'");
        target.mPvAbout = Utils.castView(view, R.id.pv_about, "field 'mPvAbout'", PreferenceView.class);
        this.view2131756012 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pv_logout, "field 'mPvLogout' and method 'onClick'");
        target.mPvLogout = Utils.castView(view, R.id.pv_logout, "field 'mPvLogout'", PreferenceView.class);
        this.view2131756013 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PersionalFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTlTitle = null;
        target.mIvHeadImage = null;
        target.mTvUsername = null;
        target.mTvSwitchto = null;
        target.mLlHeadBg = null;
        target.mPvMyinfo = null;
        target.mPvAuth = null;
        target.mPvUpdatePwd = null;
        target.mPvAbout = null;
        target.mPvLogout = null;
        // Listeners are removed through the stored views, which are still held here after the
        // fragment's fields were nulled above.
        this.view2131756008.setOnClickListener(null);
        this.view2131756008 = null;
        this.view2131756009.setOnClickListener(null);
        this.view2131756009 = null;
        this.view2131756010.setOnClickListener(null);
        this.view2131756010 = null;
        this.view2131756011.setOnClickListener(null);
        this.view2131756011 = null;
        this.view2131756012.setOnClickListener(null);
        this.view2131756012 = null;
        this.view2131756013.setOnClickListener(null);
        this.view2131756013 = null;
    }
}
