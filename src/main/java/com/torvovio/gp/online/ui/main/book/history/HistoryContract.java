/*
 * Contract between the history list screen and its presenter. The view adds load-more and
 * range-insert callbacks to the editable-list view. The presenter adds paging and a reload that
 * runs only when the history has changed.
 */
package com.torvovio.gp.online.ui.main.book.history;

import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.ui.main.book.EditableListContract;
import com.torvovio.gp.online.ui.main.book.editable.EditableContract;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;

public interface HistoryContract {
    interface HistoryView extends EditableListContract.EditableListView<EditableItem<HistoryData>>, EditableContract.EditableView {

        void finishLoadMore();

        void onRangeLoaded(int startIndex, int size, boolean hasNoMore);

        @Override
        void hideLoading();
    }

    interface Presenter extends EditableListContract.EditableListPresenter<EditableItem<HistoryData>> {
        void loadMore();

        void refreshIfChanged();
    }
}
