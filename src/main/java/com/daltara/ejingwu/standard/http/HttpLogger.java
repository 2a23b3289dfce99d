/*
 * Prints request log lines to standard output with a fixed prefix, but only while the process-wide
 * flag is on; it starts off.
 */
package com.daltara.ejingwu.standard.http;

public class HttpLogger {
    private  static  boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String msg) {
        if (debugEnabled) {
            System.out.println("HttpRequestLog, " + msg);
        }
    }
}
