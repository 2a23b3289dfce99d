/*
 * Wires the detail screen's eight view fields to the layout and clears them again. The constructor
 * looks up each view by id in source and assigns it to target, and unbind nulls those same fields.
 * An instance can be unbound only once, because unbind drops its target reference first.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class EvaluateDetailActivity_ViewBinding implements Unbinder {
    private EvaluateDetailActivity target;

    @UiThread
    public EvaluateDetailActivity_ViewBinding(EvaluateDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted string names the field in that error message.
        target.mEvaluateTitle = Utils.findRequiredViewAsType(source, R.id.evaluate_title, "field 'mEvaluateTitle'", TitleLayout.class);
        target.mTotalEvaluateTv = Utils.findRequiredViewAsType(source, R.id.total_evaluate_tv, "field 'mTotalEvaluateTv'", TextView.class);
        target.mReasonTv = Utils.findRequiredViewAsType(source, R.id.reason_tv, "field 'mReasonTv'", TextView.class);
        target.mRbServiceAttitude = Utils.findRequiredViewAsType(source, R.id.rb_service_attitude, "field 'mRbServiceAttitude'", RatingBar.class);
        target.mRbHandleOntime = Utils.findRequiredViewAsType(source, R.id.rb_handle_ontime, "field 'mRbHandleOntime'", RatingBar.class);
        target.mRbDressCode = Utils.findRequiredViewAsType(source, R.id.rb_dress_code, "field 'mRbDressCode'", RatingBar.class);
        target.mSuggestionTv = Utils.findRequiredViewAsType(source, R.id.suggestion_tv, "field 'mSuggestionTv'", TextView.class);
        target.mAlarmTv = Utils.findRequiredViewAsType(source, R.id.alarm_tv, "field 'mAlarmTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EvaluateDetailActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the check above rejects any later call.
        this.target = null;

        target.mEvaluateTitle = null;
        target.mTotalEvaluateTv = null;
        target.mReasonTv = null;
        target.mRbServiceAttitude = null;
        target.mRbHandleOntime = null;
        target.mRbDressCode = null;
        target.mSuggestionTv = null;
        target.mAlarmTv = null;
    }
}
