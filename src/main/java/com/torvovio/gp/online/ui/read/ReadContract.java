package com.torvovio.gp.online.ui.read;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.ui.read.model.ReadChapterData;
import com.torvovio.gp.online.ui.read.model.ReadItem;

import java.util.List;

public interface ReadContract {
    interface Presenter {
        void loadChapter(Integer chapterId);

        void selectItem(ReadItem index);

        void loadPrevChapter(boolean showLoading, boolean scrollTo);

        void loadNextChapter(boolean showLoading, boolean scrollTo);

        /**
         * itemIndex is a position in the list returned by getChapterItems.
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

    interface View2 extends BaseView {
        void showLoadError();

        /**
         * isEmpty is true when the loaded list is null or empty.
         */
        void showChapterList(List<ReadItem> chapterList, int defaultDisplayMode, boolean isEmpty);

        /**
         * index is a position in the page list.
         */
        void scrollToPage(int index, boolean smooth);

        void hidePage();

        void setFavorited(boolean favorited);

        void setFavoriteState(boolean favorited);

        void showLoginPrompt();

        void showInsufficientCredits();

        void showChapter(ReadChapterData data);

        void showItem(ReadItem index);

        /**
         * The presenter passes string resource ids here.
         */
        void setPageIndex(int pageIndex);

        void hideLoading();

        void showLoginRequired();

        void showPayProgress();

        void hidePayProgress();
    }
}
