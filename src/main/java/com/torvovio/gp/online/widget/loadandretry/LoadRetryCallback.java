/*
 * Base class with do-nothing defaults; LoadRetryHelper passes onRetry the whole inflated state
 * page, once, when that page first appears and holds R.id.tv_retry.
 */
package com.torvovio.gp.online.widget.loadandretry;

import android.view.View;

import com.torvovio.gp.id.online.R;

/**
 * What a screen gives its LoadRetryHelper: the empty layout, and the hook that wires the retry button of each state
 * view holding one (R.id.tv_retry).
 */
public abstract class LoadRetryCallback {

    public void onRetry(View retryView) {
    }

    public int getEmptyLayoutId() {
        return R.layout.view_load_empty;
    }
}
