/*
 * Names four screen states that a presenter switches between; each implementation decides how they
 * look.
 */
package com.torvovio.gp.online.base.mvp;

/**
 * A view with the four content states: loading, content, empty and retry.
 */
public interface MvpView extends BaseView {
    void showLoading();

    void showContent();

    void showEmpty();

    void showRetry();
}
