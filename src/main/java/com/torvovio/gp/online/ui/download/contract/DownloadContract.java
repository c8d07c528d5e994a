/*
 * Declares two view contracts for the download screens: one that reports the select-all state, and
 * one that shows chapter-list progress, totals, and empty, error and loading states.
 */
package com.torvovio.gp.online.ui.download.contract;

import com.torvovio.gp.online.base.mvp.MvpView;

public interface DownloadContract {

    interface DownloadView extends MvpView {
        void setSelectAll(boolean selectAll);
    }

    interface ChapterListView {
        void setProgress(int progress);
        void setTotal(int total);
        void showEmpty();
        void showError();
        void showLoading();
    }
}
