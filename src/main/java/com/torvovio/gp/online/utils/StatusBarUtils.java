/*
 * Reads the status bar height from the platform dimension resource and moves views below the bar,
 * for windows that draw beneath it; setFullScreen hides the bar instead.
 */
package com.torvovio.gp.online.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * The app's windows draw under a translucent status bar; views at the top move down by its height.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the resource is missing, which gives height 0 and no adjustment.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Adds the status bar's height to the view's top padding, and to its height if that is fixed.
     */
    public static void adjustForStatusBar(Context context, View view) {
        // Below KitKat the window cannot draw under the status bar, so nothing moves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        // Each call adds the height again, so apply it once per view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        // Only a fixed pixel height grows, which keeps the content from being squeezed in a fixed
        // box; MATCH_PARENT and WRAP_CONTENT are negative and are left alone.
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            view.getLayoutParams().height += statusBarHeight;
        }
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
