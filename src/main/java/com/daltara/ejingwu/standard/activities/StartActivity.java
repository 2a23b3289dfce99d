/*
 * Splash entry point: a blank view fades from half to full opacity over two seconds, and then the
 * stored login state decides where to go. If two non-empty stored credentials exist, they are
 * decoded and used for an automatic session login. Success saves the user, the token and an
 * optional map config, turns push on and routes to the main screen. Failure clears the stored
 * password and opens the login screen. Without credentials, the guide flag chooses between the
 * login screen and the guide screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.igexin.sdk.PushManager;

import io.reactivex.Observable;

/**
 * 启动页
 */

public class StartActivity extends BaseActivity implements ApiCallback<Entity<Session>> {

    private View splashView;
    private String password;
    private String account;
    private String uuid;
    private UserInfoHelper userInfoHelper;
    private Observable<Entity<Session>> loginCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashView = new View(this);
        setContentView(splashView);
        startSplashAnimation();
    }

    /**
     * 启动动画
     **/
    private void startSplashAnimation() {
        // Fades from 0.5 to 1.0 alpha over 2000 ms; only the end callback does anything.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(2000);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                //跳转
                checkLoginState();
            }
        });
        splashView.startAnimation(aa);
    }

    /**
     * 检查登录状态
     */
    private void checkLoginState() {
        userInfoHelper = UserInfoHelper.getInstance();
        // Expects exactly two encoded entries, account first and password second. Any other
        // length, or an empty entry, falls through to the guide or login choice below.
        String[] credentials = userInfoHelper.getLoginCredentials();
        if (credentials != null && credentials.length == 2) {
            if (!TextUtils.isEmpty(credentials[0]) && !TextUtils.isEmpty(credentials[1])) {
                uuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
                //用户名，密码
                password = CyptoUtils.decode("login_account_pwd", credentials[1]);
                account = CyptoUtils.decode("login_account", credentials[0]);
                login();
                // Returning here keeps the guide or login navigation below from also running while
                // the login request is pending.
                return;
            }
        }

        // A flag of 1 goes straight to login; any other value shows the guide screen first.
        if (userInfoHelper.getKeyGuideFlag() == 1) {
            goToLogin();
        } else {
            startActivity(new Intent(this, GuideActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    private void login() {
        HttpManager httpManager = HttpManager.getInstance();
        // A null push client id is sent as an empty string. The observable is kept in loginCall
        // before it is executed.
        loginCall = httpManager.getApiService().loginForSession(account, password,uuid, PushManager.getInstance().getClientid(this) == null? "" : PushManager.getInstance().getClientid(this));
        httpManager.execute(loginCall, RequestType.DATA_REQUEST_TYPE_LOGIN, this);
    }

    @Override
    public void onSuccess(RequestType type, Entity<Session> userEntity) {
        // saveLoginInfo already navigates (to main or to login), and push is turned on afterwards
        // in either case.
        saveLoginInfo(userEntity);
        PushManager.getInstance().turnOnPush(DaltaraApplicationLike.getInstance().getAppContext());
    }

    @Override
    public void onFailure(RequestType type, String errMsg, int errCode) {
        // The stored password is removed before the login screen opens.
        userInfoHelper.clearLoginPassword();
        goToLogin();
    }
    private void saveLoginInfo(Entity<Session> userEntity) {
        // A null entity goes to login. A non-null one is expected to carry a session with a user,
        // because both are dereferenced without checks.
        if (userEntity != null) {
            Session session = userEntity.getData();
            userInfoHelper.saveUser(session.getUser());
            userInfoHelper.savePrivateToken(session.getToken());
            if (session.getYuntun() != null) {
                // The map config is saved only when the session has a yuntun part; the yt code is
                // turned into a string by concatenating it with an empty string.
                UserInfoHelper.getInstance().saveMapConfig(session.getYuntun().getKey(), session.getYuntun().getTableid(), ""+session.getUser().getYtCode(), true);
            }
            UserInfoHelper.getInstance().routeToMainWithFinish(this,true);
        } else {
            goToLogin();
        }
    }
    public void goToLogin() {
        Intent intent = new Intent(StartActivity.this, LoginActivity.class);
        // CLEAR_TOP clears anything above an existing login screen in the task, and finish()
        // removes the splash so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
