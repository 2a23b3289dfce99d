/*
 * Overrides cancelRequests only to make it public, passing both arguments unchanged to
 * HttpManager.
 */
package com.daltara.ejingwu.standard.http;

import android.content.Context;

public class HttpSession extends HttpManager {
    private static final String TAG = HttpSession.class.getSimpleName();

    @Override
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        super.cancelRequests(context, mayInterruptIfRunning);
    }
}
