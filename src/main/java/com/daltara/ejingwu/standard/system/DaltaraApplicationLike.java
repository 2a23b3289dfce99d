/*
 * Holds the app-wide state and start-up work that Tinker delegates to from the real Application.
 * It installs MultiDex and Tinker as the base context attaches. Then, only in the process whose
 * name matches the main process, it sets up Bugly, the crash handler, preferences, debug logging,
 * the standard font scale, the push SDK and the OCR token. It also provides a static instance set
 * in the constructor, a Handler, device and version lookups, and a list of open BaseActivity
 * objects that ExpiredTokenHandler finishes all at once on logout.
 */
package com.daltara.ejingwu.standard.system;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.http.HttpLogger;
import com.daltara.ejingwu.standard.service.CustomIntentService;
import com.daltara.ejingwu.standard.service.CustomPushService;
import com.daltara.ejingwu.standard.utils.LogUtils;
import com.daltara.ejingwu.standard.utils.PreferenceUtil;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序上下文信息类
 */
public class DaltaraApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "Tinker.DaltaraApplicationLike";

    public DaltaraApplicationLike(Application application, int tinkerFlags,
                                boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        // The static instance is set here, before onCreate, so CrashHandler's static fields and
        // UserInfoHelper can reach the app context once this object exists.
        instance = this;
    }

    private static DaltaraApplicationLike instance = null;

    public static DaltaraApplicationLike getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return getApplication().getBaseContext();
    }

    public void runOnUiThread(Runnable r) {
        mHandler.post(r);
    }
    private CrashHandler crashHandler;
    /**
     * Bound to the looper of the thread that constructs this object, which is where runOnUiThread
     * posts its runnables.
     */
    private Handler mHandler = new Handler();
    // 所有的activity用于保存，一键关闭
    private List<BaseActivity> activities = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex must be in place before Beta.installTinker or any other code touches classes
        // that may live in secondary dex files.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        // Every process of the app runs onCreate, but after the Tinker super call only the process
        // recognised by isApplicationProcess gets the set-up below.
        super.onCreate();

        // 只有在主进程中才需要执行以下操作
        if (isApplicationProcess()) {
            String appId = "";

            try {
                ApplicationInfo appInfo = getAppContext().getPackageManager().getApplicationInfo(getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                // appId stays empty when the package lookup fails, and Bugly is still initialised
                // with that empty value.
                appId = appInfo.metaData.getString("BUGLY_APP_ID");
            } catch (NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // 应用启动6s后再初始化bugly
            Beta.initDelay = 6 * 1000;
            Bugly.init(getApplication(), appId, isApplicationDebuggable(getApplication()));
            // Bugly开发设备设置
            Bugly.setIsDevelopmentDevice(getApplication(), isApplicationDebuggable(getApplication()));

            crashHandler = new CrashHandler();
            // Created after Bugly, so the crash handler captures whatever default handler is set
            // at this point, including any installed by the calls above, and passes crashes on to
            // it.
            crashHandler.init(getAppContext());

            PreferenceUtil.init(getAppContext());

            initProperties();

            forceStandardFont();

            PushManager.getInstance().initialize(getAppContext(), CustomPushService.class);
            PushManager.getInstance().registerPushIntentService(getAppContext(), CustomIntentService.class);
            // The push SDK is initialised and its intent service registered, but push is then
            // switched off; UserInfoHelper.logout switches it off again.
            PushManager.getInstance().turnOffPush(getAppContext());

            initAccessToken();
        }
    }

    private void initAccessToken() {
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                handleAccessToken(accessToken);
            }

            public void handleAccessToken(AccessToken accessToken) {
                accessToken.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
                ThrowableExtension.printStackTrace(error);
            }
        }, getAppContext());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default system font scale is forced back to 1.0 and the super call is skipped;
        // only scale 1 reaches the default handling.
        if (newConfig.fontScale != 1)//非默认值
        {
            LogUtils.p("检测到系统改变字体大小");
            forceStandardFont();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    public Handler getmHandler() {
        return mHandler;
    }

    private boolean mIsDebug = false;

    private void initProperties() {

        // 获取是否支持DEBUG模式
        mIsDebug = isApplicationDebuggable(getAppContext());

        // 设置log输出
        LogUtils.enableDebugMode(mIsDebug);
        HttpLogger.setDebugEnabled(mIsDebug);
    }

    // 通过ApplicationInfo的FLAG_DEBUGGABLE判断应用是否可调试
    private boolean isApplicationDebuggable(Context context) {
        boolean isDebuggable = false;
        try {
            // Any exception, for example from a null context, leaves the result false.
            isDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return isDebuggable;
    }

    /**
     * 是否为应用程序主进程
     */
    private boolean isApplicationProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getAppContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            // Scans all running processes and keeps the name of the one whose pid matches this
            // process. If none matches, the name stays empty and the check returns false.
            processName = appProcessInfo.pid == pid ? appProcessInfo.processName : processName;
        }
        return processName.equals("com.daltara.ejingwu.common");
    }

    /**
     * 强制标准字体大小
     */
    public void forceStandardFont() {
        Resources standardRes = getAppContext().getResources();
        Configuration standardConfig = standardRes.getConfiguration();
        // The Configuration returned by getConfiguration is changed in place and then pushed back
        // with updateConfiguration, so later lookups through these resources use scale 1.0.
        standardConfig.fontScale = 1.0f;
        standardRes.updateConfiguration(standardConfig, standardRes.getDisplayMetrics());
    }

    public boolean isDebugable() {
        return mIsDebug;
    }

    // mode:AudioManager.MODE_NORMAL/AudioManager.MODE_IN_COMMUNICATION
    public void setAudioMode(int mode) {
        AudioManager audioManager = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    public String getDeviceNO() {
        String deviceNO;
        // Prefers the telephony device id, then the Wi-Fi MAC address, and falls back to a single
        // space when both are empty or null. Each source that is not empty is queried twice.
        if (!TextUtils.isEmpty(getDeviceId())) {
            deviceNO = getDeviceId();
        } else if (!TextUtils.isEmpty(getMacAddress())) {
            deviceNO = getMacAddress();
        } else {
            deviceNO = " ";
        }
        return deviceNO;
    }

    public String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    public String getMacAddress() {
        WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                return wifiInfo.getMacAddress();
            }
        }
        return null;
    }

    // 获取应用程序版本名称信息
    public String getVersion() {
        // 0.0.0 is returned only when the package lookup fails.
        String versionName = "0.0.0";
        try {
            versionName = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionName;
    }

    // 获取应用程序版本号
    public int getVersionCode() {
        // 1 is returned only when the package lookup fails.
        int versionCode = 1;
        try {
            versionCode = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionCode;
    }

    //以下为Activity的管理
    public void addBaseActivity(BaseActivity activity) {
        // Duplicates are skipped through contains, which compares with equals.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }


    public void removeBaseActivity(BaseActivity baseActivity) {
        // Walks backwards so that removing an element does not shift entries still to be checked;
        // every equal entry is removed.
        for (int i = activities.size() - 1; i >= 0; --i) {
            if (baseActivity.equals(activities.get(i))) {
                activities.remove(i);
            }
        }
    }

    /**
     * 关闭所有的BaseActivity
     */
    public void finishAllBaseActivity() {
        // Finishes every tracked activity but leaves the list as it is; entries leave it only
        // through removeBaseActivity.
        for (BaseActivity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
    @Override
    public void onTerminate() {
        super.onTerminate();

    }

     public static final int DEFAULT_L1_CACHE_SIZE = 1024 * 1024 * 30;// 30MB

}
