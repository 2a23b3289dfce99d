/*
 * Null-tolerant string checks and a duration formatter.
 */
package android.utils;

import android.text.format.DateUtils;

public final class BaseUtils
{
    /**
     * Null and "" are empty; blanks are not.
     */
    public static boolean isEmpty(String str)
    {
        return str == null || str.length() == 0;
    }

    /**
     * The object's text, or dflt for null.
     */
    public static String toStr(Object obj, String dflt)
    {
        return obj == null ? dflt : obj.toString();
    }

    /**
     * Whole seconds as "MM:SS", from an hour on as "H:MM:SS"; 3000 gives "00:03".
     */
    public static String formatDuration(long millis)
    {
        // The integer division drops the milliseconds, so 59999 ms becomes 59 seconds and shows as
        // "00:59".
        return DateUtils.formatElapsedTime(millis / 1000);
    }
}
