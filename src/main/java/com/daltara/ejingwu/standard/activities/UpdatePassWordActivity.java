/*
 * Lets the logged-in user change their password. On the button press, the keyboard is hidden for
 * all three fields and the inputs are checked in a fixed order, stopping at the first failing rule
 * with one toast. Valid input sends MD5 hashes of the new and old passwords, with the account
 * phone and the private token. A progress dialog shows from submission until the callback. Success
 * stores the new hash in the local login cache and closes the screen; failure shows the server's
 * message.
 */
package com.daltara.ejingwu.standard.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePassWordActivity extends BaseActivity implements View.OnClickListener,ApiCallback<JsonObject> {
    /**
     * Filled by validateInputs; submitUpdate and onSuccess later read newPassword as it was
     * validated.
     */
    private String newPassword, oldPassword, confirmPassword;
    private EditText oldPwdEt, newPwdEt, newPwdAgainEt;
    /**
     * Created in submitUpdate; both callbacks dismiss it, so they expect submitUpdate to have run
     * first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepassword);
        TitleLayout titleLayout = (TitleLayout) this.findViewById(R.id.update_pwd_title_1);
        titleLayout.setTitle(getResources().getString(R.string.setting_update_pwd),
                TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        oldPwdEt = (EditText) findViewById(R.id.oldEt);
        newPwdEt = (EditText) findViewById(R.id.newPwdEt);
        newPwdAgainEt = (EditText) findViewById(R.id.newPwdAgainEt);
        findViewById(R.id.update_pwd_Btn_1).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_pwd_Btn_1:
                // Hides the keyboard from every field before any validation toast appears.
                hiddenInput(oldPwdEt);
                hiddenInput(newPwdEt);
                hiddenInput(newPwdAgainEt);
                if (validateInputs()) {
                    submitUpdate();
                }
                break;
        }
    }

    private void submitUpdate() {
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.uploading_password));
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        String userAccount = UserInfoHelper.getInstance().getUser().getPhone();
        HttpManager httpManager = HttpManager.getInstance();
        // The new hash comes before the old hash in the call, followed by the token; the response
        // goes to this activity's callbacks.
        httpManager.execute(httpManager.getApiService().updatePassword(userAccount, EncryptionUtil.encodeMD5(newPassword), EncryptionUtil.encodeMD5(oldPassword),privateToken),
                RequestType.DATA_REQUEST_TYPE_UPDATE_PWD, this);

    }

    private boolean validateInputs() {
        // Becomes true only when every rule below passes.
        boolean isNotEmpty = false;
        oldPassword = oldPwdEt.getText().toString();
        if (oldPassword == null || "".equals(oldPassword)) {
            ToastUtils.ToastShort(this, getResources().getString(R.string.setting_update_pwd_old));
        } else {
            newPassword = newPwdEt.getText().toString();
            confirmPassword = newPwdAgainEt.getText().toString();
            if (newPassword == null || "".equals(newPassword)) {
                ToastUtils.ToastShort(this, getResources().getString(R.string.setting_update_pwd_new));
            } else if (newPassword.length() > 20) {
                ToastUtils.ToastShort(this, getResources().getString(R.string.update_psw_limit));
            } else if(newPassword.length()<6){
                ToastUtils.ToastShort(this, getResources().getString(R.string.update_psw_limit_at_least));
            } else if (!checkPasswordFormat(newPassword, "新")) {
            } else if (confirmPassword == null || "".equals(confirmPassword)) {
                ToastUtils.ToastShort(this, getResources().getString(R.string.setting_update_pwd_new_again));
            } else if (!checkPasswordFormat(confirmPassword, getResources().getString(R.string.update_psw_confirm))) {
            } else if (!newPassword.trim().equals(confirmPassword.trim())) {
                // Runs only after both passwords have passed the length and format rules.
                ToastUtils.ToastShort(this, getResources().getString(R.string.two_passwords_differ));
            } else {
                isNotEmpty = true;
            }
        }
        return isNotEmpty;
    }

    /**
     * 检查密码格式
     */
    private boolean checkPasswordFormat(String psw, String wordFlag) {
        if (wordFlag == null) {
            wordFlag = "";
        }
        boolean isRight = true;
        // The whole string must be ASCII letters and digits: "abc123" passes, and "abc_123" or a
        // string with a space fails.
        Pattern p = Pattern.compile("[a-zA-Z0-9]+");
        Matcher m = p.matcher(psw);
        boolean result = m.matches();
        if (!result) {
            // The caller's label is put in front of the shared message, so the user can tell which
            // field failed.
            toastMessage(wordFlag + getString(R.string.setting_check_password_not));
            isRight = false;
        }
        return isRight;
    }

    @Override
    public void onSuccess(RequestType type, JsonObject resEntity) {
        // Reacts only to the password update request.
        if (type == RequestType.DATA_REQUEST_TYPE_UPDATE_PWD) {
            UserInfoHelper.getInstance()
                    .saveLoginAccount(null, CyptoUtils.encode("login_account_pwd", EncryptionUtil.encodeMD5(newPassword)));//更新本地密码缓存
            progressDialog.dismiss();
            ToastUtils.ToastShort(this, getResources().getString(R.string.update_psw_success));
            finish();
        }
    }

    @Override
    public void onFailure(RequestType type, String errMsg, int errCode) {
        if (type == RequestType.DATA_REQUEST_TYPE_UPDATE_PWD) {
            progressDialog.dismiss();
            ToastUtils.ToastShort(this, errMsg);
        }

    }
}
