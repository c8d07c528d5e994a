/*
 * Shows the SDK's messages in TGDialog, always posting the dialog to the activity's UI thread so
 * callers on any thread may use it. Server failures are worded by errorText: the exception code of
 * a failed CommandResult is tried as a string resource id, falling back to the exception's
 * message, and a result without an exception shows the network error text. Passing a listener
 * turns the tip into a confirm dialog.
 */
package com.ixsatix.olsdk.v3.util;

import android.app.Activity;

import com.ixsatix.olsdk.v3.ui.TGDialog;
import com.talentframework.commandcenter.CommandResult;
import com.talentframework.talentexception.TalentException;
import com.torvovio.gp.id.online.R;

/**
 * The SDK's message texts (string resource ids) and the dialogs that show them.
 */
public class DialogUtils {

    /**
     * errorText passes exception codes straight to getString, so a failure whose code equals one
     * of these ids shows that text.
     */
    public static final int APP_NOT_EXIST_MSG = R.string.tg_app_not_exist_msg;
    public static final int CONFIRM_EMPTY_MSG = R.string.tg_confirm_empty_msg;
    public static final int CONFIRM_LENGTH_MSG = R.string.tg_confirm_length_msg;
    public static final int CONFIRM_MISMATCH_MSG = R.string.tg_confirm_mismatch_msg;
    public static final int DELETE_ACCOUNT_MSG = R.string.tg_delete_account_msg;
    public static final int EMAIL_EMPTY_MSG = R.string.tg_email_empty_msg;
    public static final int EMAIL_FORMAT_MISMATCH_MSG = R.string.tg_email_format_mismatch_msg;
    public static final int EMAIL_MISMATCH_MSG = R.string.tg_email_mismatch_msg;
    public static final int GET_INVITE_SUCCESS_MSG = R.string.tg_get_invite_success_msg;
    public static final int GET_PASS_SUCCESS_MSG = R.string.tg_get_pass_success_msg;
    public static final int GUEST_TIP_MSG = R.string.tg_guest_tip_msg;
    public static final int INVALID_OPERATION_MSG = R.string.tg_invalid_operation_msg;
    public static final int INVITE_ALREADY_LIVE_MSG = R.string.tg_invite_already_live_msg;
    public static final int INVITE_NUM_NOT_ENOUGH_MSG = R.string.tg_invite_num_not_enough_msg;
    public static final int NETWORK_ERROR_MSG = R.string.tg_network_error_msg;
    public static final int PASSWORD_CONFIRM_MISMATCH_MSG = R.string.tg_password_confirm_mismatch_msg;
    public static final int PASSWORD_EMPTY_MSG = R.string.tg_password_empty_msg;
    public static final int PASSWORD_LENGTH_MSG = R.string.tg_password_length_msg;
    public static final int PASSWORD_MISMATCH_MSG = R.string.tg_password_mismatch_msg;
    public static final int REGISTER_SUCCESS_EMAIL_MSG = R.string.tg_register_success_email_msg;
    public static final int REGISTER_SUCCESS_MSG = R.string.tg_register_success_msg;
    public static final int USERNAME_EMPTY_MSG = R.string.tg_username_empty_msg;
    public static final int USERNAME_LENGTH_MSG = R.string.tg_username_length_msg;
    public static final int USERNAME_MISMATCH_MSG = R.string.tg_username_mismatch_msg;
    public static final int USERNAME_PASSWORD_MISMATCH_MSG = R.string.tg_username_password_mismatch_msg;
    public static final int USER_ALREADY_EXISTS_MSG = R.string.tg_user_already_exists_msg;
    public static final int USER_NOT_EXIST_MSG = R.string.tg_user_not_exist_msg;

    public static void showMessage(final Activity activity, final String message) {
        // runOnUiThread runs the dialog at once when already on the UI thread, else queues it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TGDialog(activity, message, TGDialog.TGDialogType.ACTION_TIP, null).show();
            }
        });
    }

    public static void showServerError(Activity activity, CommandResult result) {
        showServerErrorWithCallback(activity, result, null);
    }

    /** Shows why a command failed; the listener, if any, runs when the dialog is confirmed. */
    public static void showServerErrorWithCallback(final Activity activity, CommandResult result,
            final TGDialog.OnConfirmListener listener) {
        // The text is resolved on the caller's thread before posting; only the dialog is built on
        // the UI thread.
        final String message = errorText(activity, result.getException());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No listener gives a plain tip; with one the dialog is a confirm tip whose
                // confirmation runs it.
                new TGDialog(activity, message, listener == null ? TGDialog.TGDialogType.ACTION_TIP
                        : TGDialog.TGDialogType.CONFIRM_TIP, listener).show();
            }
        });
    }

    /** The text of the string resource an exception's code names, else its own message. */
    private static String errorText(Activity activity, TalentException exception) {
        if (exception == null) {
            return activity.getString(NETWORK_ERROR_MSG);
        }
        try {
            // A code that names no resource throws NotFoundException, caught below: a code equal
            // to USER_NOT_EXIST_MSG shows that string, any code matching no resource shows the
            // exception's own message.
            return activity.getString(exception.getCode());
        } catch (android.content.res.Resources.NotFoundException e) {
            return exception.getMessage();
        }
    }
}
