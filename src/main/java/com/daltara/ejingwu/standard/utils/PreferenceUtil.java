/*
 * Holds the app's default SharedPreferences in a static field; init must run with a Context first,
 * and until then preferences is null.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认 SharedPreferences，启动时 init 一次
 */
public class PreferenceUtil {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
