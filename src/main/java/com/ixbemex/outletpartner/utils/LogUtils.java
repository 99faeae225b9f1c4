/*
 * Static log helpers called across the app with a tag, a method name and a message, object or
 * exception; isPrintLog is read by none of them.
 */
package com.ixbemex.outletpartner.utils;

// Logging is disabled; these methods do nothing.
public class LogUtils {
    private static final boolean isPrintLog = false;

    public static void o(String TAG, String method, Object object) {
    }

    public static void i(String TAG, String method, String logStr) {
    }

    public static void e(String TAG, String method, Exception e) {
    }

    public static void w(String TAG, String method, String logStr) {
    }

    public static void d(String TAG, String method, String logStr) {
    }
}
