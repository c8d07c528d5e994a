/*
 * Classifies the active connection as none, as a non-mobile type passed through from
 * ConnectivityManager, or as a mobile generation chosen from the telephony subtype.
 * isNetworkAvailable reduces this to connected or not.
 */
package com.torvovio.gp.online.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {

    public static final int NET_NONE = -1;
    public static final int NET_2G = 4;
    public static final int NET_3G = 5;
    public static final int NET_4G = 6;

    private NetworkUtils() {
    }

    /**
     * The ConnectivityManager type of the active network (1 for WiFi), a mobile network as NET_2G,
     * NET_3G or NET_4G, NET_NONE when there is none.
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected, e.g. still connecting, counts as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Non-mobile types come back as ConnectivityManager's own value, so callers compare
            // those with its constants and use NET_* only for mobile.
            return info.getType();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            // Every subtype not listed, including unknown ones, counts as NET_3G.
            default:
                return NET_3G;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetType(context) != NET_NONE;
    }
}
