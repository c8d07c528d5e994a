package com.torvovio.gp.online.ui.main.book.editable;

/**
 * Callback for one item turning selected or unselected, given the new state.
 */
public interface OnSelectedChangedListener {
    void onSelectedChanged(boolean isSelected);
}
