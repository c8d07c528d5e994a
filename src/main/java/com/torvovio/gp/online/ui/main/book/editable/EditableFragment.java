/*
 * Base fragment for editable lists that relays its presenter's select-all, edit-mode and
 * data-changed callbacks to listeners registered on the fragment, and forwards edit, selection and
 * delete commands to the presenter. Every method tolerates a null presenter: commands do nothing,
 * and queries report not editing, nothing selected and empty.
 */
package com.torvovio.gp.online.ui.main.book.editable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torvovio.gp.online.base.mvp.MvpFragment;

public abstract class EditableFragment<P extends EditableBasePresenter> extends MvpFragment<P>
        implements EditableContract.EditableView {
    private AllSelectedListener selectAllListener;
    private EditModeListener editModeListener;
    private DataChangedListener dataChangedListener;

    /**
     * Presenter listeners are installed once the view exists. The lambdas read the fragment's
     * listener fields at event time, so setSelectAllListener and the other setters work whether
     * called before or after this point. With no presenter, nothing is wired.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(presenter != null) {
            presenter.setSelectAllListener(selectAll -> {
                if (selectAllListener != null) {
                    selectAllListener.onAllSelectedChanged(selectAll);
                }
            });

            presenter.setEditModeListener(isEditMode -> {
                if(editModeListener != null) {
                    editModeListener.onEditModeChanged(isEditMode);
                }
            });

            presenter.setDataChangedListener(() -> {
                if (dataChangedListener != null) dataChangedListener.onDataChanged();
            });
        }
    }

    /**
     * Goes through the presenter's final setEditMode, which calls onEditModeChanged on this
     * fragment only when the mode really switches.
     */
    public void setEditMode(boolean isEditMode) {
        if(presenter != null) {
            presenter.setEditMode(isEditMode);
        }
    }

    public boolean isEditMode() {
        return presenter != null && presenter.isEditMode();
    }

    public boolean isEmpty() {
        return presenter == null || presenter.isEmpty();
    }

    public void setSelectAllListener(AllSelectedListener selectAllListener) {
        this.selectAllListener = selectAllListener;
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public void setDataChangedListener(DataChangedListener listener) {
        dataChangedListener = listener;
    }

    public void setAllSelected(boolean isAllSelected) {
        if(presenter != null) {
            presenter.setAllSelected(isAllSelected);
        }
    }

    public boolean isAllSelected() {
        return presenter != null && presenter.isAllSelected();
    }

    public boolean hasSelection() {
        return presenter != null && presenter.hasSelection();
    }

    public void deleteSelected() {
        if(presenter != null) {
            presenter.deleteSelected();
        }
    }
}
