/*
 * Lets the user write a titled message and send it through HttpManager. Two text watchers, an
 * anonymous one for the title and the activity itself for the content, keep the title and content
 * fields current, roll back any change that CommonUtils.isEmoji flags, and update the "n/30" and
 * "n/50" counters. The send action first runs checkInput, which rewrites both fields with trimmed
 * text, then shows a loading dialog that either network callback dismisses. The back arrow and the
 * back key go through showExitConfirmDialog whenever something has been typed.
 */
package com.daltara.ejingwu.standard.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class MessageSendActivity extends BaseActivity implements TextWatcher {
    private EditText titleEditText;
    private EditText contentEditText;
    private TextView titleLengthView;
    private TextView contentLengthView;
    private String senderName;
    private String senderId;
    private String title;
    private String content;

    /**
     * 输入前内容
     */
    private String previousContent;
    private String previousTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);

        UserInfoHelper infoHelper = UserInfoHelper.getInstance();
        // The private token is stored as senderName and sent as the first argument of
        // sendMessageToUser; senderId is the logged-in user's id.
        senderName = infoHelper.getPrivateToken();
        senderId = infoHelper.getUser().getId();

        // Must run after setContentView, because every findViewById in initView depends on the
        // inflated layout.
        initView();
    }

    public void initView() {
        TitleLayout title = (TitleLayout) findViewById(R.id.message_send_title);
        title.setTitle(getString(R.string.director_mailbox), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Content is trimmed here, so whitespace-only content counts as empty, but the
                // title field is used exactly as the watcher last stored it.
                content = contentEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(MessageSendActivity.this.title)) {
                    showExitConfirmDialog();
                } else {
                    finish();
                }
            }
        });
        title.setTitle(getString(R.string.record_send), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {

                    // The dialog stays up until sendMessage's onSuccess or onFailure dismisses it.
                    showLoadingDialog(R.string.sending);
                    sendMessage();
                }
            }
        });

        titleEditText = (EditText) findViewById(R.id.message_title);

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Snapshot taken before each edit so onTextChanged can restore it if the new text
                // is rejected.
                previousTitle = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                MessageSendActivity.this.title = charSequence.toString();
                if (CommonUtils.isEmoji(MessageSendActivity.this.title)) {
                    toastMessage(getString(R.string.not_support_emoji));
                    // setText runs this watcher's callbacks again with the restored text, so title
                    // ends up matching the field. The cursor is then moved to the end of the text.
                    titleEditText.setText(previousTitle);
                    titleEditText.setSelection(titleEditText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 12 characters shows "12/30". The toast fires only when the length
                // is exactly 30.
                titleLengthView.setText(MessageSendActivity.this.title.length() + "/30");
                if (MessageSendActivity.this.title.length() == 30) {
                    toastMessage(getResources().getString(R.string.the_number_of_words_has_reached_the_limit));
                }
            }
        });
        titleLengthView = (TextView) findViewById(R.id.title_length);
        contentEditText = (EditText) findViewById(R.id.message_content);
        // The activity is the content watcher; see beforeTextChanged, onTextChanged and
        // afterTextChanged below.
        contentEditText.addTextChangedListener(this);
        contentLengthView = (TextView) findViewById(R.id.content_length);


    }

    private void showExitConfirmDialog() {

        OriDialog dialog = new OriDialog(this, null, getString(R.string.content_not_submitted),
                getString(R.string.dialog_yes), getString(R.string.dialog_no));
        ((TextView) dialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        ((TextView) dialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));

        // Only the confirm button gets a listener, and it closes the activity and drops the draft.
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                MessageSendActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Checks run in order, title empty, then content empty, then content under 5 characters, and
     * the first failure shows its toast. After trimming, "abcd" is rejected and "abcde" passes.
     * The trimmed values left in title and content are what sendMessage sends.
     */
    public boolean checkInput() {
        title = titleEditText.getText().toString().trim();
        content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            toastMessage(getString(R.string.record_title_notice));
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            toastMessage(getString(R.string.please_input_content));
            return false;
        }
        if (content.length() < 5) {
            toastMessage(getString(R.string.please_input_five_at_least));
            return false;
        }
        return true;
    }

    public void sendMessage() {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().sendMessageToUser(senderName, content, title, senderId, 2),
                RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType requestType, JsonObject body) {
                dismissLoadingDialog();
                toastMessage(getResources().getString(R.string.send_message_success));
                // The keyboard is hidden before finishing, and RESULT_OK tells a caller that
                // started this activity for a result that the message was sent.
                hiddenInput(contentEditText);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(RequestType requestType, String msg, int erroCode) {
                // On failure the typed text stays in place, so the user can press send again.
                dismissLoadingDialog();
                toastMessage(getResources().getString(R.string.send_message_failed));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        previousContent = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The content field is updated on every keystroke, and onBackPressed reads it.
        content = charSequence.toString();
        if (CommonUtils.isEmoji(content)) {
            toastMessage(getString(R.string.not_support_emoji));
            contentEditText.setText(previousContent);
            contentEditText.setSelection(contentEditText.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For example, 7 characters shows "7/50". The toast fires only at exactly 50.
        contentLengthView.setText(content.length() + "/50");
        if (content.length() == 50) {
            toastMessage(getResources().getString(R.string.the_number_of_words_has_reached_the_limit));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setText("") fires the content watcher one more time and resets the counter to "0/50".
        contentEditText.setText("");
    }

    @Override
    public void onBackPressed() {
        // Both fields are filled only by the watchers or checkInput, so they are null until the
        // user types. TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
            finish();
        } else {
            showExitConfirmDialog();
        }
    }
}
