/*
 * Declares both sides of list editing: the presenter calls that change item selection, select-all
 * and edit mode, and the view callbacks fired when edit mode or the data changes.
 */
package com.torvovio.gp.online.ui.main.book.editable;

import com.torvovio.gp.online.base.mvp.BaseView;

public interface EditableContract {

    interface EditablePresenterContract {
        void setItemSelected(int position, boolean isSelected);

        void setEditMode(boolean isEditMode);

        void setAllSelected(boolean isAllSelected);

        boolean isEditMode();
    }

    interface EditableView extends BaseView {
        void onEditModeChanged(boolean isEditMode);

        void onDataChanged();
    }
}
