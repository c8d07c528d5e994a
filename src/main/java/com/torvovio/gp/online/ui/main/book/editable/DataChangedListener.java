package com.torvovio.gp.online.ui.main.book.editable;

/**
 * Callback fired when an editable list's data changes, with no details passed.
 */
public interface DataChangedListener {
    void onDataChanged();
}
