package com.torvovio.gp.online.ui.main.book.editable;

/**
 * Callback for when all rows of an editable list become selected, or stop being so.
 */
public interface AllSelectedListener {
    void onAllSelectedChanged(boolean isAllSelected);
}
