package com.daltara.ejingwu.standard.network;

import a.ac;
import a.u;

import java.io.IOException;

/**
 * Applies to every request passing through this interceptor. The four fixed headers are set on a
 * copy of the request before it proceeds.
 */
public class HeaderInterceptor implements u {
    @Override
    public ac a(u.a_2 chain) throws IOException {
        return chain.a(chain.a()
                .e()
                .b("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .b("Connection", "keep-alive")
                .b("Accept", "*/*")
                .b("Cookie", "add cookies here")
                .d());
    }
}
