/*
 * Every factory wraps Snackbar.make, and the setters reach into the wrapped bar's own view to
 * restyle it, each returning this so calls chain before show(). The three convenience methods load
 * the text from a string resource and always use LENGTH_SHORT; the two that take a Callback also
 * show the bar before returning.
 */
package com.torvovio.gp.online.widget.snackbar;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

/**
 * A short message bar over the screen, on the design library's Snackbar.
 */
public final class TSnackbar {

    /**
     * Told when the bar goes away; event is one of Snackbar's DISMISS_EVENT_* values.
     */
    public abstract static class Callback {
        public abstract void onDismissed(TSnackbar snackbar, int event);
    }

    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * @param duration        Snackbar.LENGTH_SHORT (-1), LENGTH_LONG (0) or a time in ms
     * @param appearDirection where the bar comes from; the bar always rises from the bottom
     */
    public static TSnackbar make(View view, String text, int duration, int appearDirection) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public static void show(View view, int resId) {
        make(view, view.getResources().getString(resId), Snackbar.LENGTH_SHORT, 0).show();
    }

    public static void showWithCallback(View view, int resId, Callback callback) {
        TSnackbar bar = make(view, view.getResources().getString(resId), Snackbar.LENGTH_SHORT, 0);
        bar.setCallback(callback);
        bar.show();
    }

    /**
     * Shows the bar at once and tells the callback when it is gone.
     */
    public static TSnackbar make(View view, int resId, Callback callback) {
        // Unlike the four-argument make, this returns a bar that is already showing.
        TSnackbar bar = make(view, view.getResources().getString(resId), Snackbar.LENGTH_SHORT, 0);
        bar.setCallback(callback);
        bar.show();
        return bar;
    }

    private void setCallback(Callback callback) {
        // A null callback adds nothing; otherwise the event is passed on unchanged, with this
        // wrapper in place of the inner Snackbar.
        if (callback != null) {
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    callback.onDismissed(TSnackbar.this, event);
                }
            });
        }
    }

    private TextView getTextView() {
        // Looked up on each call through the design library's snackbar_text id.
        return (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
    }

    public TSnackbar setIcon(int drawableRes) {
        // The drawable goes on the left of the text; 0 for the other sides means none, and 0 as
        // drawableRes removes the icon.
        getTextView().setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        return this;
    }

    public TSnackbar setBackgroundColor(int color) {
        snackbar.getView().setBackgroundColor(color);
        return this;
    }

    public TSnackbar setTextColor(int color) {
        getTextView().setTextColor(color);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
