/*
 * Holds the login types, whose getType() is the constant's own name such as GUEST, ApiHelper's
 * fallback locale, and static cache strings that start empty rather than null.
 */
package com.ixsatix.olsdk.v3.util;

/**
 * Settings the SDK gets from the platform's app details, and the login types it knows.
 */
public class ContextConfigure {

    public static final String DEFAULT_LOCALE = "en";

    public enum TGLoginType {
        TGAME, GUEST, FACEBOOK;

        public String getType() {
            return name();
        }
    }

    public static String cachedLanguage = "";
    public static String cachedDeviceId = "";
    public static String cachedAppId = "";
    public static String cachedUserId = "";
    public static String cachedSdkToken = "";
    public static String cachedCountry = "";
    public static String cachedNickname = "";
}
