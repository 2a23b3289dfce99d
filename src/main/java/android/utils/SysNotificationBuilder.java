/*
 * Posts a system notification. build fills in defaults (the current time when none is given,
 * default lights unless clearable, and a tap target), and execute hands the built notification to
 * NotificationManager under the caller's id, so a later call with the same id replaces it.
 * getBuilder sets the text, sound, icon and time; tapping launches either the context's own class
 * or the given action.
 */
package android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

public class SysNotificationBuilder
{
    public static void build(Context context, String title, String sum, long when, boolean clearable,
            int id, int resId, int ringId, String action)
    {
        String act = action;
        long w = when;
        // A zero or negative time means now.
        if (w <= 0)
        {
            w = System.currentTimeMillis();
        }

        int flag = 0;
        // clearable only chooses the defaults: true gives none and false gives the default lights;
        // auto-cancel is set either way in getBuilder.
        if (clearable)
            flag = 0;
        else
            flag = Notification.DEFAULT_LIGHTS;

        PendingIntent pi = null;
        if (BaseUtils.isEmpty(act))
        {
            pi = getIntent(context);
        }
        else
        {
            pi = getIntent(context, act);
        }

        execute(context, title, sum, w, flag, id, resId, ringId, pi);
    }

    private static void execute(Context context, String title, String sum, long when, int flag,
            int id, int resId, int ringId, PendingIntent pi)
    {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, getBuilder(context, title, sum, when, flag, resId, ringId, pi).getNotification());
    }

    private static Notification.Builder getBuilder(Context context, String title, String sum,
            long when, int flag, int resId, int ringId, PendingIntent pi)
    {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(sum);

        builder.setDefaults(flag);
        if (ringId > 0)
        {
            String uriPath = "android.resource://" + context.getPackageName() + "/"
                    + ringId;
            Uri uri = Uri.parse(uriPath);
            builder.setSound(uri);
        }

        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(sum);
        builder.setContentIntent(pi);
        // Without a positive resId no small icon is set.
        if (resId > 0)
        {
            builder.setSmallIcon(resId);
        }
        builder.setWhen(when);

        return builder;
    }

    private static PendingIntent getIntent(Context context)
    {
        PendingIntent pi = null;

        // Targets the context's own class with the launcher action and category, so tapping brings
        // that component forward in a new task.
        Intent intent = new Intent(context, context.getClass());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the intent of an earlier notification.
        pi = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    private static PendingIntent getIntent(Context context, String act)
    {
        PendingIntent pi = null;
        String action = act;

        // An implicit intent, so the system resolves act to whichever activity declares that
        // action.
        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pi = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }
}
