/*
 * Sits between an EditableRepository and an editable view. The constructor builds the repository
 * through the subclass hook and forwards its select-all, edit-mode and data-changed callbacks to
 * listeners set on this presenter, while view commands are passed down to the repository. Every
 * repository-backed method checks for a null repository and then treats the list as empty, with
 * nothing selected and not in edit mode.
 */
package com.torvovio.gp.online.ui.main.book.editable;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.utils.LogUtils;

public abstract class EditableBasePresenter<R extends EditableRepository, V extends EditableContract.EditableView>
        extends BasePresenter<V> implements EditableContract.EditablePresenterContract {
    private AllSelectedListener selectAllListener;
    private EditModeListener editModeListener;
    private DataChangedListener dataChangedListener;

    protected R repository;

    /**
     * createRepository runs here, inside the superclass constructor chain, so a subclass's own
     * field initializers have not run yet when it is called. The three callbacks read the listener
     * fields only when they fire, so listeners can be set after construction.
     */
    public EditableBasePresenter() {
        repository = createRepository();
        repository.setSelectAllListener(selectAll -> {
            if(selectAllListener != null) selectAllListener.onAllSelectedChanged(selectAll);
        });

        repository.setEditModeListener(isEditMode -> {
            if (editModeListener != null) editModeListener.onEditModeChanged(isEditMode);
        });

        // A data change reaches the attached view first, then the optional external listener.
        repository.setDataChangedListener(() -> {
            view.onDataChanged();
            LogUtils.log("janedoe", "onDataChanged EditablePresenter");
            if (dataChangedListener != null) dataChangedListener.onDataChanged();
        });
    }

    @Override
    public void setItemSelected(int position, boolean isSelected) {
        if(repository != null) {
            repository.setItemSelected(position, isSelected);
        }
    }

    @Override
    public final void setEditMode(boolean isEditMode) {
        // The view is told only when the repository reports a real switch; asking for the current
        // mode still clears the repository's selection flags but sends no callback.
        boolean changed = (repository != null && repository.setEditMode(isEditMode));

        if (changed && view != null) {
            view.onEditModeChanged(isEditMode);
        }
    }

    @Override
    public final boolean isEditMode() {
        return repository != null && repository.isEditMode();
    }

    public void deleteSelected() {
        if(repository != null) {
            repository.deleteSelected();
        }
    }

    public void setSelectAllListener(AllSelectedListener selectAllListener) {
        this.selectAllListener = selectAllListener;
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public void setDataChangedListener(DataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    @Override
    public void setAllSelected(boolean isAllSelected) {
        if(repository != null) {
            repository.setAllSelected(isAllSelected);
        }
    }

    public boolean isAllSelected() {
        return repository != null && repository.isAllSelected();
    }

    /**
     * With no repository this reports empty, the opposite default from the other queries.
     */
    public boolean isEmpty() {
        return repository == null || repository.isEmpty();
    }

    public boolean hasSelection() {
        return repository != null && repository.hasSelection();
    }

    protected abstract R createRepository();
}
