/*
 * Static shortcuts over android.util.Log, each passing straight through at the priority its name
 * gives.
 */
package android.log;

import android.util.Log;

/**
 * The SDK's log calls, written to Android's log. Calls without a tag use TAG.
 */
public final class L
{
    private static final String TAG = "SDK";

    public static void i(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    public static void w(String msg)
    {
        Log.w(TAG, msg);
    }

    public static void e(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    /**
     * Log.e with a Throwable also writes that throwable's stack trace after the message.
     */
    public static void e(String msg, Throwable tr)
    {
        Log.e(TAG, msg, tr);
    }
}
