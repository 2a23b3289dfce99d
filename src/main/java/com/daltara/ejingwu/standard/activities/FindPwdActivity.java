/*
 * Runs the password-recovery screen: the user enters a phone number, requests an SMS code, and
 * submits a new password twice. Clicks reach onClick, which validates input and starts one of two
 * HTTP requests; both answer through onSuccess/onFailure, told apart by their RequestType. The
 * resend countdown comes in as Handler messages that updateCodeButton turns into button text, with
 * the remaining seconds kept in remainingSeconds. onDestroy saves that value with a timestamp, and
 * restoreCountdown on the next onCreate uses them to resume a countdown that had not finished.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.utils.CodeTimer;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.lang.ref.WeakReference;

/**
 * 找回密码界面
 */
public class FindPwdActivity extends BaseActivity implements ApiCallback<JsonObject> {

    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.title_findpwd)
    TitleLayout mTitleFindpwd;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.tv_getcode)
    TextView mTvGetcode;
    @BindView(R.id.et_new_pwd)
    EditText mEtNewPwd;
    @BindView(R.id.iv_look_new_pwd)
    ImageView mIvLookNewPwd;
    @BindView(R.id.et_new_pwd_again)
    EditText mEtNewPwdAgain;
    @BindView(R.id.iv_look_new_pwd_again)
    ImageView mIvLookNewPwdAgain;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    /**
     * Track whether each password field is in plain text, so the eye icons can toggle them;
     * restoreCountdown sets both to hidden on start.
     */
    private boolean isNewPwdVisable;
    private boolean isNewPwdAgainVisable;
    /**
     * Last second count taken from a countdown message; onDestroy saves it as "excessTime" so the
     * countdown can resume later.
     */
    private int remainingSeconds;
    private CodeTimer codeTimer;

    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Holds the activity only weakly, so queued countdown messages do not keep a finished activity
     * in memory; messages that arrive after it is collected are dropped.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<FindPwdActivity> activityRef;

        private ActivityHandler(FindPwdActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef.get() != null) {
                this.activityRef.get().updateCodeButton(msg);
            }
        }
    }

    /**
     * Message 1001 carries the seconds left in obj and disables the resend text; 1002 carries the
     * final label in obj and enables it again. If obj does not parse as a number, the count falls
     * back to 0 so the label still shows a number.
     */
    private void updateCodeButton(Message msg) {
        if (msg.what == 1001) {  //计数中
            mTvGetcode.setEnabled(false);
            try {
                remainingSeconds = Integer.parseInt(msg.obj.toString());
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
                remainingSeconds = 0;
            }
            mTvGetcode.setText(remainingSeconds + getString(R.string.delay_to_resend));
        } else if (msg.what == 1002) {  //计数完成
            mTvGetcode.setEnabled(true);
            mTvGetcode.setText(msg.obj.toString());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        ButterKnife.bind(this);
        initTitle();
        // Must run after ButterKnife.bind, because it touches the bound password fields and icons.
        restoreCountdown();
    }

    private void initTitle() {
        mTitleFindpwd.setTitle(getResources().getString(R.string.find_title), TitleLayout.WhichPlace.CENTER);
        mTitleFindpwd.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 恢复计时
     */
    private void restoreCountdown() {
        setNewPwdVisable(false);
        setNewPwdAgainVisable(false);
        // The current time is also the default for a missing "saveTime". With nothing saved,
        // secondsPast is 0 and excessTime is 0, so no timer starts.
        long saveTimeMillis = System.currentTimeMillis();
        long activityTimeMillis = getSharedPreferences("saveTimeMillis", MODE_PRIVATE).getLong("saveTime", saveTimeMillis);
        long excessTime = getSharedPreferences("saveTimeMillis", MODE_PRIVATE).getInt("excessTime", 0);
        // Both values are longs, so the division truncates before rint runs. For example, 12,900
        // ms elapsed gives 12.
        long secondsPast = (long) Math.rint((saveTimeMillis - activityTimeMillis) / 1000);// (四舍六入五看齐,五后还有数就进位)
        // Example: 40 seconds were saved and 12 have passed, so continueSeconds is 28 and a 28,000
        // ms timer starts. A result of 0 or less, or 60 or more, starts nothing.
        long continueSeconds = excessTime - secondsPast;
        if (continueSeconds > 0 && continueSeconds < 60) {
            codeTimer = new CodeTimer(continueSeconds * 1000, 1000, handler);
            codeTimer.setHandler(handler);
            codeTimer.start();
        }
    }

    /**
     * 设置新密码是否可见
     *
     * @param isVisable 是否明文显示
     */
    public void setNewPwdVisable(boolean isVisable) {
        // HideReturnsTransformationMethod shows the text; PasswordTransformationMethod masks it.
        // The selected state of the icon follows the field so its drawable can reflect it.
        if (isVisable) {
            isNewPwdVisable = true;
            mEtNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIvLookNewPwd.setSelected(true);
        } else {
            isNewPwdVisable = false;
            mEtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIvLookNewPwd.setSelected(false);
        }
    }

    /**
     * 设置确认新密码是否可见
     *
     * @param isVisable 是否明文显示
     */
    public void setNewPwdAgainVisable(boolean isVisable) {
        if (isVisable) {
            isNewPwdAgainVisable = true;
            mEtNewPwdAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIvLookNewPwdAgain.setSelected(true);
        } else {
            isNewPwdAgainVisable = false;
            mEtNewPwdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIvLookNewPwdAgain.setSelected(false);
        }
    }

    /**
     * 收起各输入框的输入法
     */
    public void hideInputs() {
        hiddenInput(mEtPhoneNum);
        hiddenInput(mEtVerifyCode);
        hiddenInput(mEtNewPwd);
        hiddenInput(mEtNewPwdAgain);
    }


    /**
     * 验证输入内容是否正确
     */
    private boolean validateInput() {

        // The checks run in a fixed order, and the first failure shows its own message and stops.
        // Each field is trimmed, so a value of only spaces counts as empty.
        String phoneNum = mEtPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            toastMessage(getResources().getString(R.string.please_input_phone_num));
            return false;
        }
        if (!CommonUtils.isPhoneNum(phoneNum)) {
            toastMessage(getResources().getString(R.string.please_input_sure_phone_num));
            return false;
        }

        String verifyCode = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            toastMessage(getResources().getString(R.string.please_input_verify_code));
            return false;
        }

        String newPwd = mEtNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            toastMessage(getResources().getString(R.string.please_input_pwd));
            return false;
        }
        // The length check comes before the CommonUtils.isPassWd check. For example, "abc12" has
        // length 5 and gets the length message.
        if (newPwd.length() < 6) {
            toastMessage(getResources().getString(R.string.input_true_length_pwd));
            return false;
        }
        if (!CommonUtils.isPassWd(newPwd)) {
            toastMessage(getResources().getString(R.string.please_input_true_pwd));
            return false;
        }

        String newPwdAgain = mEtNewPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(newPwdAgain)) {
            toastMessage(getResources().getString(R.string.confirm_newpwd));
            return false;
        }
        // The comparison uses trimmed text, so "secret1 " and "secret1" match.
        if (newPwd.trim().equals(newPwdAgain.trim())) {
            return true;
        } else {
            toastMessage(getResources().getString(R.string.two_pwd_different));
            return false;
        }
    }

    /**
     * 请求发送验证码
     */
    private void sendVerifyCode() {
        showLoadingDialog(R.string.getcode);
        String phone = mEtPhoneNum.getText().toString().trim();
        HttpManager manager = HttpManager.getInstance();
        // "findPwd" is sent with the phone number to the SMS endpoint. The result returns to this
        // activity as DATA_REQUEST_TYPE_FINDPWD_VCODE.
        manager.execute(manager.getApiService().getSmsCode(phone, "findPwd"), RequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE, this);
    }

    /**
     * 请求修改密码
     */
    private void submitNewPassword() {
        showLoadingDialog(R.string.setting_pwd);
        final String phone = mEtPhoneNum.getText().toString().trim();
        final String verifyCode = mEtVerifyCode.getText().toString().trim();
        final String newPwd = mEtNewPwd.getText().toString().trim();
        HttpManager manager = HttpManager.getInstance();
        // Only the trimmed first password is sent, as an MD5 digest from EncryptionUtil. The
        // confirm field was only compared in validateInput.
        manager.execute(manager.getApiService().resetPassword(phone, verifyCode, EncryptionUtil.encodeMD5(newPwd)), RequestType.DATA_REQUEST_TYPE_FIND_PWD, this);
    }


    @OnClick({R.id.btn_submit, R.id.ll_root, R.id.tv_getcode, R.id.iv_look_new_pwd, R.id.iv_look_new_pwd_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit://确定
                // Keyboards are hidden before the double-click guard, so even an ignored tap
                // closes them.
                hideInputs();
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (!validateInput()) {
                    return;
                }
                submitNewPassword();
                break;
            case R.id.ll_root:
                hideInputs();
                break;
            case R.id.tv_getcode://发送验证码
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Only the phone format is checked here, because the code request needs no other
                // field.
                if (CommonUtils.isPhoneNum(mEtPhoneNum.getText().toString().trim())) {
                    sendVerifyCode();
                } else {
                    ToastUtils.ToastShort(this, getResources().getString(R.string.please_input_sure_phone_num));
                }
                break;
            case R.id.iv_look_new_pwd:
                setNewPwdVisable(!isNewPwdVisable);
                break;
            case R.id.iv_look_new_pwd_again:
                setNewPwdAgainVisable(!isNewPwdAgainVisable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Canceling the timer and clearing queued messages stops updateCodeButton from running on
        // a destroyed activity.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // commit() writes at once. restoreCountdown on the next launch reads these two keys from
        // the same "saveTimeMillis" file.
        SharedPreferences.Editor editor = getSharedPreferences("saveTimeMillis", MODE_PRIVATE).edit();
        editor.putLong("saveTime", System.currentTimeMillis());
        editor.putInt("excessTime", remainingSeconds);
        editor.commit();
    }

    @Override
    public void onSuccess(RequestType type, JsonObject bean) {
        if (type == RequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            ToastUtils.ToastShort(this, getResources().getString(R.string.code_arrive));
            // A successful code request starts a fresh 60,000 ms countdown with 1,000 ms ticks,
            // then moves focus to the code field.
            codeTimer = new CodeTimer(60000, 1000, handler);
            codeTimer.setHandler(handler);
            codeTimer.start();
            mEtVerifyCode.requestFocus();
        } else if (type == RequestType.DATA_REQUEST_TYPE_FIND_PWD) {
            dismissLoadingDialog();
            ToastUtils.ToastShort(this, getString(R.string.newpwd_success));
            // A successful reset closes the screen.
            finish();
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        if (type == RequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            // Both request types handle failure the same way: close the loading dialog and show
            // the server's message.
            ToastUtils.ToastShort(this, message);
        } else if (type == RequestType.DATA_REQUEST_TYPE_FIND_PWD) {
            dismissLoadingDialog();
            ToastUtils.ToastShort(this, message);
        }
    }
}
