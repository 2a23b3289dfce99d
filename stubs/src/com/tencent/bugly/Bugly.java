package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for Bugly's entry point (crash reports and upgrades). The served Bugly fails the JVM's
 * bytecode verification and reports to its own servers, neither of which works here; the app's
 * calls are kept, and nothing is reported.
 */
public class Bugly {
    private static String appId;
    private static boolean developmentDevice;

    /**
     * context and debug are ignored, and no crash reporting starts, unlike the library.
     */
    public static void init(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void setIsDevelopmentDevice(Context context, boolean development) {
        developmentDevice = development;
    }
}
