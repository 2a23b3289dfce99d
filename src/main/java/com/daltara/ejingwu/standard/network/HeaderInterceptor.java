/*
 * Adds the same four headers to every outgoing request by rebuilding the request before passing it
 * down the chain. Because addHeader appends, a header already on the request is kept alongside the
 * new value.
 */
package com.daltara.ejingwu.standard.network;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .build());
    }
}
