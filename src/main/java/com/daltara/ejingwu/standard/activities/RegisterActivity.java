/*
 * Registers a new account from a phone number, SMS code, password, area and community. The screen
 * requests the code and submits the registration through HttpManager, acting as the callback for
 * both requests. Area and community arrive as events from the picker screens and are stored in
 * areaId and communityId, which validateInput requires. After a code is sent, a CodeTimer posts
 * messages to a weak-referenced handler that updates the resend button. The remaining seconds are
 * saved to SharedPreferences on destroy, so a reopened screen resumes the countdown.
 */
package com.daltara.ejingwu.standard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.CommunitysBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CodeTimer;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {

    private EditText phoneEt;
    private TextView verifyCodeTv;
    private TextView areaTv;
    private TextView communityTv;
    private EditText verifyCodeEt;
    private EditText passwordEt;
    private ImageView lookPwdIv;
    /**
     * Set only by an event with code 1. The community picker refuses to open while it is empty.
     */
    private String areaId;

    /**
     * Set only by an event with code 259, and sent with the registration request.
     */
    private String communityId;

    /**
     * Tracks whether the password shows as plain text. The eye icon's selected state mirrors it.
     */
    private boolean passwordVisible;
    private CodeTimer codeTimer;
    /**
     * A static handler holding a weak reference, so pending timer messages do not keep a destroyed
     * activity alive.
     */
    private final RegisterHandler handler = new RegisterHandler(this);
    /**
     * Holds the last remaining countdown seconds seen in updateCodeButton. onDestroy persists it
     * for the next launch.
     */
    private int excessTime;
    /**
     * Kept from register so onSuccess can save the same encoded account once the request returns.
     */
    private String encodedAccount;

    private Dialog verifyCodeDialog, submitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.register_title);
        titleLayout.setTitle(getString(R.string.register), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEt = findViewById(R.id.phone_num_et);
        verifyCodeTv = findViewById(R.id.get_verify_code_tv);
        verifyCodeTv.setOnClickListener(this);
        verifyCodeEt = findViewById(R.id.verify_code_et);
        passwordEt = findViewById(R.id.inputPassword);
        lookPwdIv = findViewById(R.id.look_pwd_iv);
        lookPwdIv.setOnClickListener(this);
        Button registerConfirmBtn = findViewById(R.id.register_confirm);
        registerConfirmBtn.setOnClickListener(this);

        areaTv = findViewById(R.id.area_tv);
        areaTv.setOnClickListener(this);

        communityTv = findViewById(R.id.commumity_tv);
        communityTv.setOnClickListener(this);

        passwordVisible = false;
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        lookPwdIv.setSelected(false);

        long currentTime = System.currentTimeMillis();
        // With nothing saved, saveTime defaults to now and excessTime to 0. That gives newTime 0,
        // so no timer starts.
        long saveTime = getSharedPreferences("saveTimeMillis", 0).getLong("saveTime", currentTime);
        // This local shadows the field of the same name. The field stays 0 until the timer
        // delivers its first message.
        int excessTime = getSharedPreferences("saveTimeMillis", 0).getInt("excessTime", 0);

        // Seconds since the last save, using long division that truncates: 10,900 ms elapsed gives
        // 10.
        long getNewTime = (long) Math.rint((currentTime - saveTime) / 1000);
        // Remaining seconds: a saved 45 with 10 elapsed gives 35, so the timer below runs for
        // 35,000 ms in 1,000 ms steps.
        long newTime = (long) excessTime - getNewTime;

        //当上次保存的倒计时器倒计时未结束时，启动定时器
        if (newTime > 0 && newTime < 60) {
            // Resumes only a countdown that is still positive and below the 60-second length a
            // fresh code request uses. Zero, negative or larger values leave the button ready.
            codeTimer = new CodeTimer(newTime * 1000, 1000, handler);
            codeTimer.setHandler(handler);
            codeTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_pwd_iv:
                // Toggles between masked and plain text. The flag flips after the branch, so the
                // branch reads the state from before the tap.
                if (passwordVisible) {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    lookPwdIv.setSelected(false);
                } else {
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    lookPwdIv.setSelected(true);
                }
                passwordVisible = !passwordVisible;
                break;
            case R.id.area_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(this, SelectLoginAreaActivity.class));
                }
                break;
            case R.id.get_verify_code_tv:
                // Hides the keyboard before the fast-click check, so even a suppressed tap
                // dismisses it.
                hideInputs();
                if (!CommonUtils.isFastDoubleClick()) {
                    // Checks the trimmed phone number, and only a number that
                    // CommonUtils.isPhoneNum accepts triggers the request.
                    if (CommonUtils.isPhoneNum(phoneEt.getText().toString().trim())) {
                        requestVerifyCode();
                    } else {
                        ToastUtils.ToastShort(this, getString(R.string.please_input_sure_phone_num));
                    }
                }

                break;
            case R.id.commumity_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    // The community list depends on the chosen area, so the area is passed as
                    // "areaId" and the picker cannot open without it.
                    if (TextUtils.isEmpty(areaId)) {
                        toastMessage(R.string.please_choose_area_first);
                    } else {
                        Intent intent = new Intent(this, SelectLoginCommunityActivity.class);
                        intent.putExtra("areaId", areaId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.register_confirm:
                hideInputs();
                if (!CommonUtils.isFastDoubleClick()) {
                    if (validateInput()) {
                        // The loading dialog is created before the request so that onSuccess or
                        // onFailure can dismiss it.
                        submitDialog = CommonUtils.CreateLoadingDialog(this, getString(R.string.submitting));
                        register();
                    }
                }
                break;
        }
    }


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            // Only codes 1, 2 and 259 are handled, and other events are ignored.
            case 1:
                //省市区
                areaId = ((WhereBean) event.getData()).getId();
                break;
            case 2:
                //省市区 地址
                String area_address = ((String) event.getData()).replace("-", "");
                areaTv.setText(area_address);
                break;
            case 259:
                //社区地址
                CommunitysBean communitysBean = (CommunitysBean) event.getData();
                communityTv.setText(communitysBean.getName());
                communityId = communitysBean.getId();
                break;
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with its own toast. The
     * order is: phone present, phone format, code present, password present, at least six
     * characters, CommonUtils.isPassWd, area chosen, community chosen.
     */
    private boolean validateInput() {
        String phoneNumStr = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneNumStr)) {
            ToastUtils.ToastShort(this, getString(R.string.please_input_phone_num));
            return false;
        }
        if (!CommonUtils.isPhoneNum(phoneNumStr)) {
            ToastUtils.ToastShort(this, getString(R.string.please_input_sure_phone_num));
            return false;
        }
        if (TextUtils.isEmpty(verifyCodeEt.getText().toString())) {
            ToastUtils.ToastShort(this, getString(R.string.please_input_verify_code));
            return false;
        }
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            toastMessage(R.string.please_input_pwd);
            return false;
        }
        // Length is checked before isPassWd, so a short password gets the length message.
        if (password.length() < 6) {
            toastMessage(R.string.input_true_length_pwd);
            return false;
        }
        boolean pwdFlag = CommonUtils.isPassWd(password);
        if (!pwdFlag) {
            toastMessage(R.string.please_input_true_pwd);
            return false;
        }
        if (TextUtils.isEmpty(areaId)) {
            toastMessage(R.string.please_choose_area);
            return false;
        }
        if (TextUtils.isEmpty(communityId)) {
            toastMessage(R.string.please_choose_xiaoqu);
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求注册验证码
     */
    private void requestVerifyCode() {
        // Kept in a field because the callbacks dismiss it.
        verifyCodeDialog = CommonUtils.CreateLoadingDialog(this, getString(R.string.getcode));
        String phoneNum = phoneEt.getText().toString().trim();
        HttpManager httpManager = HttpManager.getInstance();
        // Sends "register" with the number. The result returns through onSuccess or onFailure
        // tagged DATA_REQUEST_TYPE_REGISTER_VCODE.
        httpManager.execute(httpManager.getApiService().getSmsCode(phoneNum, "register"), RequestType.DATA_REQUEST_TYPE_REGISTER_VCODE, this);
    }


    /**
     * 注册
     */
    private void register() {
        String account = phoneEt.getText().toString();
        // Encoded with the "login_account" key and kept in the field for use after success.
        encodedAccount = CyptoUtils.encode("login_account", account);
        // The request carries EncryptionUtil.encodeMD5's output in place of the typed password.
        String password = EncryptionUtil.encodeMD5(passwordEt.getText().toString());
        String vCode = verifyCodeEt.getText().toString();
        DeviceUuidFactory uuidFactory = new DeviceUuidFactory(this);
        // A device identifier from DeviceUuidFactory is sent along with the account, password,
        // code and communityId.
        String deviceUUID = uuidFactory.getDeviceUuid().toString();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().registerUser(account, password, vCode, deviceUUID, communityId), RequestType.DATA_REQUEST_REGISTER, this);
    }

    /**
     * 取消键盘，
     */
    private void hideInputs() {
        hiddenInput(phoneEt);
        hiddenInput(verifyCodeEt);
        hiddenInput(passwordEt);
    }

    @Override
    public void hiddenInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the given view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing the handler queue stops messages from reaching a
        // destroyed screen.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        SharedPreferences preferences = getSharedPreferences("saveTimeMillis", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Saves the time of leaving and the remaining seconds. On the next launch, initViews
        // subtracts the elapsed seconds from excessTime to resume the countdown.
        editor.putLong("saveTime", System.currentTimeMillis());
        editor.putInt("excessTime", excessTime);
        editor.commit();
    }

    /**
     * Message 1001 is a countdown tick: it disables the button and shows the seconds followed by
     * the resend text. Message 1002 re-enables the button with the text carried in msg.obj. Any
     * other code is ignored.
     */
    private void updateCodeButton(Message msg) {
        if (msg.what == 1001) {
            verifyCodeTv.setEnabled(false);
            try {
                // A non-numeric tick payload falls back to 0 seconds instead of failing, and 0
                // means no countdown resumes on the next launch.
                excessTime = Integer.parseInt(msg.obj.toString());
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
                excessTime = 0;
            }
            verifyCodeTv.setText(excessTime + getString(R.string.delay_to_resend));
        } else if (msg.what == 1002) {
            verifyCodeTv.setEnabled(true);
            verifyCodeTv.setText(msg.obj.toString());
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject data) {
        if (type == RequestType.DATA_REQUEST_TYPE_REGISTER_VCODE) {
            // Dismissed without a null check, since requestVerifyCode always sets it before this
            // request runs.
            verifyCodeDialog.dismiss();
            ToastUtils.ToastShort(this, getString(R.string.code_arrive));
            // Starts a fresh 60-second countdown in one-second steps, replacing any earlier timer
            // reference.
            codeTimer = new CodeTimer(60 * 1000, 1000, handler);
            codeTimer.setHandler(handler);
            codeTimer.start();
            verifyCodeEt.requestFocus();
        } else if (type == RequestType.DATA_REQUEST_REGISTER) {
            // Guarded because the dialog may already be gone.
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }
            ToastUtils.ToastShort(this, getString(R.string.success_register));
            // finish is called first, but the rest of the method still runs. It saves the encoded
            // account with an empty second value and opens LoginActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, so an existing login screen comes back with the activities
            // above it cleared.
            finish();
            UserInfoHelper.getInstance().saveLoginAccount(encodedAccount, "");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onFailure(RequestType type, String errorMessage, int errorCode) {
        // A failure closes the matching dialog and shows the server's message. For a code request
        // no timer starts, so the button stays usable.
        if (type == RequestType.DATA_REQUEST_TYPE_REGISTER_VCODE) {
            verifyCodeDialog.dismiss();
            ToastUtils.ToastShort(this, errorMessage);
        } else if (type == RequestType.DATA_REQUEST_REGISTER) {
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }
            ToastUtils.ToastShort(this, errorMessage);
        }
    }

    /**
     * Forwards every message to updateCodeButton while the activity is still reachable. Once the
     * activity has been collected, messages are dropped.
     */
    private static class RegisterHandler extends Handler {
        private final WeakReference<RegisterActivity> activity;

        private RegisterHandler(RegisterActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() != null) {
                activity.get().updateCodeButton(msg);
            }
        }
    }

}
