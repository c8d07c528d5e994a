/*
 * Pairs a list view that shows items, loading and an empty state with a presenter that loads the
 * items, returns them and clears the selection.
 */
package com.torvovio.gp.online.ui.main.book;

import com.torvovio.gp.online.base.mvp.BaseView;

import java.util.List;

public interface EditableListContract {

    interface EditableListView<T> extends BaseView {

        void showItems(List<T> items, boolean isEmpty);

        void showLoading();

        void hideLoading();

        void showEmpty();
    }

    // 可取消选择，可读取书籍列表
    interface EditableListPresenter<T> {

        void clearSelection();

        List<T> getItems();

        void loadData();
    }
}
