/*
 * Pairs the chapter list screen with its presenter: the presenter loads pages of chapters and buys
 * chapters, then drives the view's refresh, empty, loading and failure states and reports a
 * finished payment.
 */
package com.torvovio.gp.online.ui.details;

import com.torvovio.gp.online.base.mvp.BaseView;

/**
 * Contract between the chapter list tab and its presenter.
 */
public interface CartoonListContract {
    interface View extends BaseView {
        void notifyDataChanged();
        void finishRefresh();
        void onLoadFailed();
        void showToast(int strId);
        void showEmptyView();
        void showNoMoreData();
        void showLoading();
        void hideLoading();
        void onPaySuccess();
    }

    interface Presenter {
        void loadChapters(Integer cartoonId, Integer pageNo, Integer order, Integer userId);
        void payChapters(int mangaId, int[] chapterIds, String payType);
    }
}
