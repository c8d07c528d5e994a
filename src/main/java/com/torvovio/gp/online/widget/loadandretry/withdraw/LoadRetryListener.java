/*
 * LoadRetryManager inflates getRetryLayoutId once, at creation, and passes the result straight to
 * onRetryViewCreated.
 */
package com.torvovio.gp.online.widget.loadandretry.withdraw;

import android.view.View;

/**
 * Supplies the view shown when content is withdrawn or failed to load, and wires its retry.
 */
public interface LoadRetryListener {
    int getRetryLayoutId();

    void onRetryViewCreated(View view);
}
