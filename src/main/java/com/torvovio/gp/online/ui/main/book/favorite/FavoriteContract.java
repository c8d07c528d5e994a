/*
 * Extends the generic editable-list contracts for favorites: the presenter adds a reload hook for
 * when the screen resumes, and the view adds a toast and a login-required state on top of the
 * editable and list callbacks.
 */
package com.torvovio.gp.online.ui.main.book.favorite;

import com.torvovio.gp.online.model.entity.FavoriteData;
import com.torvovio.gp.online.ui.main.book.EditableListContract;
import com.torvovio.gp.online.ui.main.book.editable.EditableContract;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;

public interface FavoriteContract {

    interface FavoritePresenterContract extends EditableListContract.EditableListPresenter<EditableItem<FavoriteData>>{
        void refreshOnResume();
    }

    interface FavoriteView extends EditableContract.EditableView, EditableListContract.EditableListView<EditableItem<FavoriteData>> {
        void showToast(String toast);
        void showLoginRequired();
    }
}
