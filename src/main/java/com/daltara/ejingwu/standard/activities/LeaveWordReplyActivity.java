/*
 * Lets the user type a reply to the message passed as the "data" extra and post it. ButterKnife
 * binds the title, the input and the button. The button checks for non-empty trimmed text, shows
 * the loading dialog and posts through HttpManager with this activity as the callback. A
 * successful post sets RESULT_OK and finishes, and the detail screen reads that result to close
 * itself as well. A failure hides the dialog and shows the error. Leaving with unsent text goes
 * through a confirm dialog, from both the title arrow and the back key.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class LeaveWordReplyActivity extends BaseActivity implements ApiCallback<JsonObject> {
    private MessageInfo message;
    private String replyContent;

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.reply_et)
    EmojiOrNotEditText replyEt;
    @BindView(R.id.reply_btn)
    Button replyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_word_reply);
        ButterKnife.bind(this);
        // message must be non-null by the time sendReply reads its id.
        message = getIntent().getParcelableExtra("data");
        initTitle();
        initData();
    }

    private void initTitle() {
        titleLayout.setTitle(getString(R.string.leave_word_reply), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(replyEt.getText().toString().trim())) {
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });
    }

    private void initData() {

    }

    @OnClick({R.id.reply_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reply_btn:
                if (checkReplyContent()) {
                    showLoadingDialog();
                    sendReply();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the text checked by checkReplyContent for message's id, using the user's id and token,
     * under DATA_REQUEST_TYPE_CONSULT_REPLY.
     */
    private void sendReply() {
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        String token = userInfoHelper.getPrivateToken();
        String userId = userInfoHelper.getUserId();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().replyMessage(
                token, message.getId(), userId, replyContent, 1), RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY, this);
    }

    /**
     * Trims the input into replyContent and shows a toast when nothing is left. Unlike the detail
     * screen, this check has no 200-character limit.
     */
    private boolean checkReplyContent() {
        replyContent = replyEt.getText().toString().trim();
        if (TextUtils.isEmpty(replyContent)) {
            toastMessage(R.string.please_input_notice_content);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsent text, the dialog is shown and false is returned so the back press goes no
        // further. With empty text, finish runs and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(replyEt.getText().toString().trim())) {
                showExitDialog();
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        OriDialog oriDialog = new OriDialog(this, null, getString(R.string.content_no_save_sure_exit), getString(R.string.dialog_yes), getString(R.string.dialog_no));
        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        oriDialog.show();
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject data) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY) {
            // setResult comes before finish so that the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        dismissLoadingDialog();
        toastMessage(errorMessage);
    }
}
