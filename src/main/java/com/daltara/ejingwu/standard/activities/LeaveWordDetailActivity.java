/*
 * Shows one leave-word message and its reply state, and lets the user reply to it. loadIntentData
 * reads the launching intent and either renders the parcelled MessageInfo directly or fetches the
 * message by id. The fetch answers in onSuccess, which parses the first element of the "data"
 * array into messageInfo and then calls showContent. showContent sets the layout, looks up the
 * views and binds the data, so the view fields stay null until it runs. A reply is checked by
 * checkReplyInput and posted by sendReply, and a successful post toasts and closes the screen. The
 * reply can also be handed to LeaveWordReplyActivity, and an OK result from it closes this screen
 * too.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.NoTouchLinearLayout;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 留言详情
 */
public class LeaveWordDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {
    private TextView consultNameView, replyNameView, contentView, timeView, replyTimeView, replyContentView;
    private ImageView headImage, replyHeadImage;
    private View replyLayout, waitReplyLayout;
    /**
     * The message being shown. It is replaced by the fetched bean when the message is loaded by
     * id, and it is read by bindData, sendReply and the launch of the reply screen.
     */
    private MessageInfo messageInfo;
    private NoTouchLinearLayout waitReplyInputLayout;
    /**
     * Copied from messageInfo in showContent. bindData shows the reply block for 1 and the waiting
     * block for 2.
     */
    private int status;
    private EditText replyEditText;
    /**
     * replyContent holds the live text from the watcher, and checkReplyInput overwrites it with
     * the trimmed text before sendReply posts it. previousText keeps the text from before each
     * edit so that an emoji edit can be rolled back.
     */
    private String replyContent,previousText;
    /**
     * Pairs the launch of the reply screen with its result in onActivityResult.
     */
    private final int REQUEST_CODE = 0x0101;
    private TextView contentLengthView;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here. showContent sets it once message data is available, either right
        // away or after the fetch.
        loadIntentData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in loadIntentData read the new extras rather than the ones the
        // activity was first started with.
        setIntent(intent);
        loadIntentData();
    }

    /**
     * A parcelled message is shown directly unless it came from the push service, in which case it
     * is fetched again by its id. With no parcel, a non-empty "id" extra is fetched. With neither,
     * the screen closes. For example, a push whose data has id x takes the fetch path with x.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        messageInfo = intent.getParcelableExtra("data");
        String id = intent.getStringExtra("id");
        boolean fromPushService = intent.getBooleanExtra("from_push_service",false);
        if (messageInfo != null) {
            if(fromPushService){
                loadMessageById(messageInfo.getId());
            }else {
                showContent();
            }
        } else if (!TextUtils.isEmpty(id)) {
            loadMessageById(id);
        } else {
            finish();
        }
    }

    /**
     * Shows the loading dialog and requests the message with the user's private token. The result
     * arrives in onSuccess or onFailure under DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID.
     */
    private void loadMessageById(String id) {
        showLoadingDialog();
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        String token = userInfoHelper.getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getMessagesByIds(
                token, id), RequestType.DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID, this);
    }

    private void showContent() {
        status = messageInfo.getStatus();
        // status must be read before bindData runs. The layout is inflated here, so a fetch that
        // follows onNewIntent rebuilds every view.
        setContentView(R.layout.activity_leave_word_detail);
        initViews();
        bindData();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title);
        titleLayout.setTitle(getString(R.string.leave_word_detail), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace counts as empty, so the screen closes without
                // asking.
                if (TextUtils.isEmpty(replyEditText.getText().toString().trim())){
                    finish();
                }else {
                    showExitDialog();
                }
            }
        });
        consultNameView = (TextView) findViewById(R.id.consult_name);
        replyNameView = (TextView) findViewById(R.id.consult_reply_name);
        contentView = (TextView) findViewById(R.id.consult_content);
        timeView = (TextView) findViewById(R.id.consult_time);
        replyTimeView = (TextView) findViewById(R.id.consult_reply_time);
        replyContentView = (TextView) findViewById(R.id.consult_reply_content);
        headImage = (ImageView) findViewById(R.id.consult_head);
        replyHeadImage = (ImageView) findViewById(R.id.consult_reply_head);
        replyLayout = findViewById(R.id.consult_is_reply_layout);
        waitReplyLayout = findViewById(R.id.consult_wait_reply_layout);
        View replyIvView = findViewById(R.id.consult_reply_iv);
        replyIvView.setOnClickListener(this);
        replyEditText = (EditText) findViewById(R.id.consult_et);
        replyEditText.addTextChangedListener(textWatcher);
        replyEditText.setOnEditorActionListener(editorActionListener);
        contentLengthView = (TextView) findViewById(R.id.content_length);
        // These three controls in the layout are hidden on this screen.
        findViewById(R.id.consult_open_switch_ll).setVisibility(View.GONE);
        findViewById(R.id.consult_type_layout).setVisibility(View.GONE);
        findViewById(R.id.consult_cb).setVisibility(View.GONE);
        waitReplyInputLayout = (NoTouchLinearLayout) findViewById(R.id.consult_wait_reply_input_layout);
        rootView = findViewById(R.id.rootview);
    }

    /**
     * Sending from the keyboard runs the same check and post as the reply button. It returns true
     * for the send action even when the check fails, so the keyboard does not take its default
     * action.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (checkReplyInput()) {
                    showLoadingDialog(getString(R.string.post_loading));
                    sendReply();
                }
                return true;
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saved before every change so that onTextChanged can restore it.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            replyContent = s.toString();
            // If the new text contains an emoji, the previous text is restored and the cursor is
            // moved to its end. Calling setText runs this watcher again with the old text.
            if (CommonUtils.isEmoji(replyContent)) {
                toastMessage(getResources().getString(R.string.no_support_emoji_expression));
                replyEditText.setText(previousText);
                replyEditText.setSelection(replyEditText.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            //显示字数，达到200时提示
            contentLengthView.setText(replyContent.length()+"/200");
            if (replyContent.length()==200){
            toastMessage(getResources().getString(R.string.consult_result_out_range));
        }

    }
    };

    private void bindData() {
        consultNameView.setText(messageInfo.getRealName());
        GlideUtils.loadCircleImage(this, headImage, CommonUtils.getAbsoluteUrl(messageInfo.getUserImg()));
        contentView.setText(messageInfo.getContent());
        timeView.setText(DateUtil.formatDate(messageInfo.getTime()));
        // Only status 1 fills in and shows the reply block. Any other status leaves the reply
        // block's visibility as the layout defines it.
        if (status == 1) {
            //已回复
            replyLayout.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(this, replyHeadImage, CommonUtils.getAbsoluteUrl(messageInfo.getReplyUserImg()));
            replyNameView.setText(messageInfo.getReplyRealName());
            replyTimeView.setText(DateUtil.formatDate(messageInfo.getReplyTime()));
            waitReplyLayout.setVisibility(View.GONE);
            replyContentView.setText(messageInfo.getReplyContent());
        } else if (status == 2) {
            waitReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.consult_reply_btn) {
            if (checkReplyInput()) {
                showLoadingDialog(getString(R.string.post_loading));
                sendReply();
            }

        } else if (i == R.id.consult_reply_iv) {
            // The fast-double-click check keeps quick repeated taps from opening the reply screen
            // twice. The current message is passed as "data".
            if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(this, LeaveWordReplyActivity.class);
                intent.putExtra("data", messageInfo);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the reply screen closes this one. Any other result leaves it
        // open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE){
            finish();
        }
    }

    /**
     * Asks before the typed text is discarded. Confirming closes the screen.
     */
    private void showExitDialog() {
        OriDialog oriDialog = new OriDialog(this, null, getString(R.string.message_dialog_content), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        ((TextView) oriDialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        ((TextView) oriDialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        oriDialog.show();
    }

    /**
     * Posts replyContent for messageInfo's id, using the current user's id and token. Callers run
     * checkReplyInput first so that replyContent holds the checked, trimmed text.
     */
    private void sendReply() {
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        String token = userInfoHelper.getPrivateToken();
        String userId = userInfoHelper.getUserId();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().replyMessage(
                token, messageInfo.getId(), userId, replyContent, 1), RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY, this);
    }

    /**
     * Trims the input into replyContent and rejects empty text or text longer than 200 characters,
     * with a toast giving the reason. For example, "  hi  " becomes "hi" and passes.
     */
    private boolean checkReplyInput() {
        replyContent = replyEditText.getText().toString().trim();
        if (TextUtils.isEmpty(replyContent)) {
            toastMessage(getResources().getString(R.string.police_mailbox_reply_content));
            return false;
        }
        if (replyContent.length() > 200) {
            toastMessage(getResources().getString(R.string.consult_result_out_range));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // the input only exists once the content has been shown
        if (replyEditText == null || TextUtils.isEmpty(replyEditText.getText().toString())){
            // Unlike the title arrow, this check does not trim, so text made only of whitespace
            // still brings up the exit dialog.
            finish();
        }else {
            showExitDialog();
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject data) {
        // Both request types share this callback and are told apart by requestType.
        if (RequestType.DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID == requestType) {
            dismissLoadingDialog();
            try {
                // The Gson tree is parsed again with org.json to read the "data" array. A missing
                // or empty array leaves the screen as it was, and parse errors are only printed.
                JSONObject jsonObject = new JSONObject(data.toString());
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    String json = jsonArray.optJSONObject(0).toString();
                    messageInfo = GsonUtils.jsonToBean(json, MessageInfo.class);
                    showContent();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY == requestType) {
            dismissLoadingDialog();
            toastMessage(getString(R.string.reply_success));
            // Closes the screen after the success toast.
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        // Every failure closes the loading dialog. The error text is shown only when it is
        // non-empty.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(errorMessage)) {
            toastMessage(errorMessage);
        }
    }
}
