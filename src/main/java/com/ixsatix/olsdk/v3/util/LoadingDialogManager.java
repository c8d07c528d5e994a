/*
 * Tracks one loading dialog behind an eagerly created instance. show replaces whatever dialog is
 * tracked, and dismiss cancels it.
 */
package com.ixsatix.olsdk.v3.util;

import android.content.Context;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.ui.LoadingDialog;

public class LoadingDialogManager {
    private static LoadingDialogManager INSTANCE = new LoadingDialogManager();

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    private LoadingDialog loadingDialog;

    public void show() {
        show(TGSDK.getInstance().getAppContext(), null);
    }

    public void show(Context context) {
        show(context, null);
    }

    public void show(LoadingDialog.CancelCallback listener) {
        show(TGSDK.getInstance().getAppContext(), listener);
    }

    /**
     * Cancels any previous dialog before showing a new one. The overloads without a context use
     * TGSDK's application context. With a null context the old dialog is still cancelled, no new
     * one appears, and the field keeps the cancelled dialog.
     */
    public void show(Context context, LoadingDialog.CancelCallback listener) {
        LOG.log(" Loading Util show !!").print();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if (context != null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setListener(listener);
            loadingDialog.show();
        }
    }

    public void dismiss() {
        LOG.log(" Loading Util cancel !!").print();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    private static final TgLogger LOG = new TgLogger(LoadingDialogManager.class);

    public static void main(String[] args) {
    }
}
