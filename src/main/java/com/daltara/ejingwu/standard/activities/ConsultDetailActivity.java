/*
 * Shows one consultation message and, depending on the caller's view_status extra and the
 * message's status, lets the user read the reply, write a reply, toggle whether the reply is
 * public, or rate it. The message comes either as a serialized extra or, when opened from a push,
 * is refetched by id and then rendered. Either way showDetail runs initViews before bindData, so
 * views exist before they are filled. Every network call reports back to this activity's
 * onSuccess/onFailure, which branch on the RequestType. Reply, open-switch and rating successes
 * set a result code and close the screen, while the reply category comes from a dictionary loaded
 * into a spinner whose selection feeds submitReply.
 */
package com.daltara.ejingwu.standard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.DictionaryAdapter;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AppraiseBean;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EvaluateView;
import com.daltara.ejingwu.standard.widget.NoTouchLinearLayout;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 咨询详情
 */
public class ConsultDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ApiCallback<JsonObject>, EvaluateView.OnEvaluateClickListener {

    /**
     * The message being shown; on the push path it is replaced by the first element of the fetched
     * list before anything is rendered.
     */
    private MessageInfo messageInfo;
    /**
     * Read from the "view_status" extra with a default of -1, which matches no case in bindData,
     * so only the header fields are filled.
     */
    private int viewStatus;

    private TitleLayout titleLayout;
    private TextView nameText;
    private TextView contentText;
    private TextView timeText;
    private TextView replyTimeText;
    private TextView replyNameText;
    private ImageView headImage;
    private ImageView replyHeadImage;
    private TextView replyContentText;

    private Button replyButton;

    private View replyLayout;
    private View waitReplyLayout;
    private ImageView openSwitch;//开关回复的公开
    private TextView openSwitchText;
    private EditText replyEditText;
    private TextView lengthText;
    /**
     * Overwritten by the text watcher on every edit and again with the trimmed text by
     * checkReplyContent, which is the value submitReply sends.
     */
    private String replyContent;
    private CheckBox anonymousCheck;
    /**
     * Text as it was just before the latest edit, restored when an emoji is typed.
     */
    private String lastText;

    /**
     * Copied from messageInfo in showDetail; bindData only acts on the values 1, 2 and 3.
     */
    private int messageStatus;
    /**
     * Flipped before the open request is sent, so the toast in onSuccess reports the new state.
     */
    private boolean isOpen;
    private EvaluateView operateEvaluate;
    private EvaluateView showEvaluate;
    private View evaluateLayout;
    private TextView evaluateTextView;

