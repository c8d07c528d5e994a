/*
 * A CommonDialog subtype whose builder overrides newDialog, so create returns a ConfirmDialog with
 * all the CommonDialog settings applied.
 */
package com.torvovio.gp.online.ui.dialog;

import android.content.Context;

/**
 * A yes/no question, such as "delete the selected items?".
 */
public class ConfirmDialog extends CommonDialog {

    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected CommonDialog newDialog(Context context) {
            return new ConfirmDialog(context);
        }

        @Override
        public ConfirmDialog create() {
            // The cast holds because super.create makes the dialog through the newDialog above.
            return (ConfirmDialog) super.create();
        }
    }
}
