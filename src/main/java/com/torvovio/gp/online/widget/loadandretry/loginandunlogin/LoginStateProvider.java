/*
 * LoginStateLayout reads both ids once when built, then binds retry on its error view, home on its
 * empty view and login on its signed-out view.
 */
package com.torvovio.gp.online.widget.loadandretry.loginandunlogin;

import android.view.View;

/**
 * Gives a LoginStateLayout the layouts of its empty and signed-out states and binds their buttons.
 */
public interface LoginStateProvider {
    int getLoginEmptyLayoutId();

    int getUnloginLayoutId();

    void bindLoginButton(View view);

    void bindRetryButton(View view);

    void bindHomeButton(View view);
}
