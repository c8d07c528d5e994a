/*
 * Each state page is inflated on its first show call, added to the host FrameLayout above the
 * content and kept in a field; later show calls only flip visibility. The content itself is never
 * hidden: showContent hides every state page, and a visible page covers the content because it was
 * added later and is clickable.
 */
package com.torvovio.gp.online.widget.loadandretry;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvovio.gp.id.online.R;

/**
 * Shows a loading, retry or empty page over a content view, or the content alone. The state pages lie on top of
 * the content in a FrameLayout: a fragment's own root, or a frame put in the content view's place.
 */
public class LoadRetryHelper {
    private final FrameLayout host;
    private final LoadRetryCallback callback;
    private View loadingView;
    private View retryView;
    private View emptyView;

    private LoadRetryHelper(FrameLayout host, LoadRetryCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    /**
     * The fragment's root view must be a FrameLayout.
     */
    public static LoadRetryHelper create(Fragment fragment, LoadRetryCallback callback) {
        // getView() is null until onCreateView has returned, so call this afterwards.
        return new LoadRetryHelper((FrameLayout) fragment.getView(), callback);
    }

    /**
     * Puts a frame in the content view's place in its parent, holding the content view.
     */
    public static LoadRetryHelper create(View content, LoadRetryCallback callback) {
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The content must leave its parent before it joins the frame, since an Android view that
        // has a parent cannot be added to another; the frame then takes the old index and layout
        // params, so siblings see no change.
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(content.getContext());
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
        return new LoadRetryHelper(frame, callback);
    }

    public void showLoading() {
        loadingView = show(loadingView, R.layout.view_load_loading);
    }

    public void showError() {
        retryView = show(retryView, R.layout.view_load_retry);
    }

    public void showEmpty() {
        emptyView = show(emptyView, callback.getEmptyLayoutId());
    }

    public void showContent() {
        show(null, 0);
    }

    /**
     * Hides every state page but the given one, inflating it on first use.
     */
    private View show(View page, int layoutId) {
        if (page == null && layoutId != 0) {
            page = LayoutInflater.from(host.getContext()).inflate(layoutId, host, false);
            // Clickable so touches on the page are consumed instead of reaching the content
            // beneath.
            page.setClickable(true);
            host.addView(page);
            if (page.findViewById(R.id.tv_retry) != null) {
                callback.onRetry(page);
            }
        }
        // page is listed last because on first use it is not yet in its field; for showContent it
        // is null, so every state page goes GONE.
        for (View state : new View[]{loadingView, retryView, emptyView, page}) {
            if (state != null) {
                state.setVisibility(state == page ? View.VISIBLE : View.GONE);
            }
        }
        return page;
    }
}
