/*
 * Cancels a session's requests for a context with interruption allowed, and does nothing when
 * either argument is null.
 */
package com.daltara.ejingwu.standard.http;

import android.content.Context;

public final class HttpCancelHelper {
    public static void cancel(Context context, HttpSession session) {
        if (context != null && session != null) {
            session.cancelRequests(context, true);
        }
    }
}
