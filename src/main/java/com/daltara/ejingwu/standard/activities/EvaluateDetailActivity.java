/*
 * Shows one submitted service evaluation as read-only text and stars. The record arrives as the
 * parcelable "data" extra, and both onCreate and onNewIntent pass it to handleIntent. handleIntent
 * closes the screen when the record is missing and otherwise fills every bound view from it in
 * refreshViews. Views must be bound by ButterKnife before handleIntent runs. The Unbinder kept in
 * unbinder releases them in onDestroy.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.FireApplyHistoryBean;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class EvaluateDetailActivity extends BaseActivity {

    @BindView(R.id.evaluate_title)
    TitleLayout mEvaluateTitle;
    @BindView(R.id.total_evaluate_tv)
    TextView mTotalEvaluateTv;
    @BindView(R.id.reason_tv)
    TextView mReasonTv;
    @BindView(R.id.rb_service_attitude)
    RatingBar mRbServiceAttitude;
    @BindView(R.id.rb_handle_ontime)
    RatingBar mRbHandleOntime;
    @BindView(R.id.rb_dress_code)
    RatingBar mRbDressCode;
    @BindView(R.id.suggestion_tv)
    TextView mSuggestionTv;
    @BindView(R.id.alarm_tv)
    TextView mAlarmTv;

    private Unbinder unbinder;
    /**
     * The record currently on screen; it is replaced on each new intent, so a reused instance
     * re-renders with the latest record.
     */
    private FireApplyHistoryBean applyHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_detail);
        // Binding has to come before handleIntent, because refreshViews writes straight into the
        // bound fields.
        unbinder = ButterKnife.bind(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing extra finishes the activity and returns before refreshViews, so the views are
        // never filled from a null record.
        applyHistory = intent.getParcelableExtra("data");
        if (applyHistory == null) {
            finish();
            return;
        }
        refreshViews();
    }

    private void refreshViews() {
        // 标题
        mEvaluateTitle.setTitle("评价详情", TitleLayout.WhichPlace.CENTER);
        mEvaluateTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 总体评价
        int appraiseCode = applyHistory.getApprasieTotal();
        String[] evaluateStrings = getResources().getStringArray(R.array.evaluate);
        String first = getString(R.string.total_evaluate);
        if (appraiseCode == 0) {
            mTotalEvaluateTv.setText(first + evaluateStrings[0]);
        } else if (appraiseCode == 1) {
            mTotalEvaluateTv.setText(first + evaluateStrings[1]);
        } else if (appraiseCode == 2) {
            mTotalEvaluateTv.setText(first + evaluateStrings[2]);
        }
        // 评价原因
        String reason = applyHistory.getAppraiseReason();
        // Reason, suggestion and badge lines follow one pattern: null or empty text hides the view
        // with GONE so it takes no space, and otherwise the label prefix is put before the value.
        if (TextUtils.isEmpty(reason)) {
            mReasonTv.setVisibility(View.GONE);
        } else {
            mReasonTv.setVisibility(View.VISIBLE);
            mReasonTv.setText(getString(R.string.reason) + reason);
        }
        // 服务态度
        mRbServiceAttitude.setRating(applyHistory.getApprasieAttitude());
        // 处理及时性
        mRbHandleOntime.setRating(applyHistory.getApprasieDate());
        // 着装是否规范
        mRbDressCode.setRating(applyHistory.getApprasieDressing());
        // 建议
        String suggestion = applyHistory.getAdvice();
        if (TextUtils.isEmpty(suggestion)) {
            mSuggestionTv.setVisibility(View.GONE);
        } else {
            mSuggestionTv.setVisibility(View.VISIBLE);
            mSuggestionTv.setText(getString(R.string.advice) + suggestion);
        }
        // 警号
        String alarmId = applyHistory.getPoliceCard();
        if (TextUtils.isEmpty(alarmId)) {
            mAlarmTv.setVisibility(View.GONE);
        } else {
            mAlarmTv.setVisibility(View.VISIBLE);
            mAlarmTv.setText(getString(R.string.alarm_id) + alarmId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields when the activity is destroyed; a second unbind on the same
        // binding would throw.
        unbinder.unbind();
    }
}
