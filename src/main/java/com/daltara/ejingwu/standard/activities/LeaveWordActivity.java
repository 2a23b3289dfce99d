/*
 * Lets the user write a comment, with a live count against 200 characters, and post it against the
 * target id from the intent via sendMessageWithReply. The content field is shared by the text
 * watcher, the submit handler and both back paths. Back from the title icon or the system key
 * finishes at once when the trimmed text is empty, and otherwise asks for confirmation. A
 * successful post toasts and closes the page; a failed one keeps the text for another try.
 */
package com.daltara.ejingwu.standard.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class LeaveWordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ApiCallback<JsonObject> {

    private EmojiOrNotEditText contentEditText;
    private TextView lengthText;
    private String userId;
    private String targetId;
    /**
     * Holds the untrimmed text while typing, from onTextChanged, and the trimmed text after a
     * submit or back check.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_word);
        // The user id is read once here and sent with the comment as the sender.
        userId = UserInfoHelper.getInstance().getUser().getId();
        targetId = getIntent().getStringExtra("id");
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.leave_word_title);
        titleLayout.setTitle(getString(R.string.comment), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that whitespace-only text counts as empty and closes the page without
                // asking.
                content = contentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });
        contentEditText = (EmojiOrNotEditText) findViewById(R.id.et_message_content);
        contentEditText.addTextChangedListener(this);
        lengthText = (TextView) findViewById(R.id.tv_content_length);
        Button submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    private void showExitDialog() {
        // 此处使用一个dialog
        OriDialog dialog = new OriDialog(this, null, getString(R.string.content_not_submitted),
                getString(R.string.dialog_yes), getString(R.string.dialog_no));
        ((TextView) dialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        ((TextView) dialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        // Only the confirm button is handled, and it closes the page without posting; the other
        // button just dismisses the dialog.
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                LeaveWordActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        content = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the untrimmed length set in onTextChanged. For example, 12 characters show
        // "12/200", and the limit toast appears only when the length is exactly 200.
        lengthText.setText(content.length() + "/200");
        if (content.length() == 200) {
            toastMessage(R.string.the_number_of_words_has_reached_the_limit);
        }
    }

    @Override
    public void onClick(View v) {
        // The double-click guard stops a second submit from posting the same comment twice.
        if (!CommonUtils.isFastDoubleClick()) {
            content = contentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                toastMessage(R.string.input_callpolice_content);
            } else {
                showLoadingDialog(getString(R.string.submitting));
                submitComment();
            }
        }
    }

    private void submitComment() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        // The comment is posted with a string resource as its second text field and a fixed type
        // of 3.
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().sendMessageWithReply(
                privateToken, content, getString(R.string.tab_micro_findPolice), userId, targetId, 3),
                RequestType.DATA_REQUEST_TYPE_SEND_MESSAGE, this);
    }

    @Override
    public void onBackPressed() {
        content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject data) {
        // Any success closes the page, whatever the request type, since this activity sends only
        // the one request.
        dismissLoadingDialog();
        toastMessage(R.string.post_success);
        finish();
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        dismissLoadingDialog();
        // The dialog closes and the page stays open with the text intact, so the user can submit
        // again.
        toastMessage(R.string.post_failed);
    }
}
