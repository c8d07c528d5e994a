package com.torvovio.gp.online.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static final int NET_NONE = -1;

    private NetworkUtils() {
    }

    /**
     * The ConnectivityManager type of the active network, NET_NONE when there is none.
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : NET_NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetType(context) != NET_NONE;
    }
}
