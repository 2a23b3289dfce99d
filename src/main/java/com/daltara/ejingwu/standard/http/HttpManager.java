/*
 * Builds one OkHttp client per instance around its own fixed-size thread pool and dispatcher, and
 * keeps a map from Android contexts to request lists for cancellation. The constructor passes the
 * executor to the dispatcher and the dispatcher to the client, so calls made through this client
 * run on that pool.
 */
package com.daltara.ejingwu.standard.http;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static final String TAG = HttpManager.class.getSimpleName();

    private ThreadPoolExecutor executor;
    private Dispatcher dispatcher;
    private final OkHttpClient client;
    /**
     * The WeakHashMap holds contexts weakly, so an entry can be dropped once nothing else
     * references its context.
     */
    private final Map<Context, List<WeakReference<Object>>> requestsByContext;

    private static int maxIdleConnections = 10;
    private static int timeoutSeconds = 30;

    public HttpManager() {
        // Two threads per core plus one: a 4-core device gets 9 threads.
        int corePoolCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
        HttpLogger.log("core thread pool size is "+corePoolCount);
        executor = (ThreadPoolExecutor)Executors.newFixedThreadPool(corePoolCount);
        executor.setKeepAliveTime(20, TimeUnit.SECONDS);
        // Lets even core threads exit after 20 idle seconds, so an idle pool can shrink to zero
        // threads.
        executor.allowCoreThreadTimeOut(true);
        dispatcher = new Dispatcher(executor);
        requestsByContext = new WeakHashMap<>();

        ConnectionPool connectionPool = new ConnectionPool(maxIdleConnections, 30, TimeUnit.MINUTES);
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .connectionPool(connectionPool)
                .retryOnConnectionFailure(true)
                .dispatcher(dispatcher)
                .build();
    }

    protected void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<WeakReference<Object>> requestList = requestsByContext.get(context);
        if (requestList != null) {
            Iterator<WeakReference<Object>> iterator = requestList.iterator();
            while (iterator.hasNext()) {
                if (dispatcher != null) {
                    dispatcher.cancelAll();
                }
            }
        }

        // Removes the context's entry whether or not one was present.
        requestsByContext.remove(context);
    }
}
