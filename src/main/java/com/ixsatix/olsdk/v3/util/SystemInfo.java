/*
 * Builds device and app values from the default locale, the ANDROID_ID secure setting and this
 * package's info, reading the context from TGSDK.
 */
package com.ixsatix.olsdk.v3.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ixsatix.olsdk.v3.api.TGSDK;

import java.util.Locale;

/**
 * What the request headers tell the server about the device and the game.
 */
public class SystemInfo {

    /** The device's language and country, e.g. "en-US". */
    public static String getLocaleTag() {
        // Example: language "en" with country "US" gives "en-US"; a locale with no country gives
        // just "en".
        Locale locale = Locale.getDefault();
        return locale.getCountry().length() == 0 ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getDeviceIdentifier() {
        Context context = TGSDK.getInstance().getAppContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string, not null, when there is no app context yet or the setting holds no
        // value.
        return id == null ? "" : id;
    }

    public static String getAppVersionName() {
        Context context = TGSDK.getInstance().getAppContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