    private NoTouchLinearLayout waitReplyInputLayout;
    /**
     * Created just before a reply or open request and dismissed in onSuccess/onFailure only when
     * not null.
     */
    private Dialog loadingDialog;
    private Spinner spinner;
    private View arrowView;
    /**
     * Same order as the spinner's adapter items, which lets onItemSelected index it by position.
     */
    private List<DictionaryBean> dictionaryList;
    /**
     * Stays null until a spinner item is selected; submitReply uses it to choose between the plain
     * and the typed reply request.
     */
    private String dictionaryCode = null;//分类问题
    private LinearLayout.LayoutParams inputLayoutParams;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_detail);
        // Runs after setContentView because both paths look up views in this layout.
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, handleIntent would read the intent that first started the activity
        // instead of the new one.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // If the "data" extra is missing, messageInfo is null and nothing is shown or fetched.
        messageInfo = (MessageInfo) intent.getSerializableExtra("data");
        viewStatus = intent.getIntExtra("view_status", -1);

        boolean fromPush = intent.getBooleanExtra("from_push_service", false);
        if (messageInfo != null) {
            // On the push path only the title bar is set up; its back icon just finishes because
            // no reply text can exist yet, and initViews later replaces this listener once the
            // detail arrives.
            if (fromPush) {
                titleLayout = (TitleLayout) findViewById(R.id.title);
                titleLayout.setTitle(getString(R.string.consult_detail), TitleLayout.WhichPlace.CENTER);
                titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                loadConsultDetail();
            } else {
                showDetail();
            }
        }
    }

    private void loadConsultDetail() {
        showLoading();
        // The detail is fetched by id through the consult list call, and the result arrives in the
        // GET_CONSULT_LIST branch of onSuccess.
        final String consultId = messageInfo.getId();
        final String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager rm = HttpManager.getInstance();
        rm.execute(rm.getApiService().getMessagesByIds(token, consultId), RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, this);
    }

    private void showDetail() {
        // Read before bindData, which branches on it.
        messageStatus = messageInfo.getStatus();
        initViews();
        bindData();
    }

    /**
     * Looks up every view and attaches listeners; it does not set visibility, which bindData
     * decides afterwards.
     */
    private void initViews() {
        rootView = findViewById(R.id.rootview);
        titleLayout = (TitleLayout) findViewById(R.id.title);
        titleLayout.setTitle(getString(R.string.consult_detail), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon leaves at once when the trimmed reply text is empty and otherwise
                // asks for confirmation so typed text is not lost silently.
                if (TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                    finish();
                } else {
                    confirmExit();
                }
            }
        });
        nameText = (TextView) findViewById(R.id.consult_name);
        replyNameText = (TextView) findViewById(R.id.consult_reply_name);
        contentText = (TextView) findViewById(R.id.consult_content);
        timeText = (TextView) findViewById(R.id.consult_time);
        replyTimeText = (TextView) findViewById(R.id.consult_reply_time);
        replyTimeText = (TextView) findViewById(R.id.consult_reply_time);
        replyContentText = (TextView) findViewById(R.id.consult_reply_content);
        headImage = (ImageView) findViewById(R.id.consult_head);
        replyHeadImage = (ImageView) findViewById(R.id.consult_reply_head);

        replyLayout = findViewById(R.id.consult_is_reply_layout);
        waitReplyLayout = findViewById(R.id.consult_wait_reply_layout);
        replyEditText = (EditText) findViewById(R.id.consult_et);
        // The watcher blocks emoji and updates the length counter; the editor listener submits on
        // the keyboard's send action.
        replyEditText.addTextChangedListener(textWatcher);
        replyEditText.setOnEditorActionListener(editorActionListener);
        lengthText = (TextView) findViewById(R.id.content_length);
        anonymousCheck = (CheckBox) findViewById(R.id.consult_cb);
        replyButton = (Button) findViewById(R.id.consult_reply_btn);

        openSwitch = (ImageView) findViewById(R.id.consult_open_switch);
        openSwitchText = (TextView) findViewById(R.id.consult_open_switch_tv);
        // The reply button gets its listener only in bindData, for the case where replying is
        // allowed.
        findViewById(R.id.consult_open_switch_ll).setOnClickListener(this);
        findViewById(R.id.consult_reply_iv).setOnClickListener(this);

        waitReplyInputLayout = (NoTouchLinearLayout) findViewById(R.id.consult_wait_reply_input_layout);
        inputLayoutParams = (LinearLayout.LayoutParams) waitReplyInputLayout.getLayoutParams();
        operateEvaluate = (EvaluateView) findViewById(R.id.operate_evaluate);
        // operateEvaluate accepts ratings and reports them to onClickEvaluate, while showEvaluate
        // only displays a saved rating.
        operateEvaluate.setIsIndicator(false);
        operateEvaluate.setOnEvaluateClickListener(this);
        showEvaluate = (EvaluateView) findViewById(R.id.show_evaluate);
        showEvaluate.setIsIndicator(true);
        evaluateLayout = findViewById(R.id.evaluate_ll);
        evaluateTextView = (TextView) findViewById(R.id.evaluate_tv);
        spinner = (Spinner) findViewById(R.id.spinner);
        arrowView = findViewById(R.id.arrow_dowm_iv);
    }

    /**
     * Fills the header, then chooses which panels are visible from viewStatus (0/1 versus 2/3) and
     * messageStatus (1, 2 or 3).
     */
    private void bindData() {
        nameText.setText(messageInfo.getRealName());
        GlideUtils.loadCircleImage(this, headImage, CommonUtils.getAbsoluteUrl(messageInfo.getUserImg()));
        contentText.setText(messageInfo.getContent());
        timeText.setText(DateUtil.formatDate(messageInfo.getTime()));
        // Cases 0 and 1 hide the open switch and the reply input; cases 2 and 3 show the open
        // switch once there is a reply, or the reply input when status is 2.
        switch (viewStatus) {
            case 0:
            case 1:
                evaluateTextView.setText(getString(R.string.my_evaluate_to_him));
                waitReplyLayout.setVisibility(View.GONE);
                openSwitch.setVisibility(View.GONE);
                openSwitchText.setVisibility(View.GONE);
                if (messageStatus == 1) {//未评价
                    showReplyInfo();
                    evaluateLayout.setVisibility(View.GONE);
                    operateEvaluate.setVisibility(View.VISIBLE);
                } else if (messageStatus == 2) {//未回复初始化界面
                    replyLayout.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.GONE);
                    operateEvaluate.setVisibility(View.GONE);
                } else if (messageStatus == 3) {//已回复
                    showReplyInfo();
                    evaluateLayout.setVisibility(View.VISIBLE);
                    operateEvaluate.setVisibility(View.GONE);
                    AppraiseBean appraiseBean = messageInfo.getAppraise();
                    // With no appraisal data the evaluation panel is still shown but left
                    // unfilled.
                    if (appraiseBean != null) {
                        showEvaluate.initEvaluateData(appraiseBean.getTurningSpeed(), appraiseBean.getProcessingEfficiency(), appraiseBean.getFeedbackResult());
                    }
                }
                break;
            case 2:
            case 3:
                evaluateTextView.setText(getString(R.string.user_evaluate));
                if (messageStatus == 1) {//未评价
                    waitReplyLayout.setVisibility(View.GONE);
                    openSwitch.setVisibility(View.VISIBLE);
                    openSwitchText.setVisibility(View.VISIBLE);
                    // Any open value other than 1 counts as not public.
                    isOpen = messageInfo.getOpen() == 1;
                    openSwitch.setSelected(isOpen);
                    openSwitchText.setText(isOpen ? getString(R.string.has_open) : getString(R.string.no_open));
                    showReplyInfo();
                    operateEvaluate.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.GONE);
                } else if (messageStatus == 2) {//未回复有回复功能
                    openSwitch.setVisibility(View.GONE);
                    openSwitchText.setVisibility(View.GONE);
                    waitReplyLayout.setVisibility(View.VISIBLE);
                    // The only place the reply button is wired, so in every other state tapping it
                    // does nothing.
                    replyButton.setOnClickListener(this);
                    operateEvaluate.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.GONE);
                } else if (messageStatus == 3) {//已回复
                    waitReplyLayout.setVisibility(View.GONE);
                    openSwitch.setVisibility(View.VISIBLE);
                    openSwitchText.setVisibility(View.VISIBLE);
                    isOpen = messageInfo.getOpen() == 1;
                    openSwitch.setSelected(isOpen);
                    openSwitchText.setText(isOpen ? getString(R.string.has_open) : getString(R.string.no_open));
                    showReplyInfo();
                    operateEvaluate.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.VISIBLE);
                    AppraiseBean appraiseBean = messageInfo.getAppraise();
                    if (appraiseBean != null) {
                        showEvaluate.initEvaluateData(appraiseBean.getTurningSpeed(), appraiseBean.getProcessingEfficiency(), appraiseBean.getFeedbackResult());
                    }
                }
                break;
        }


        // Runs after the switch and overrides its evaluation visibility for viewStatus 1, based on
        // who created the message.
        if (viewStatus == 1) {

            //当前账号与创建ID账号相同则显示评价星星
            if (messageInfo.getUserId().equals(UserInfoHelper.getInstance().getUser().getId())) {
                if (messageStatus == 1) {//未评价
                    operateEvaluate.setVisibility(View.VISIBLE);
                } else if (messageStatus == 3) {//已回复
                    evaluateLayout.setVisibility(View.VISIBLE);
                }
            } else {//非当前创建ID，影藏星星
                operateEvaluate.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the reply panel with the replier's avatar, name, time and text, and hides the reply
     * input area.
     */
    private void showReplyInfo() {
        replyLayout.setVisibility(View.VISIBLE);
        GlideUtils.loadCircleImage(this, replyHeadImage, CommonUtils.getAbsoluteUrl(messageInfo.getReplyUserImg()));
        replyNameText.setText(messageInfo.getReplyRealName());
        replyTimeText.setText(DateUtil.formatDate(messageInfo.getReplyTime()));
        waitReplyLayout.setVisibility(View.GONE);
        replyContentText.setText(messageInfo.getReplyContent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.consult_open_switch_ll://开关
                // The local flag is flipped first and submitOpenSwitch sends it as 1 or 0.
                isOpen = !isOpen;
                loadingDialog = CommonUtils.CreateLoadingDialog(this, getString(R.string.saving));
                submitOpenSwitch();
                break;
            case R.id.consult_reply_iv:
                // Loads the reply categories and opens the input area with focus on the text box.
                loadDictionary();
                replyEditText.requestFocus();
                waitReplyInputLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.consult_reply_btn:
                // Nothing is sent and no dialog appears when validation fails; checkReplyContent
                // shows the reason.
                if (checkReplyContent()) {
                    loadingDialog = CommonUtils.CreateLoadingDialog(this, getString(R.string.saving));
                    submitReply();
                }
                break;
        }
    }

    /**
     * Finishes only when the user confirms; declining leaves the screen and its text as they are.
     */
    private void confirmExit() {
        final OriDialog oriDialog = new OriDialog(this, null, getString(R.string.content_no_save_sure_exit), getString(R.string.dialog_yes), getString(R.string.dialog_no));
        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        oriDialog.show();
    }

    /**
     * Requests the children of the "counselingClassifyDict" dictionary; the result fills the
     * spinner in the CHECK_DICTIONARY branch of onSuccess, and both callbacks hide the loading
     * view.
     */
    private void loadDictionary() {
        showLoading();
        final String token = UserInfoHelper.getInstance().getPrivateToken();
        final HttpManager rm = HttpManager.getInstance();
        String counselingClassifyDict = "counselingClassifyDict";
        rm.execute(rm.getApiService().findDictByParent(token, counselingClassifyDict, null), RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY, this);
    }

    /**
     * 提交开关
     */
    private void submitOpenSwitch() {
        final String token = UserInfoHelper.getInstance().getPrivateToken();
        final String consultId = messageInfo.getId();
        int open = isOpen ? 1 : 0;
        final HttpManager rm = HttpManager.getInstance();
        rm.execute(rm.getApiService().openMessage(token, consultId, open), RequestType.DATA_REQUEST_TYPE_CONSULT_IS_OPEN, this);
    }

    /**
     * Sends the current replyContent with an anonymous flag of 1 when the checkbox is ticked and 0
     * otherwise.
     */
    private void submitReply() {
        final int anonym;
        if (anonymousCheck.isChecked()) {
            anonym = 1;
        } else {
            anonym = 0;
        }
        final HttpManager rm;
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        final String token = userInfoHelper.getPrivateToken();
        final String accountId = userInfoHelper.getUserId();
        // Without a selected category the plain reply request is used; with one, the typed request
        // also sends the category and the app type.
        if (TextUtils.isEmpty(dictionaryCode)) {
            rm = HttpManager.getInstance();
            rm.execute(rm.getApiService().replyMessage(token, messageInfo.getId(), accountId, replyContent, anonym), RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY, this);
        } else {
            rm = HttpManager.getInstance();
            // dictionaryCode must be numeric here, since Integer.parseInt throws
            // NumberFormatException on any other text.
            rm.execute(rm.getApiService().replyMessageWithType(token, messageInfo.getId(), accountId, replyContent, anonym, Integer.parseInt(dictionaryCode), userInfoHelper.getAppType(), null), RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY, this);
        }
    }

    /**
     * Trims the text before checking, for example "  hi  " becomes "hi" (length 2) and passes,
     * while blank input or more than 200 characters shows a toast and returns false.
     */
    private boolean checkReplyContent() {
        boolean valid = false;
        replyContent = replyEditText.getText().toString().trim();
        if (TextUtils.isEmpty(replyContent)) {
            showToast(getResources().getString(R.string.police_mailbox_reply_content));
        } else if (replyContent.length() > 200) {
            showToast(getResources().getString(R.string.consult_result_out_range));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Keeps replyContent in step with the box, rejects emoji and shows a running counter.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            replyContent = s.toString();
            // When emoji is found the previous text is put back and the cursor moved to its end;
            // setText re-enters this watcher with the restored text.
            if (CommonUtils.isEmoji(replyContent)) {
                showToast(getResources().getString(R.string.no_support_expression));
                replyEditText.setText(lastText);
                replyEditText.setSelection(replyEditText.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the untrimmed length, for example 57 characters gives "57/200",
            // and a toast appears at exactly 200.
            lengthText.setText(replyContent.length() + "/200");
            if (replyContent.length() == 200) {
                showToast(getResources().getString(R.string.consult_result_out_range));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // replyEditText is null while the push path is still loading, so back simply closes the
        // screen.
        if (replyEditText == null) {
            finish();
        } else if (TextUtils.isEmpty(replyEditText.getText().toString())) {
            finish();
        } else {
            confirmExit();
        }
    }

    // 按下键盘的发送键时触发
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the send action even when validation fails, so the keyboard
            // does nothing further.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (checkReplyContent()) {
                    loadingDialog = CommonUtils.CreateLoadingDialog(ConsultDetailActivity.this, getString(R.string.saving));
                    submitReply();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Dispatches on the request type; reply, open and rating successes each end the activity with
     * a result code.
     */
    @Override
    public void onSuccess(RequestType type, JsonObject jsonResponse) {
        if (type == RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY) {
            showToast(getString(R.string.reply_success));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Result 12 is used for both a reply and a rating, and 13 for an open-state change, so
            // the caller can tell which happened.
            setResult(12);
            finish();
        } else if (type == RequestType.DATA_REQUEST_TYPE_CONSULT_IS_OPEN) {
            if (isOpen) {
                showToast(getString(R.string.open));
            } else {
                showToast(getString(R.string.not_open));
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            setResult(13);
            finish();
        } else if (type == RequestType.DATA_REQUEST_TYPE_EVALUATE_CONSULT) {
            showToast(getString(R.string.evaluate_success));
            setResult(12);
            finish();
        } else if (RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY == type) {
            dismissLoading();
            // When "data" is JSON null the spinner is left unchanged.
            if (!jsonResponse.get("data").isJsonNull()) {
                dictionaryList = GsonUtils.jsonToList(jsonResponse.getAsJsonArray("data"), DictionaryBean.class);
                if (dictionaryList != null && dictionaryList.size() > 0) {
                    DictionaryAdapter adapter = new DictionaryAdapter(this);
                    adapter.setItems(dictionaryList);
                    spinner.setAdapter(adapter);
                    spinner.setOnItemSelectedListener(this);
                    // Preselects the first item whose name equals a fixed string; with no match
                    // the spinner keeps its default item, and the listener then records the
                    // selected item's code.
                    for (int i = 0; i < dictionaryList.size(); i++) {
                        if ("\u5176\u4ed6".equals(dictionaryList.get(i).getName())) {
                            spinner.setSelection(i);
                            break;
                        }
                    }
                    arrowView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setVisibility(View.GONE);
                }
            }

        } else if (RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST == type) {
            dismissLoading();
            // A null "data" shows the data_outof_time view in place of the detail.
            if (jsonResponse.get("data").isJsonNull()) {
                findViewById(R.id.data_outof_time).setVisibility(View.VISIBLE);
            } else {
                try {
                    // The Gson object is re-parsed with org.json so the first array element can be
                    // taken; parse errors are only printed and leave the screen unrendered.
                    JSONObject jsonObject = new JSONObject(jsonResponse.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Only the first returned message is used, even if several come back.
                        messageInfo = GsonUtils.jsonToBean(jsonArray.optJSONObject(0).toString(), MessageInfo.class);
                        showDetail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String jsonResponse, int statusCode) {
        // Dictionary failures only hide the loading view, leaving the spinner empty so a reply can
        // still be sent without a category.
        if (RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY == type) {
            dismissLoading();
        } else if (RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST == type) {
            dismissLoading();
            showToastById(R.string.load_fail_check_net);
        } else {
            // For the remaining requests any non-empty error text from the server is shown as is.
            if (!TextUtils.isEmpty(jsonResponse)) {
                showToast(jsonResponse);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Sends the three ratings from operateEvaluate straight to the server; success is handled in
     * the EVALUATE_CONSULT branch of onSuccess.
     */
    @Override
    public void onClickEvaluate(int turningSpeed, int efficiency, int feedback) {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager rm = HttpManager.getInstance();
        rm.execute(rm.getApiService().appraiseMessage(token, messageInfo.getId(), turningSpeed, efficiency, feedback), RequestType.DATA_REQUEST_TYPE_EVALUATE_CONSULT, this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position maps directly into dictionaryList because the adapter was filled from that
        // list.
        dictionaryCode = dictionaryList.get(position).getCode();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
