/*
 * Pixel sizes: the screen size from the application's display metrics, dp converted to pixels, and
 * a view's width even before layout.
 */
package com.torvovio.gp.online.utils;

import android.content.Context;
import android.view.View;

import com.torvovio.gp.online.MainApplication;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return MainApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MainApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 gives
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The view's width, measured without limits if it has not been laid out yet.
     */
    public static int getViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring replaces the view's measured size until the next layout pass.
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
