/*
 * Looks up the app's own package through PackageManager with flags 0, which asks for no extra
 * details, and returns only its versionName.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckForUpdate {

    /**
     * 当前安装的版本名，取不到时为空串
     */
    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
