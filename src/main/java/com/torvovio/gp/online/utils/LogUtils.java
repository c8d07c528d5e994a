/*
 * Thin wrapper over android.util.Log that writes under the shared TAG, unless a tag is passed, at
 * debug, info, warn or error level.
 */
package com.torvovio.gp.online.utils;

import android.util.Log;

/**
 * The app's logger: one tag unless the caller gives its own.
 */
public final class LogUtils {

    private static final String TAG = "torvovio";

    private LogUtils() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into "null", since Log rejects a null message.
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String message, Throwable e) {
        Log.d(TAG, String.valueOf(message), e);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message, String detail) {
        // Concatenation likewise prints null parts as "null"; the output reads "message: detail".
        Log.w(TAG, message + ": " + detail);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}
