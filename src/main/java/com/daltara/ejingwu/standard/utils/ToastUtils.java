/*
 * Shows a short or long toast from either a text or a string resource id. The int overloads take a
 * resource id, not a number to print. Calls need a thread with a Looper, normally the main thread.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void ToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ToastLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
