/*
 * Lazy singleton that keeps the signed-in user's session in memory and mirrors it to the
 * user_config preferences store: the private token, the user record as Base64-encoded JSON, the
 * app type, login credentials and map settings. Getters read the in-memory field first, fall back
 * to preferences and cache what they find. logout clears stored and cached data and drops the
 * singleton. refreshUserInfo fetches the user by token and broadcasts ACTION_REFRESH_USERINFO, and
 * the open methods route to the police or resident main screen while recording the matching app
 * type.
 */
package com.daltara.ejingwu.standard.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.utils.Base64;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.PreferencesStore;
import com.igexin.sdk.PushManager;

public class UserInfoHelper {

    private static UserInfoHelper instance;
    private PreferencesStore preferences;
    private Context context;

    private boolean loggedIn = false;

    private String privateToken;
    private UserBean user;
    private String userId;

    private String mapKey;
    private String mapTableId;
    private String mapYuntuId;
    private LatLng location;

    private UserInfoHelper() {
        preferences = new PreferencesStore("user_config");
    }

    public static UserInfoHelper getInstance() {
        if (instance == null) {
            instance = new UserInfoHelper();
            // The context comes from DaltaraApplicationLike, so the first call must come after
            // that object is constructed.
            instance.context = DaltaraApplicationLike.getInstance().getAppContext();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // Re-reads storage on every call; loadUserFromStorage can set loggedIn to true but never
        // to false, so only logout resets it.
        loadUserFromStorage();
        return loggedIn;
    }

    public String getUserId() {
        if (userId != null)
            return userId;

        loadUserFromStorage();
        if (user == null)
            return userId;

        userId = user.getId();

        return userId;
    }

    private void loadUserFromStorage() {
        user = getUser();

        // getUser never returns null, so the checks that matter are a non-empty user id and a
        // stored token. When either is missing, loggedIn and userId keep their previous values.
        if (user == null || TextUtils.isEmpty(user.getId()) || TextUtils.isEmpty(preferences.getProperty(context, "user_private_token"))) {
            return;
        }
        userId = user.getId();
        loggedIn = true;
    }

    public void saveLoginAccount(String account, String pwd) {
        if (account != null) {
            preferences.setProperty(context, "login_account", account);
        }
        if (pwd != null) {
            preferences.setProperty(context, "login_account_pwd", pwd);
        }
    }

    public String[] getLoginCredentials() {
        return new String[]{
                preferences.getProperty(context, "login_account"),
                preferences.getProperty(context, "login_account_pwd")
        };
    }

    public String getLoginAccount() {
        return preferences.getProperty(context, "login_account");
    }

    public void savePrivateToken(String token) {
        if (token != null) {
            loggedIn = true;
            privateToken = token;
            preferences.setProperty(context, "user_private_token", token);
        }
    }

    public String getPrivateToken() {
        // Falls back to the stored token when none has been saved on this instance.
        return privateToken != null ? privateToken : preferences.getProperty(context, "user_private_token");
    }

    public UserBean getUser() {
        if (user != null)
            return user;

        try {
            String data = preferences.getProperty(context, "user_json");
            if (!TextUtils.isEmpty(data)) {
                // The stored value is Base64 of the Gson JSON written by saveUser. A decode or
                // parse failure is printed, and the code below substitutes an empty UserBean.
                user = GsonUtils.getInstance().fromJson(new String(Base64.decode(data)), UserBean.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // An empty UserBean is cached, so callers never get null, and later calls skip the storage
        // read until saveUser or logout replaces it.
        if (user == null) {
            user = new UserBean();
        }

        return user;
    }

    public void saveUser(UserBean user) {
        if (user != null) {
            userId = user.getId();
            this.user = user;
            try {
                String data = Base64.encode(new Gson().toJson(user, UserBean.class).getBytes());
                if (!TextUtils.isEmpty(data)) {
                    preferences.setProperty(context, "user_json", data);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void saveAppType(int type) {
        UserBean user = getUser();
        user.setAppType(type);
        saveUser(user);
        // The type is kept both inside the user record and as a separate int, and getAppType reads
        // only the separate int.
        preferences.setIntValue(context, "user_app_type", type);
    }

    public int getAppType() {
        int appType = preferences.getIntValue(context, "user_app_type");
        // Any value other than 2, including an unset one, is reported as 1.
        if (appType != 2) {
            appType = 1;
        }
        return appType;
    }

    public void saveKeyGuideFlag(int flag) {
        preferences.setIntValue(context, "user_key_guide", flag);
    }

    public int getKeyGuideFlag() {
        return preferences.getIntValue(context, "user_key_guide");
    }

    public void saveMapConfig(String mapKey, String mapTableId, String mapYuntuId, boolean persist) {
        this.mapKey = mapKey;
        this.mapTableId = mapTableId;
        this.mapYuntuId = mapYuntuId;

        // With persist set to false, the values live only on this instance and are gone after
        // logout or a process restart.
        if (persist) {
            preferences.setProperty(context, "app_map_key", mapKey);
            preferences.setProperty(context, "app_map_table_id", mapTableId);
            preferences.setProperty(context, "app_map_yuntu_id", mapYuntuId);
        }
    }

    public String getMapTableId() {
        if (this.mapTableId != null)
            return this.mapTableId;
        String mapTableId = preferences.getProperty(context, "app_map_table_id");
        // An empty stored string counts as unset and returns null without caching, so the next
        // call reads storage again; the other two map getters behave the same way.
        if (mapTableId == null || "".equals(mapTableId))
            return null;
        this.mapTableId = mapTableId;
        return this.mapTableId;
    }

    public String getMapKey() {
        if (this.mapKey != null)
            return this.mapKey;
        String mapKey = preferences.getProperty(context, "app_map_key");
        if (mapKey == null || "".equals(mapKey))
            return null;
        this.mapKey = mapKey;
        return this.mapKey;
    }

    public String getMapYuntuId() {
        if (this.mapYuntuId != null)
            return this.mapYuntuId;
        String mapYuntuId = preferences.getProperty(context, "app_map_yuntu_id");
        if (mapYuntuId == null || "".equals(mapYuntuId))
            return null;
        this.mapYuntuId = mapYuntuId;
        return this.mapYuntuId;
    }

    private void clearMapConfig() {
        this.mapTableId = null;
        this.mapKey = null;
        this.mapYuntuId = null;
        preferences.removeProperty(context, "app_map_key", "app_map_table_id", "app_map_yuntu_id");
    }

    public void logout() {
        clearUserSession();
        clearLoginPassword();
        clearMapConfig();
        loggedIn = false;
        userId = null;
        user = null;
        privateToken = null;
        // Dropping the singleton makes the next getInstance build a new object, so no cached value
        // survives logout. The saved login account is kept; only the password is removed.
        instance = null;
        PushManager.getInstance().turnOffPush(context);//登出时关闭个推
    }

    /**
     * 清除登录密码
     */
    public void clearLoginPassword() {
        preferences.removeProperty(context, "login_account_pwd");
    }

    private void clearUserSession() {
        preferences.removeProperty(context,
                "user_private_token",
                "user_app_type",
                "user_json"
        );
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    private String userTag;

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    /**
     * 刷新个人身份信息
     */
    public void refreshUserInfo() {
        try {
            HttpManager manager = HttpManager.getInstance();
            // The request sends the current token. The callback calls getInstance again rather
            // than using this object, so if logout happens in between, the response is written
            // into the new instance and persisted.
            manager.execute(manager.getApiService().findUserByToken(UserInfoHelper.getInstance().getPrivateToken()), RequestType.DATA_REQUEST_TYPE_USER, new ApiCallback<Entity<Session>>() {
                @Override
                public void onSuccess(RequestType requestType, Entity<Session> data) {
                    if (data != null) {
                        Session session = data.getData();
                        if (session != null) {
                            UserInfoHelper.getInstance().saveUser(session.getUser());
                            if (session.getYuntun() != null) {
                                // Map settings are refreshed and persisted only when the session
                                // carries a yuntun section; otherwise the previous map values
                                // stay.
                                UserInfoHelper.getInstance().saveMapConfig(
                                        session.getYuntun().getKey(),
                                        session.getYuntun().getTableid(),
                                        session.getUser().getYtCode() + "",
                                        true
                                );
                            }
                            Intent intent = new Intent();
                            intent.setAction("com.daltara.ejingwu.common.ACTION_REFRESH_USERINFO");
                            // instance is not null here, because getInstance was called just above
                            // in this callback.
                            instance.context.sendBroadcast(intent);
                        }
                    }
                }

                @Override
                public void onFailure(RequestType requestType, String msg, int code) {

                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 跳转到民警主界面
     */
    public void openPoliceMain(Activity activity) {
        Intent intent = new Intent(activity, PoliceMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The app type is saved before the activity starts, so the new screen reads type 2;
        // openResidentMain does the same with type 1.
        saveAppType(2);
        activity.startActivity(intent);
    }
    public void openPoliceMainWithFinish(Activity activity,boolean destroy) {
        openPoliceMain(activity);
        if (destroy) {
            activity.finish();
        }
    }
    /**
     * 跳转到居民主界面
     */
    public void openResidentMain(Activity activity) {
        Intent intent = new Intent(activity, ResidentMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        saveAppType(1);
        activity.startActivity(intent);
    }
    public void openResidentMainWithFinish(Activity activity,boolean destroy) {
        openResidentMain(activity);
        if (destroy) {
            activity.finish();
        }
    }

    public boolean isBackUser() {
        // The police route requires user type USERTYPE_BACK and status 3. getUser never returns
        // null, so the null check always passes.
        return getUser()!=null && UserBean.UserType.USERTYPE_BACK.equals(getUser().getType()) && getUser().getStatus()== 3;
    }
    public void routeToMainWithFinish(Activity activity, boolean finish) {
        if (isBackUser()) {
            openPoliceMainWithFinish(activity, finish);
        } else {
            openResidentMainWithFinish(activity, finish);
        }
    }
    public void routeToMain(Activity activity) {
        if (isBackUser()) {
            openPoliceMain(activity);
        } else {
            openResidentMain(activity);
        }
    }
}
