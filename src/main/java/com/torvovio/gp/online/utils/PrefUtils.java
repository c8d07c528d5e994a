/*
 * Reads and writes string and boolean settings in one private SharedPreferences file. The file is
 * always reached through the application context, so any context gives the same store. Writes go
 * through apply, which updates memory at once and writes to disk later; the exception is
 * putValueWithMode when sync is true.
 */
package com.torvovio.gp.online.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public final class PrefUtils {

    private static final String PREF_NAME = "torvovio_prefs";

    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with another type throws
        // ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Writes at once when sync is true, in the background otherwise.
     */
    public static void putValueWithMode(Context context, String key, String value, boolean sync) {
        SharedPreferences.Editor editor = prefs(context).edit().putString(key, value);
        if (sync) {
            // commit blocks the calling thread until the disk write ends.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void removeValue(Context context, String key) {
        // Removing a key that is not there changes nothing.
        prefs(context).edit().remove(key).apply();
    }
}
