/*
 * Declares the contract between the reader screen's presenter and its view. The presenter takes
 * reader actions such as opening a chapter, moving to a neighbouring chapter, paying for one or
 * changing the favorite, and it holds the chapter items. The view receives what to show in return:
 * the page list, a page to scroll to, loading and payment progress, and the favorite state.
 */
package com.torvovio.gp.online.ui.read;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.ui.read.model.ReadChapterData;
import com.torvovio.gp.online.ui.read.model.ReadItem;

import java.util.List;

public interface ReadContract {
    interface Presenter {
        void loadChapter(Integer chapterId);

        void selectItem(ReadItem item);

        void loadPrevChapter(boolean showLoading, boolean scrollTo);

        void loadNextChapter(boolean showLoading, boolean scrollTo);

        /**
         * itemIndex is a position in the presenter's whole item list, not a page within one
         * chapter.
         */
        void payChapter(int itemIndex);

        void favorite();

        void unfavorite();

        List<ReadItem> getChapterItems();

        /**
         * @param displayIndex page offset from the first page of the current chapter
         */
        void scrollToChapter(int displayIndex, boolean scrollTo);

        ReadChapterData getChapterData();
    }

    interface View extends BaseView {
        void showLoadError();

        /**
         * isEmpty is true when the loaded list is null or empty; the list itself may then be null,
         * and no scroll follows.
         */
        void showChapterList(List<ReadItem> chapterList, int defaultDisplayMode, boolean isEmpty);

        void scrollToPage(int index, boolean smooth);

        void showLoading();

        void setFavorited(boolean favorited);

        void showFavoriteResult(boolean favorited);

        void showLoginPrompt();

        void showInsufficientCredits();

        void showChapter(ReadChapterData data);

        void showItem(ReadItem item);

        void showToast(int resId);

        void hideLoading();

        void showWithdraw();

        void showPayProgress();

        void hidePayProgress();
    }
}
