/*
 * Shows a plain list of avatar sources, read from a string array resource, and hands the tapped
 * label and its index to one listener, which decides what each index opens.
 */
package com.torvovio.gp.online.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.torvovio.gp.id.online.R;

/**
 * Asks where a new avatar comes from: item 0 is the camera, item 1 the gallery.
 */
public class AvatarChooserDialog {

    public interface OnItemClickListener {
        void onItemClick(String item, int which);
    }

    private final Context context;
    private OnItemClickListener listener;
    private AlertDialog dialog;

    public AvatarChooserDialog(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] items = context.getResources().getStringArray(R.array.avatar_sources);
        dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> {
                    // The dialog is dismissed even when no listener is set, so a tap always closes
                    // it.
                    d.dismiss();
                    if (listener != null) {
                        listener.onItemClick(items[which], which);
                    }
                })
                .create();
        dialog.show();
    }
}
