/*
 * Builds an AlertDialog subclass from resource ids. The builder collects an icon, a message, a
 * cancelable flag and two buttons, then create makes the dialog through newDialog and applies only
 * what was set. Subclasses override newDialog so the same settings land on their own dialog type,
 * and create does not show the dialog.
 */
package com.torvovio.gp.online.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with an optional icon and a yes and a no button, built by {@link Builder}.
 */
public class CommonDialog extends AlertDialog {

    protected CommonDialog(Context context) {
        super(context);
    }

    /**
     * Builder of a CommonDialog. Each setter returns the builder.
     */
    public static class Builder {
        private final Context context;
        private int iconRes;
        private int messageRes;
        /**
         * Defaults to true, so back and outside taps close the dialog unless setCancelable(false)
         * is called.
         */
        private boolean cancelable = true;
        private int positiveRes;
        private int negativeRes;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveRes = textRes;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeRes = textRes;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Factory hook that create calls once; ConfirmDialog.Builder overrides it to return a
         * ConfirmDialog.
         */
        protected CommonDialog newDialog(Context context) {
            return new CommonDialog(context);
        }

        public CommonDialog create() {
            CommonDialog dialog = newDialog(context);
            // A resource id of 0 means not set, so that setting is skipped and the dialog keeps
            // its own default.
            if (iconRes != 0) {
                dialog.setIcon(iconRes);
            }
            if (messageRes != 0) {
                // The text is read here, with the builder's context, when create runs.
                dialog.setMessage(context.getString(messageRes));
            }
            dialog.setCancelable(cancelable);
            if (positiveRes != 0) {
                // A button whose listener is null still shows and closes the dialog when tapped.
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveRes), positiveListener);
            }
            if (negativeRes != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeRes), negativeListener);
            }
            return dialog;
        }
    }
}
