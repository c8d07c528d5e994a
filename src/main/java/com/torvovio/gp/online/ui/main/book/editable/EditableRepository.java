/*
 * Wraps each loaded value in an EditableItem and tracks list-wide edit state on top of the
 * inherited item list: whether edit mode is on, whether every item is selected and whether any
 * item is. Selection calls update the items, fire the data-changed listener, then recompute the
 * two flags, and a flag change reaches its listener only when the value flips. Loading and
 * appending go through Observables that replace or extend the list on subscription. Deletion works
 * only in edit mode and calls onItemsRemoving before items leave the list.
 */
package com.torvovio.gp.online.ui.main.book.editable;

import com.torvovio.gp.online.model.repository.BaseRepository;
import com.torvovio.gp.online.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class EditableRepository<T> extends BaseRepository<EditableItem<T>> {
    private boolean editMode;
    private boolean allSelected;
    private boolean hasSelection;
    private AllSelectedListener selectAllListener;
    private EditModeListener editModeListener;
    private DataChangedListener dataChangedListener;

    protected EditableRepository() {
    }

    /**
     * Both flags are cleared on every call, even when the mode is unchanged, without notifying
     * listeners. On a real switch each item gets the new mode, and leaving edit mode also
     * deselects it. The return value tells callers whether anything switched.
     */
    public boolean setEditMode(boolean isEditMode) {
        hasSelection = false;
        allSelected = false;

        boolean changed = isEditMode != editMode;

        if(changed) {
            if(items != null && items.size() > 0) {
                for (EditableItem<T> item : items) {
                    item.setEditMode(isEditMode);
                    if(!isEditMode) {
                        item.setSelected(false);
                    }
                }
            }
            editMode = isEditMode;
        }

        return changed;
    }

    public boolean isEditMode() {
        return editMode;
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

    /**
     * Ignored outside edit mode, for positions at or past the list size, for null entries and when
     * the item already has the requested state. Example with three items, two selected: selecting
     * the third fires onDataChanged, and checkAllSelected finds all three selected, so allSelected
     * flips to true. Deselecting one then rescans, hasSelection stays true, and allSelected drops
     * to false.
     */
    public boolean setItemSelected(int position, boolean isSelected) {
        boolean changed = false;

        if (editMode) {
            if(items != null && items.size() > position) {
                EditableItem<T> item = items.get(position);

                if(item != null) {
                    if(item.isSelected() != isSelected) {
                        item.setSelected(isSelected);
                        changed = true;
                        onDataChanged();

                        if (isSelected) {
                            if(!hasSelection) {
                                updateHasSelection(true);
                            }
                            if(!allSelected) {
                                checkAllSelected();
                            }
                        } else {
                            if (hasSelection) {
                                checkHasSelection();
                            }

                            if (allSelected) {
                                updateAllSelected(false);
                            }
                        }
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Acts only when the requested flag differs from the current one and the list is non-empty;
     * null entries are skipped. Both flags take the requested value even if every entry was null,
     * while the data-changed callback fires only if at least one item was touched.
     */
    public boolean setAllSelected(boolean isAllSelected) {
        boolean changed = false;
        if ((allSelected != isAllSelected) && !items.isEmpty()) {
            for (EditableItem<T> item : items) {
                if (item != null) {
                    item.setSelected(isAllSelected);
                    changed = true;
                }
            }
            if(changed) {
                onDataChanged();
            }

            updateAllSelected(isAllSelected);
            updateHasSelection(isAllSelected);
        }
        return changed;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean hasSelection() {
        return hasSelection;
    }

    /**
     * Stops at the first selected non-null item; an empty or all-null list yields false.
     */
    private void checkHasSelection() {
        boolean hasSelected = false;

        for (EditableItem<T> item : items) {
            if(item != null) {
                if(item.isSelected()) {
                    hasSelected = true;
                    break;
                }
            }
        }

        updateHasSelection(hasSelected);
    }

    /**
     * A null entry counts as unselected, so any null makes the result false.
     */
    private void checkAllSelected() {
        boolean selectAll = true;

        for (EditableItem<T> item : items) {
            if(item == null || !item.isSelected()) {
                selectAll = false;
                break;
            }
        }

        updateAllSelected(selectAll);
    }

    /**
     * With everything selected, the whole list is cleared and edit mode is kept. Otherwise the
     * selected items are collected first; if there are any, the hook runs, then edit mode is
     * switched off, which deselects the remaining items, and only then are the collected items
     * removed.
     */
    public boolean deleteSelected() {
        boolean deleted = false;
        if (editMode && !isEmpty()) {
            if (allSelected) {
                onItemsRemoving(items);
                updateHasSelection(false);
                updateAllSelected(false);
                clear();
                deleted = true;
            } else {
                List<EditableItem<T>>  removedItems = new ArrayList<>();
                for (EditableItem<T> item : items) {
                    if(item != null && item.isSelected()) {
                        removedItems.add(item);
                    }
                }
                updateHasSelection(false);

                if(!removedItems.isEmpty()) {
                    onItemsRemoving(removedItems);
                    updateAllSelected(false);
                    setEditMode(false);
                    removeItems(removedItems);
                }

                deleted = !removedItems.isEmpty();
            }
        }
        return deleted;
    }

    private void updateAllSelected(boolean selectAll) {
        if(allSelected != selectAll) {
            allSelected = selectAll;
            if(selectAllListener != null) selectAllListener.onAllSelectedChanged(allSelected);
        }
    }

    private void updateHasSelection(boolean selected) {
        if(hasSelection != selected) {
            hasSelection = selected;
            if(editModeListener != null) editModeListener.onEditModeChanged(hasSelection);
        }
    }

    /**
     * Nothing runs until subscription; then the wrapped values replace the list, and the result of
     * setItems is emitted once before completion.
     */
    protected Observable<List<EditableItem<T>>> createLoadObservable(List<T> values) {
        return Observable.create((ObservableOnSubscribe<List<EditableItem<T>>>) emitter -> {
            emitter.onNext(setItems(toEditableItems(values)));
            emitter.onComplete();
        });
    }

    protected Observable<List<EditableItem<T>>> createAppendObservable(List<T> values) {
        return Observable.create((ObservableOnSubscribe<List<EditableItem<T>>>) emitter -> {
            emitter.onNext(appendItems(toEditableItems(values)));
            emitter.onComplete();
        });
    }

    /**
     * A null or empty input gives an empty list, never null.
     */
    protected List<EditableItem<T>> toEditableItems(List<T> values) {
        List<EditableItem<T>> editableItems = new LinkedList<>();
        if(values != null && values.size() > 0) {
            for(T value : values) {
                editableItems.add(new EditableItem<T>(value));
            }
        }
        return editableItems;
    }

    private void addItem(T item) {
        add(new EditableItem<>(item));
    }

    @Override
    protected void onDataChanged() {
        LogUtils.log("EditableRepository", "onDataChanged, listener = " + dataChangedListener);
        if (dataChangedListener != null) dataChangedListener.onDataChanged();
    }

    /**
     * Empty by default; subclasses can react here while the items are still in the list.
     */
    protected void onItemsRemoving(List<EditableItem<T>> removedItems) {

    }
}
