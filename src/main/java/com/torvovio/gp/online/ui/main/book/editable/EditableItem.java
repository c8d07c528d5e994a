/*
 * Wraps one value with two flags that the editable bookshelf lists read and set. Both flags start
 * false, and the wrapped value never changes after construction.
 */
package com.torvovio.gp.online.ui.main.book.editable;

/**
 * A list value with the edit-mode and selected flags of the bookshelf lists.
 */
public class EditableItem<T> {
    private final T data;
    private boolean editMode;
    private boolean selected;

    public EditableItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
