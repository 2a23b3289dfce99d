package com.tencent.bugly.beta.tinker;

import android.app.Application;

/** Stand-in for Bugly's Tinker manager: hands out the application Beta.installTinker was given. */
public class TinkerManager {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
