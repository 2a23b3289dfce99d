/*
 * Lets a logged-in user compose and send a new consultation message. A TextWatcher records the
 * text before each change, undoes any edit that adds emoji, and updates an "n/200" counter.
 * Tapping submit checks for at least five trimmed characters, shows a loader and calls
 * sendMessageToUser; success sets RESULT_OK and closes the screen. The back icon and back press
 * close directly when there is no text, and otherwise ask for confirmation first.
 */
package com.daltara.ejingwu.standard.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

/**
 * The activity is its own TextWatcher for the editor and its own click listener for the submit
 * button.
 */
public class ConsultSendActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Assigned in initViews; the watcher and dialogs read it after that.
     */
    private EditText contentEdit;
    // 发送消息界面的文本内容
    private String inputText;
    /**
     * Snapshot from beforeTextChanged that onTextChanged restores when emoji are typed.
     */
    private String previousText;
    //内容长度
    private TextView lengthText;
    private String userId;
    //发布消息的用户uuid
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_send);
        UserInfoHelper infoHelper = UserInfoHelper.getInstance();
        // userId holds the private token and targetId the user's id. sendMessageToUser receives them
        // in that order.
        userId = infoHelper.getPrivateToken();
        targetId = infoHelper.getUser().getId();
        // initViews must run after setContentView, because it looks up views in that layout.
        initViews();
    }

    /**
     * 初始化所有的控件
     */
    public void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.message_send_title);
        // 设置title的返回键的功能
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimmed, so whitespace-only text exits without the dialog.
                        inputText = contentEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(inputText)) {
                            hiddenInput(contentEdit);
                            finish();
                        } else {
                            showExitDialog();
                        }

                    }
                });
        // 设置title的标题的内容
        titleLayout.setTitle(getResources().getString(R.string.message_consult),
                TitleLayout.WhichPlace.CENTER);
        contentEdit = (EditText) findViewById(R.id.message_content);
        contentEdit.addTextChangedListener(this);
        lengthText = (TextView) findViewById(R.id.content_length);
        Button cancelButton = (Button) findViewById(R.id.btn_submit);
        cancelButton.setOnClickListener(this);
    }


    /**
     * 显示退出页面时的提示对话框
     */
    private void showExitDialog() {
        // Confirming hides the keyboard and finishes; declining keeps the draft.
        OriDialog dialog = new OriDialog(this, null, getString(R.string.content_not_submitted),
                getString(R.string.dialog_yes), getString(R.string.dialog_no));
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tv_enter);
        tvSubmit.setTextColor(Color.parseColor("#0471E6"));
        tvSubmit = (TextView) dialog.findViewById(R.id.tv_enter);
        tvSubmit.setTextColor(Color.parseColor("#0471E6"));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                hiddenInput(contentEdit);
                finish();
            }
        });
        dialog.show();

    }

    /**
     * Checks only a minimum: empty text gets one toast, and text under five characters such as
     * "abcd" gets another; the 200 limit is not enforced here.
     */
    public boolean validateInput() {
        boolean result = false;
        inputText = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputText)) {
            toastMessage(getString(R.string.please_input_content));
        } else if (inputText.length() < 5) {
            toastMessage(getString(R.string.please_input_five_at_least));
        } else {
            result = true;
        }
        return result;
    }

    public void sendConsult() {
        HttpManager httpManager = HttpManager.getInstance();
        // Sends the text with the advisory-service title and a final argument of 1; the callback
        // dismisses the loader that onClick showed.
        httpManager.execute(httpManager.getApiService().sendMessageToUser(userId, inputText, getString(R.string.advisory_service),
                targetId, 1), RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType type, JsonObject responseBody) {
                dismissLoadingDialog();
                toastMessage(getResources().getString(R.string.send_message_success));
                hiddenInput(contentEdit);
                // RESULT_OK lets the launching screen know a message was sent.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(RequestType type, String message, int code) {
                dismissLoadingDialog();
                toastMessage(getResources().getString(R.string.send_message_failed));
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before each change, so previousText always holds the text just before the latest
        // edit.
        previousText = s.toString();
    }

    /**
     * EditText发生改变时回调
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputText = s.toString();
        // Restoring previousText calls this watcher again with text that has no emoji, so the undo
        // does not loop; the cursor is then moved to the end.
        if (CommonUtils.isEmoji(inputText)) {
            toastMessage(getString(R.string.not_support_emoji));
            contentEdit.setText(previousText);
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    /**
     * EditText改变完成后回调
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Uses the untrimmed text from onTextChanged, so 12 typed characters show "12/200", and
        // the toast fires only at exactly 200.
        int length = inputText.length();
        String lengthCode = length + "/200";
        lengthText.setText(lengthCode);
        if (length == 200) {
            toastMessage(getResources().getString(R.string.the_number_of_words_has_reached_the_limit));
        }
    }


    @Override
    public void onClick(View view) {
        if (validateInput()) {
            // The loader is dismissed in both request callbacks.
            showLoadingDialog(R.string.sending);
            sendConsult();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the editor after super.onDestroy; this runs the watcher once more with empty
        // text.
        contentEdit.setText("");
    }

    @Override
    public void onBackPressed() {
        // Uses the last stored inputText rather than reading the editor again.
        if (TextUtils.isEmpty(inputText)) {
            finish();
        } else {
            showExitDialog();
        }
    }
}
