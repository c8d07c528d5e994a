/*
 * Gives Unix time in whole seconds, truncated, as a decimal string.
 */
package com.ixsatix.olsdk.v3.util;

public class TimeUtils {

    public static String getCurrentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
