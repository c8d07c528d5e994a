/*
 * Shows a list of strings in an AlertDialog, either as plain rows or with radio buttons marking
 * the current choice, and reports the tapped position to one listener. The choice is kept in the
 * object, so showing it again marks the last pick.
 */
package com.torvovio.gp.online.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of options of which one is picked; the picked position is reported.
 */
public class SexPickerDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(DialogInterface dialog, int position);
    }

    private final Context context;
    private String[] items;
    /** Theme of the dialog, one of AlertDialog's THEME_* values (0 for the context's theme). */
    private int style;
    private boolean singleChoice;
    /**
     * -1 marks no row, the value the single-choice list treats as nothing checked.
     */
    private int selection = -1;
    private OnItemSelectedListener listener;

    public SexPickerDialog(Context context) {
        this.context = context;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelection(Integer selection) {
        // A null choice becomes -1, so no row is checked.
        this.selection = selection == null ? -1 : selection;
    }

    public void show() {
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            // Stored before dismissing so a later show() checks this row; for example, tapping
            // position 1 and reopening shows row 1 marked.
            selection = which;
            dialog.dismiss();
            if (listener != null) {
                listener.onItemSelected(dialog, which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        if (singleChoice) {
            builder.setSingleChoiceItems(items, selection, onClick);
        } else {
            builder.setItems(items, onClick);
        }
        builder.create().show();
    }
}
