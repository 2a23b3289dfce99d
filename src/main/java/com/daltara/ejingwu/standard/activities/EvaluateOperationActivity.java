/*
 * Collects a user's rating of a service and submits it. handleIntent builds the three
 * overall-evaluation choices, reads the record to rate from the "data" extra, and sets up the
 * spinner and rating listeners. The spinner choice is kept in selectedCode, which shows or hides
 * the reason field and decides whether a reason is required and sent. A submit click hides the
 * keyboard, validates, then sends one request. onSuccess posts an event and closes the screen,
 * while onFailure shows the error message.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.EvaluateSpinnerAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.EvaluateBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.FireApplyHistoryBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class EvaluateOperationActivity extends BaseActivity
        implements AdapterView.OnItemSelectedListener, RatingBar.OnRatingBarChangeListener, ApiCallback<JsonObject> {

    @BindView(R.id.evaluate_operation_title)
    TitleLayout mEvaluateOperationTitle;
    @BindView(R.id.total_evaluate_spinner)
    Spinner mTotalEvaluateSpinner;
    @BindView(R.id.reason_et)
    EmojiOrNotEditText mReasonEt;
    @BindView(R.id.rb_service_attitude)
    RatingBar mRbServiceAttitude;
    @BindView(R.id.rb_handle_ontime)
    RatingBar mRbHandleOntime;
    @BindView(R.id.rb_dress_code)
    RatingBar mRbDressCode;
    @BindView(R.id.advice_et)
    EmojiOrNotEditText mAdviceEt;
    @BindView(R.id.alarmid_et)
    EmojiOrNotEditText mAlarmidEt;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;

    private Unbinder unbinder;

    /**
     * Spinner entries in the same order as R.array.evaluate, so a spinner position equals its
     * code.
     */
    private List<EvaluateBean> evaluateList;
    /**
     * Overall evaluation code from the spinner; it starts at 0 and is updated by onItemSelected.
     */
    private int selectedCode; // 总体评价
    private FireApplyHistoryBean applyHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_operation);
        unbinder = ButterKnife.bind(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Builds a new list on every call, so each new intent replaces the previous entries instead of
     * adding to them. Pairs evaluateStrings[i] with code i for i from 0 to 2.
     */
    private void initEvaluateList() {
        evaluateList = new ArrayList<>();
        String[] evaluateStrings = getResources().getStringArray(R.array.evaluate);
        EvaluateBean b1 = new EvaluateBean(evaluateStrings[0], 0);
        EvaluateBean b2 = new EvaluateBean(evaluateStrings[1], 1);
        EvaluateBean b3 = new EvaluateBean(evaluateStrings[2], 2);
        evaluateList.add(b1);
        evaluateList.add(b2);
        evaluateList.add(b3);
    }

    private void handleIntent(Intent intent) {
        // 初始化评价对象
        initEvaluateList();
        applyHistory = intent.getParcelableExtra("data");
        if (applyHistory == null) {
            finish();
        }
        initViews();
    }

    private void initViews() {
        // 标题
        mEvaluateOperationTitle.setTitle("服务评价", TitleLayout.WhichPlace.CENTER);
        mEvaluateOperationTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 评价下拉框
        EvaluateSpinnerAdapter adapter = new EvaluateSpinnerAdapter(this, evaluateList);
        mTotalEvaluateSpinner.setAdapter(adapter);
        // Moves the drop-down down by 34 dp, converted to pixels for this device.
        mTotalEvaluateSpinner.setDropDownVerticalOffset(CommonUtils.dp2px(this, 34.0F));

        // 监听下拉框和评分
        mTotalEvaluateSpinner.setOnItemSelectedListener(this);
        mRbServiceAttitude.setOnRatingBarChangeListener(this);
        mRbHandleOntime.setOnRatingBarChangeListener(this);
        mRbDressCode.setOnRatingBarChangeListener(this);
    }

    @OnClick({R.id.submit_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The whole submit sequence is skipped when CommonUtils.isFastDoubleClick reports
                // a repeated tap.
                if (!CommonUtils.isFastDoubleClick()) {
                    hideInputs();
                    boolean isLegal = validateInput();
                    // 验证信息
                    if (isLegal) {
                        submitEvaluate();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideInputs() {
        hiddenInput(mReasonEt);
        hiddenInput(mAdviceEt);
        hiddenInput(mAlarmidEt);
    }

    /**
     * 验证输入的信息
     */
    private boolean validateInput() {
        boolean isLegal = true;
        // 总体评价代码为2时必须填写评价原因
        if (selectedCode == 2 && TextUtils.isEmpty(mReasonEt.getText().toString())) {
            toastMessage(R.string.input_reason);
            isLegal = false;
        }
        return isLegal;
    }

    /**
     * 选择总体评价
     *
     * @param parent   父容器
     * @param view     选择的View
     * @param position 下标
     * @param id       数据id
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EvaluateBean b = evaluateList.get(position);
        selectedCode = b.getEvaluateCode();
        // Code 2 is the only choice that shows the reason field, matching the rule in
        // validateInput and the reason sent by submitEvaluate.
        if (selectedCode == 2) {
            mReasonEt.setVisibility(View.VISIBLE);
        } else {
            mReasonEt.setVisibility(View.GONE);
        }
    }

    /**
     * 没有选择总体评价，不处理
     *
     * @param parent 父容器
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 如果rating为0，不设置为0，至少为1； 为0.5，设置为1
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Rounds to a whole star and keeps at least one: 0.5 becomes 1, 2.5 becomes 3, and 0.4
        // rounds to 0 and is then raised to 1. Because the value is already whole, the int casts
        // in submitEvaluate lose nothing.
        int value = Math.round(rating);
        ratingBar.setRating(value);
        if (value == 0) {
            ratingBar.setRating(1);
        }
    }

    /**
     * 提交评价表单
     */
    private void submitEvaluate() {
        showLoadingDialog(R.string.submitting);

        String advice = mAdviceEt.getText().toString();
        String reasonEtText = mReasonEt.getText().toString();
        // The reason is sent as null unless code 2 is selected, so text left in the hidden field
        // is not submitted.
        String reason = selectedCode == 2 ? reasonEtText : null;
        String policeId = mAlarmidEt.getText().toString();
        String token = UserInfoHelper.getInstance().getPrivateToken();

        // 提交评价
        HttpManager httpManager = HttpManager.getInstance();
        // Sends the record id, the three whole-number ratings, the overall code and the three text
        // fields. The result comes back to this activity through onSuccess or onFailure, tagged
        // DATA_REQUEST_TYPE_EVALUATE.
        httpManager.execute(httpManager.getApiService().appraiseResidence(
                token, applyHistory.getId(), (int) mRbServiceAttitude.getRating(),
                (int) mRbHandleOntime.getRating(), (int) mRbDressCode.getRating(),
                selectedCode, advice, reason, policeId), RequestType.DATA_REQUEST_TYPE_EVALUATE, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject value) {
        // Only the evaluate request type closes the screen, and the loading dialog is dismissed
        // only in this branch.
        if (requestType == RequestType.DATA_REQUEST_TYPE_EVALUATE) {
            dismissLoadingDialog();
            // Posts an Event carrying code 264 on the event bus before finishing.
            EventBusUtil.sendEvent(new Event<>(264));
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String eMsg, int eCode) {
        // Any failure dismisses the dialog and shows the message from the callback, leaving the
        // form filled in for another try.
        dismissLoadingDialog();
        toastMessage(eMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views; this has to happen only once per binding.
        unbinder.unbind();
    }


}
