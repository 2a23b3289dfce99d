/*
 * Connects the evaluation form's nine view fields to the layout and routes submit-button clicks to
 * the activity's onClick. The constructor looks each view up by id in source and keeps the submit
 * button in submitBtnView so its listener can be removed later. unbind nulls the fields and
 * detaches that listener. An instance can be unbound only once.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class EvaluateOperationActivity_ViewBinding implements Unbinder {
    private EvaluateOperationActivity target;

    /**
     * Kept apart from target.mSubmitBtn because unbind nulls that field before it detaches the
     * listener.
     */
    private View submitBtnView;

    @UiThread
    public EvaluateOperationActivity_ViewBinding(final EvaluateOperationActivity target, View source) {
        this.target = target;

        View view;
        target.mEvaluateOperationTitle = Utils.findRequiredViewAsType(source, R.id.evaluate_operation_title, "field 'mEvaluateOperationTitle'", TitleLayout.class);
        target.mTotalEvaluateSpinner = Utils.findRequiredViewAsType(source, R.id.total_evaluate_spinner, "field 'mTotalEvaluateSpinner'", Spinner.class);
        target.mReasonEt = Utils.findRequiredViewAsType(source, R.id.reason_et, "field 'mReasonEt'", EmojiOrNotEditText.class);
        target.mRbServiceAttitude = Utils.findRequiredViewAsType(source, R.id.rb_service_attitude, "field 'mRbServiceAttitude'", RatingBar.class);
        target.mRbHandleOntime = Utils.findRequiredViewAsType(source, R.id.rb_handle_ontime, "field 'mRbHandleOntime'", RatingBar.class);
        target.mRbDressCode = Utils.findRequiredViewAsType(source, R.id.rb_dress_code, "field 'mRbDressCode'", RatingBar.class);
        target.mAdviceEt = Utils.findRequiredViewAsType(source, R.id.advice_et, "field 'mAdviceEt'", EmojiOrNotEditText.class);
        target.mAlarmidEt = Utils.findRequiredViewAsType(source, R.id.alarmid_et, "field 'mAlarmidEt'", EmojiOrNotEditText.class);
        // The button is looked up as a plain View and then cast to TextView, so one reference
        // serves both the field and the click listener.
        view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onClick'");
        target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
        submitBtnView = view;
        // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
        // thread, then passes the clicked view to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EvaluateOperationActivity target = this.target;
        // A second unbind throws, since the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEvaluateOperationTitle = null;
        target.mTotalEvaluateSpinner = null;
        target.mReasonEt = null;
        target.mRbServiceAttitude = null;
        target.mRbHandleOntime = null;
        target.mRbDressCode = null;
        target.mAdviceEt = null;
        target.mAlarmidEt = null;
        target.mSubmitBtn = null;

        // Detaching the listener stops clicks from reaching the activity after its views are
        // released. The anonymous listener holds the final target, so leaving it attached would
        // keep a reference to the activity alive.
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;

    }
}
