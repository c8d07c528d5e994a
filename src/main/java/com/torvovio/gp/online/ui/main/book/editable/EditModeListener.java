package com.torvovio.gp.online.ui.main.book.editable;

/**
 * Callback for entering or leaving edit mode, given the new state.
 */
public interface EditModeListener {
    void onEditModeChanged(boolean isEditMode);
}
