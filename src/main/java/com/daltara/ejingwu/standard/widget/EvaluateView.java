/*
 * A satisfaction rating panel with three RatingBars that a user can fill in and submit, or that
 * can be shown read-only with preset scores. Construction inflates the layout and wires the bars
 * to onRatingChanged, which snaps every rating to a whole star of at least one. Tapping the
 * evaluate label expands the panel. Cancel collapses it unless a HandleClickListener takes over.
 * Submit reads the three bars, rounds them, and hands them to the OnEvaluateClickListener. For
 * display-only use, call setIsIndicator(true) and then initEvaluateData.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.utils.CommonUtils;

/**
 * description:满意度评分
 */

public class EvaluateView extends LinearLayout implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private Context context;
    private View handleLayout;
    /**
     * The expandable panel is toggled against the evaluate label, so only one of the two is
     * visible at a time.
     */
    private View serviceEvaluateLl;
    private RatingBar rbHandleSpeed;
    private RatingBar rbHandleAttitude;
    private RatingBar rbSatisfaction;
    private OnEvaluateClickListener listener;
    private TextView evaluate;
    private HandleClickListener handleClickListener;

    /**
     * 评价提交
     */
    public interface OnEvaluateClickListener {
        /**
         * Scores arrive as whole stars, taken from rbHandleSpeed, rbHandleAttitude and
         * rbSatisfaction in that order.
         */
        void onClickEvaluate(int speedScore, int attScore, int stsScore);
    }

    public void setOnEvaluateClickListener(OnEvaluateClickListener listener) {
        this.listener = listener;
    }

    public EvaluateView(Context context) {
        this(context, null);
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so the lookups below search them.
        View view = View.inflate(this.context, R.layout.widget_evaluale, this);
        handleLayout = view.findViewById(R.id.handle_layout);
        serviceEvaluateLl = view.findViewById(R.id.service_evaluate_ll);
        rbHandleSpeed = (RatingBar) view.findViewById(R.id.rb_handle_speed);
        rbHandleAttitude = (RatingBar) view.findViewById(R.id.rb_handle_attitude);
        rbSatisfaction = (RatingBar) view.findViewById(R.id.rb_satisfaction);

        TextView rvSubmit = (TextView) view.findViewById(R.id.submit_evaluate);
        rvSubmit.setOnClickListener(this);
        TextView rvCancel = (TextView) view.findViewById(R.id.cancel_evaluate);
        rvCancel.setOnClickListener(this);
        evaluate = (TextView) view.findViewById(R.id.evaluate);
        evaluate.setOnClickListener(this);
        // The view starts editable, which attaches onRatingChanged to all three bars; a later
        // setIsIndicator(true) does not remove those listeners.
        setIsIndicator(false);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Partial stars are snapped to whole ones: 2.5 rounds to 3 and 2.4 to 2. A result of 0,
        // from any rating below 0.5, is lifted to 1, so a bar handled here never rests at zero
        // stars.
        int intRating = Math.round(rating);
        ratingBar.setRating(intRating);
        if (intRating == 0) {
            ratingBar.setRating(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_evaluate:
                // A submit that CommonUtils.isFastDoubleClick reports as a repeat tap is dropped,
                // so one tap cannot fire the callback twice.
                if (CommonUtils.isFastDoubleClick()) return;
                if (listener != null) {
                    // Rounding turns the float ratings into the int scores the callback takes.
                    int speedScore = Math.round(rbHandleSpeed.getRating());
                    int attScore = Math.round(rbHandleAttitude.getRating());
                    int stsScore = Math.round(rbSatisfaction.getRating());
                    listener.onClickEvaluate(speedScore, attScore, stsScore);
                }
                break;
            case R.id.cancel_evaluate:
                // A registered HandleClickListener replaces the default collapse, so the host
                // decides what cancel does.
                if (handleClickListener != null) {
                    handleClickListener.onCancelClick();
                } else {
                    serviceEvaluateLl.setVisibility(GONE);
                    evaluate.setVisibility(VISIBLE);
                }
                break;
            case R.id.evaluate:
                // Expands the panel and hides the label that opened it; cancel without a
                // HandleClickListener reverses this.
                serviceEvaluateLl.setVisibility(VISIBLE);
                evaluate.setVisibility(GONE);
                break;
        }
    }

    /**
     * 设置是否能编辑
     *
     * @param indicator
     */
    public void setIsIndicator(boolean indicator) {
        // Read-only mode hides handleLayout and blocks user changes on every bar. Editable mode
        // only attaches the rating listener; it does not show handleLayout again or clear the
        // indicator flag set by an earlier call.
        if (indicator) {
            handleLayout.setVisibility(GONE);
            rbHandleSpeed.setIsIndicator(true);
            rbHandleAttitude.setIsIndicator(true);
            rbSatisfaction.setIsIndicator(true);
        } else {
            rbHandleSpeed.setOnRatingBarChangeListener(this);
            rbHandleAttitude.setOnRatingBarChangeListener(this);
            rbSatisfaction.setOnRatingBarChangeListener(this);
        }
    }

    /**
     * Star counts are applied as given; to show them read-only, also call setIsIndicator(true).
     */
    public void initEvaluateData(int speedStars, int attStars, int stsStars) {
        rbHandleSpeed.setRating(speedStars);
        rbHandleAttitude.setRating(attStars);
        rbSatisfaction.setRating(stsStars);
    }

    public void setHandleClickListener(HandleClickListener handleClickListener) {
        this.handleClickListener = handleClickListener;
    }

    public interface HandleClickListener {
        void onCancelClick();
    }
}
