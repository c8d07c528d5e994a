/*
 * Visibility shortcuts for one or several views; each view passed must be non-null. Hiding uses
 * GONE, so hidden views take no space in layout.
 */
package com.torvovio.gp.online.utils;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void show(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
