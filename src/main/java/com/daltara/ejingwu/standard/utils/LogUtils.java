/*
 * Wrappers over android.util.Log that print only while the static debugMode flag is true. The flag
 * starts false, so every call is silent until enableDebugMode(true). String.valueOf prints a null
 * msg as the text null.
 */
package com.daltara.ejingwu.standard.utils;

import android.util.Log;

/**
 * 日志输出，只在调试模式下打印
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "ejingwu";
    private static boolean debugMode = false;

    public static void enableDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Exception e) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (debugMode) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (debugMode) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }

    /**
     * Logs at debug level under DEFAULT_TAG.
     */
    public static void p(String msg) {
        d(DEFAULT_TAG, msg);
    }
}
