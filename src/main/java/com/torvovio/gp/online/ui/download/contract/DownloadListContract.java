/*
 * Declares the callbacks a download-list screen must offer and the selection operations a
 * presenter exposes to it. DownloadListPresenter implements DownloadSelection and drives a
 * DownloadListView through loading, selection counts, login or cost prompts, and queued downloads.
 */
package com.torvovio.gp.online.ui.download.contract;

import android.support.annotation.StringRes;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.ui.download.model.ChapterItem;

import java.util.List;

public interface DownloadListContract {

    interface DownloadListView extends BaseView {
        void hideDialog();

        void hideLoading();

        /**
         * Called after tasks are submitted, with the id of the current DownloadData.
         */
        void setDownloadedCount(Integer mangaId);

        void setSelectAll(boolean selectAll);

        void setSelectedCount(int count);

        void showMessage(@StringRes int message);

        void showEmptyState();

        void showLoading();

        void showLoginRequired();

        void showChapterCostDialog();

        /**
         * empty is true when the loaded chapter list is null or has no items.
         */
        void showDownloadInfo(DownloadData downloadData, boolean empty);
    }

    interface DownloadSelection {
        void clearSelection();

        void download();

        List<ChapterItem> getSelectedChapters();

        boolean isAllSelected();

        void setAllSelected(boolean selectAll);

        /**
         * position indexes the selector's item list, so it must be within that list's bounds.
         */
        void setChapterSelected(int position, boolean selected);
    }
}
