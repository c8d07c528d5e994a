/*
 * Reads the context's display metrics: screen width and height in pixels, and whole dp scaled by
 * density and rounded, as ApiHelper.dpToPx does with the SDK context.
 */
package com.ixsatix.olsdk.v3.util;

import android.content.Context;

/**
 * Screen sizes and dp to pixel conversion for the payment sheet.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
