/*
 * Logs the current user out and sends them to the login screen when their session is taken over
 * elsewhere, either from a pushed message or from a token-expire broadcast. Both paths finish all
 * tracked activities, clear the user data in UserInfoHelper, and start LoginActivity as a new
 * cleared task flagged with has_message. They also stop the location service when the app type is
 * 2. The instance is created lazily on first getInstance.
 */
package com.daltara.ejingwu.standard.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.map.LocationService;

import org.json.JSONObject;

/**
 * 强制退出的处理
 */
public class ExpiredTokenHandler {
    private static ExpiredTokenHandler instance = null;

    private ExpiredTokenHandler() {
    }

    public static ExpiredTokenHandler getInstance() {
        if (instance == null) {
            instance = new ExpiredTokenHandler();
        }
        return instance;
    }
    /**
     * Ignores null intents and any action other than the token-expire action.
     */
    private BroadcastReceiver tokenExpireReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "com.daltara.ejingwu.common.token.expire".equals(intent.getAction())) {
                logoutAndRedirect(context);
            }
        }
    };

    /**
     * 处理过期消息
     */
    public void handleExpireMessage(Context context, JSONObject data) {
        // 检查消息时间是否小于用户上次登录的时间
        try {
            // A message is ignored only when both times are positive and the message is not newer
            // than the last login. For example, time 100 with lastLogin 150 is dropped, while a
            // time of 0 or a missing time (optLong gives 0) always leads to logout.
            long messageTime = data.optLong("time");
            long lastLogin = UserInfoHelper.getInstance().getUser().getLastLoginTime();
            if (messageTime > 0 && lastLogin > 0 && messageTime <= lastLogin) {
                //有人顶号了，但消息有可能是在重新登录之前的，这种消息忽略
                return;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        // 接到消息退出当前用户登录信息
        try {
            DaltaraApplicationLike.getInstance().finishAllBaseActivity();
            // The app type is read before logout, because logout removes the stored type and
            // getAppType would then no longer see the stored 2.
            int appType = UserInfoHelper.getInstance().getAppType();
            UserInfoHelper.getInstance().logout();

            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("has_message", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

            if(2 == appType) {
                Intent locationService = new Intent(context, LocationService.class);
                context.stopService(locationService);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 用户在顶号时，退出登录并跳转到登录页
     */
    public void logoutAndRedirect(Context context){
        // 接到消息退出当前用户登录信息
        try {
            DaltaraApplicationLike.getInstance().finishAllBaseActivity();
            int appType = UserInfoHelper.getInstance().getAppType();
            UserInfoHelper.getInstance().logout();

            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("has_message", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            if(2 == appType) {
                Intent locationService = new Intent(context, LocationService.class);
                context.stopService(locationService);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
