/*
 * Resolves resource ids by name at run time through Resources.getIdentifier, searching only the
 * application's own package. init stores the application context in a static field, and every
 * lookup reads that field.
 */
package android.utils;

import android.content.Context;

/**
 * Looks resources up by name in the package of the context given to init, which must run first.
 * A name that the package does not hold gives 0.
 */
public class ResourceUtils
{
    private static Context context;

    public static void init(Context context)
    {
        // Storing the application context rather than the one passed in keeps the static field
        // from holding on to an Activity.
        ResourceUtils.context = context.getApplicationContext();
    }

    public static int getResIdID(String name)
    {
        return getIdentifier(name, "id");
    }

    public static int getResLayoutID(String name)
    {
        return getIdentifier(name, "layout");
    }

    public static int getResStringID(String name)
    {
        return getIdentifier(name, "string");
    }

    /**
     * If init has not run, context is null here and the lookup throws NullPointerException.
     */
    private static int getIdentifier(String name, String type)
    {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
