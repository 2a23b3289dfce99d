/*
 * Sends addresses to an override server chosen at run time, both for strings passed through url
 * and for every request of an OkHttp client that adds this interceptor.
 */
package com.daltara.ejingwu.standard.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server address setting. When the system property "ejingwu.server" holds an address such as
 * http://127.0.0.1:8080, every server address the app names goes there instead, keeping its path
 * and query; when it is unset, addresses stay as the code names them.
 */
public class ServerSetting implements Interceptor {
    public static final String PROPERTY = "ejingwu.server";

    public static String url(String address) {
        String server = System.getProperty(PROPERTY);
        int scheme = address == null ? -1 : address.indexOf("://");
        if (server == null || server.isEmpty() || scheme < 0) {
            return address;
        }
        int path = address.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : address.substring(path));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = HttpUrl.parse(url(request.url().toString()));
        // The property is read on every request, so changing it affects the next call without
        // rebuilding the client.
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
