package com.torvovio.gp.online.ui.common;

import android.view.View;

/**
 * Shows a view, then fades it out after a short while.
 */
public class ViewFader {
    private static final long SHOW_DURATION_MS = 2000;
    private static final long FADE_DURATION_MS = 300;

    private final View view;
    private final Runnable fadeOut;

    public ViewFader(View view) {
        this.view = view;
        this.fadeOut = () -> view.animate().alpha(0f).setDuration(FADE_DURATION_MS)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    public void show() {
        view.removeCallbacks(fadeOut);
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(fadeOut, SHOW_DURATION_MS);
    }
}
