/*
 * Shows a sign-in form, checks the typed phone number and password, sends them to the server and,
 * on success, stores the returned session and opens the main screen. onCreate fills the phone
 * field from the stored account and wires up the buttons. A login tap runs validateInput, which
 * copies the fields into account and password, and then login, which builds and sends the request
 * with this activity as its ApiCallback. onSuccess and onFailure receive the result, and
 * saveSession writes the user, the token and the encoded credentials that login prepared. Pressing
 * back ends every activity and the process.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.databinding.ActivityLoginBinding;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.igexin.sdk.PushManager;

import io.reactivex.Observable;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ApiCallback<Entity<Session>> {

    private final String tag = this.getClass().getSimpleName();
    private ActivityLoginBinding binding;
    private UserInfoHelper userInfoHelper;
    /**
     * Trimmed form values that validateInput writes on each login tap and login reads, so login
     * must only run after validation has passed.
     */
    private String account;
    private String password;
    /**
     * Tracks whether the password is shown as plain text; onClick flips it for the eye icon and
     * bindListeners resets it to hidden.
     */
    private boolean passwordVisible;
    private Observable<Entity<Session>> loginRequest;
    /**
     * Encoded copies of the account and of the MD5 password, made in login before the request and
     * written to storage by saveSession only after the server accepts the login.
     */
    private String encryptedAccount;
    private String encryptedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        userInfoHelper = UserInfoHelper.getInstance();
        // Runs before bindListeners, so the phone field already holds the remembered number when
        // the listeners are attached.
        loadAccount();
        bindListeners();
        userInfoHelper.saveKeyGuideFlag(1);

        Bundle bundle = getIntent().getExtras();
        // A true has_message extra reveals the tip view; with no extras, or with false, the tip
        // keeps the visibility set in the layout.
        if (bundle != null && bundle.getBoolean("has_message")) {
            TextView kickOffTipTV = (TextView) findViewById(R.id.kickofftiptv);
            kickOffTipTV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the stored account and passes an empty string to decode when nothing is stored; it
     * decodes with the same key that login uses to encode.
     */
    private void loadAccount() {
        String encryptedAccount = userInfoHelper.getLoginAccount();
        account = CyptoUtils.decode(
                "login_account",
                TextUtils.isEmpty(encryptedAccount) ? "" : encryptedAccount);

        binding.phoneNumEt.setText(account);
        // Puts the cursor after the last character of the restored number, so typing continues at
        // the end.
        binding.phoneNumEt.setSelection(account.length());
    }

    private void bindListeners() {
        binding.registerTv.setOnClickListener(this);
        binding.loginBtn.setOnClickListener(this);
        binding.forgetPwdTv.setOnClickListener(this);
        binding.lookPwdIv.setOnClickListener(this);

        // Starts with the password masked and the eye icon unselected, which matches
        // passwordVisible being false.
        passwordVisible = false;
        binding.pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        binding.lookPwdIv.setSelected(false);

        // The Next key on the phone field moves focus to the password field and consumes the
        // event; any other action falls through to default handling.
        binding.phoneNumEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    binding.pwdEt.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        binding.pwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password field only hides the keyboard; it does not start a login.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hiddenInput(binding.pwdEt);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Builds the login request from the validated fields. The password is sent as its MD5 hash,
     * together with a device id from DeviceUuidFactory and the push client id.
     */
    private void login() {
        String md5Psw = EncryptionUtil.encodeMD5(password);

        String macAddress = new DeviceUuidFactory(this).getDeviceUuid().toString();
        // The credentials are encoded here but only saved in saveSession, so a failed login leaves
        // the previously stored account untouched.
        encryptedAccount = CyptoUtils.encode("login_account", account);
        encryptedPassword = CyptoUtils.encode("login_account_pwd", md5Psw);

        // When the push SDK has no client id yet, the literal error is sent in its place.
        String gtCode = PushManager.getInstance().getClientid(this) == null ? "error" : PushManager.getInstance().getClientid(this);
        HttpManager httpManager = HttpManager.getInstance();
        loginRequest = httpManager.getApiService().loginForSession(account, md5Psw, macAddress,gtCode);
        // Runs asynchronously; the outcome arrives in onSuccess or onFailure, tagged with
        // DATA_REQUEST_TYPE_LOGIN.
        httpManager.execute(loginRequest, RequestType.DATA_REQUEST_TYPE_LOGIN, this);

    }

    /**
     * 隐藏软键盘
     */
    private void hideInputs() {
        hiddenInput(binding.phoneNumEt);
        hiddenInput(binding.pwdEt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_pwd_iv:
                // Swaps the password field between masked and plain text and mirrors that state in
                // the icon's selected flag, then flips passwordVisible.
                if (passwordVisible) {
                    binding.pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.lookPwdIv.setSelected(false);
                } else {
                    binding.pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.lookPwdIv.setSelected(true);
                }

                passwordVisible = !passwordVisible;
                break;
            case R.id.login:
                hideInputs();
                // The keyboards are hidden on every tap, but a tap that
                // CommonUtils.isFastDoubleClick flags as repeated is otherwise ignored, so a
                // second request or screen is not started.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (validateInput()) {
                        // The loading dialog opens only after validation passes; both callbacks
                        // close it.
                        showLoadingDialog(R.string.is_login);
                        login();
                    }
                }
                break;
            case R.id.forget_pwd:
                hideInputs();
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, FindPwdActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.register:
                hideInputs();
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Checks four rules in order: phone empty, phone format, password empty, password format. It
     * toasts only the first rule that fails and returns false; for example, an empty phone field
     * reports only the phone message, whatever the password is.
     */
    private boolean validateInput() {
        account = binding.phoneNumEt.getText().toString().trim();
        password = binding.pwdEt.getText().toString().trim();
        boolean isInputRight = false;

        if (TextUtils.isEmpty(account)) {
            toastMessage(R.string.please_input_phone_num);
        } else if (!CommonUtils.isPhoneNum(account)) {
            toastMessage(R.string.please_input_sure_phone_num);
        } else if (TextUtils.isEmpty(password)) {
            toastMessage(R.string.please_input_pwd);
        } else if (!CommonUtils.isPassWd(password)) {
            toastMessage(R.string.please_input_true_pwd);
        } else {
            isInputRight = true;
        }

        return isInputRight;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onSuccess(RequestType type, Entity<Session> response) {
        dismissLoadingDialog();
        // The dialog is closed before saveSession, because saveSession may finish this screen.
        saveSession(response);
        PushManager.getInstance().turnOnPush(DaltaraApplicationLike.getInstance().getAppContext());

    }

    /**
     * Shows the server or network message, clears the password field so it must be typed again,
     * and then closes the loading dialog.
     */
    @Override
    public void onFailure(RequestType type, String message, int code) {
        toastMessage(message);
        binding.pwdEt.setText("");
        dismissLoadingDialog();
    }

    /**
     * Does nothing when the response or its data is null, so the user stays on this screen with
     * the dialog already closed.
     */
    private void saveSession(Entity<Session> response) {
        if (null != response) {
            final Session session = response.getData();
            if (null != session) {
                userInfoHelper.saveUser(session.getUser());
                userInfoHelper.savePrivateToken(session.getToken());
                // Stores the credentials that login encoded, not values read again from the form.
                userInfoHelper.saveLoginAccount(encryptedAccount, encryptedPassword);
                // The map config is saved only when the session carries yuntun data; the user's
                // ytCode is turned into a string by concatenation.
                if (session.getYuntun() != null)
                    UserInfoHelper.getInstance().saveMapConfig(session.getYuntun().getKey(), session.getYuntun().getTableid(), session.getUser().getYtCode() + "", true);
                // Opens the main screen and finishes this one, after all the values above have
                // been saved.
                UserInfoHelper.getInstance().routeToMainWithFinish(LoginActivity.this, true);

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on this screen exits the app: it finishes every BaseActivity and then this one,
        // kills the process and calls System.exit. It returns true so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DaltaraApplicationLike.getInstance().finishAllBaseActivity();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
