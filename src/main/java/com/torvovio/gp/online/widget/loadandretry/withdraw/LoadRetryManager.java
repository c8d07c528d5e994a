/*
 * The constructor moves the content into a new FrameLayout at the content's old index with its old
 * layout params, then stacks a centred ProgressBar, the listener's inflated retry view and a
 * full-size TextView above it, and starts on the content. Every public method goes through show,
 * which sets all four visibilities on each call, so the result never depends on the previous
 * state.
 */
package com.torvovio.gp.online.widget.loadandretry.withdraw;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvovio.gp.id.online.R;

/**
 * Puts a content view in a frame with loading, retry, empty and withdrawn states, and shows one
 * of them at a time. Retry and withdrawn both show the listener's retry layout.
 */
public class LoadRetryManager {
    private final View contentView;
    private final View loadingView;
    private final View retryView;
    private final View emptyView;

    private LoadRetryManager(View contentView, LoadRetryListener listener) {
        this.contentView = contentView;
        Context context = contentView.getContext();
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // contentView must already sit in a parent; its index and params are read before it is
        // removed so the frame can take its place.
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        parent.removeView(contentView);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, params);
        frame.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The spinner is built in code at WRAP_CONTENT and centred in the frame.
        ProgressBar progressBar = new ProgressBar(context);
        loadingView = progressBar;
        frame.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        retryView = LayoutInflater.from(context).inflate(listener.getRetryLayoutId(), frame, false);
        frame.addView(retryView);
        // Called once, after the view is in the frame; no later call inflates or binds it again.
        listener.onRetryViewCreated(retryView);

        TextView empty = new TextView(context);
        empty.setText(R.string.read_withdraw);
        empty.setGravity(Gravity.CENTER);
        emptyView = empty;
        frame.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showContent();
    }

    public static LoadRetryManager create(View contentView, LoadRetryListener listener) {
        return new LoadRetryManager(contentView, listener);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showRetry() {
        show(retryView);
    }

    public void showWithdraw() {
        show(retryView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showContent() {
        show(contentView);
    }

    private void show(View shown) {
        // The content stays laid out under the loading spinner, so its scroll position survives.
        contentView.setVisibility(shown == contentView || shown == loadingView ? View.VISIBLE : View.INVISIBLE);
        // Example: showRetry leaves the content INVISIBLE (still measured, just not drawn) with
        // only retryView VISIBLE; showWithdraw gives exactly the same result.
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        retryView.setVisibility(shown == retryView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(shown == emptyView ? View.VISIBLE : View.GONE);
    }
}
