/*
 * Connects FindPwdActivity's annotated fields to views found in a source view, and sends clicks on
 * five of them to the activity's onClick. The constructor does all the lookups and listener setup,
 * and unbind reverses it. The clickable views are also stored here so their listeners can be
 * removed without going through the activity's fields, which unbind clears first.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class FindPwdActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind uses the null value to detect a second call.
     */
    private FindPwdActivity target;

    private View viewLlRoot;
    private View viewIvLookNewPwd;
    private View viewIvLookNewPwdAgain;
    private View viewTvGetcode;
    private View viewBtnSubmit;

    @UiThread
    public FindPwdActivity_ViewBinding(final FindPwdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing. The description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.ll_root, "field 'mLlRoot' and method 'onClick'");
        // castView checks the found view against the field type and fails with the given
        // description if it does not match.
        target.mLlRoot = Utils.castView(view, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
        viewLlRoot = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous click's
        // re-enable has run. Its gate is shared by all instances, so fast taps on different bound
        // views are filtered too.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without click handling are found and cast in one step.
        target.mTitleFindpwd = Utils.findRequiredViewAsType(source, R.id.title_findpwd, "field 'mTitleFindpwd'", TitleLayout.class);
        target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
        target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_getcode, "field 'mTvGetcode' and method 'onClick'");
        target.mTvGetcode = Utils.castView(view, R.id.tv_getcode, "field 'mTvGetcode'", TextView.class);
        viewTvGetcode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEtNewPwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'mEtNewPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_look_new_pwd, "field 'mIvLookNewPwd' and method 'onClick'");
        target.mIvLookNewPwd = Utils.castView(view, R.id.iv_look_new_pwd, "field 'mIvLookNewPwd'", ImageView.class);
        viewIvLookNewPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEtNewPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_new_pwd_again, "field 'mEtNewPwdAgain'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_look_new_pwd_again, "field 'mIvLookNewPwdAgain' and method 'onClick'");
        target.mIvLookNewPwdAgain = Utils.castView(view, R.id.iv_look_new_pwd_again, "field 'mIvLookNewPwdAgain'", ImageView.class);
        viewIvLookNewPwdAgain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
        target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
        viewBtnSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Callable only once: a second call throws IllegalStateException because target is already
     * null.
     */
    @Override
    @CallSuper
    public void unbind() {
        FindPwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlRoot = null;
        target.mTitleFindpwd = null;
        target.mEtPhoneNum = null;
        target.mEtVerifyCode = null;
        target.mTvGetcode = null;
        target.mEtNewPwd = null;
        target.mIvLookNewPwd = null;
        target.mEtNewPwdAgain = null;
        target.mIvLookNewPwdAgain = null;
        target.mBtnSubmit = null;

        // Listeners are removed through the stored views, since the activity fields pointing at
        // the same views were nulled above.
        viewLlRoot.setOnClickListener(null);
        viewLlRoot = null;
        viewTvGetcode.setOnClickListener(null);
        viewTvGetcode = null;
        viewIvLookNewPwd.setOnClickListener(null);
        viewIvLookNewPwd = null;
        viewIvLookNewPwdAgain.setOnClickListener(null);
        viewIvLookNewPwdAgain = null;
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
    }
}
