/*
 * Shows the registration screen: four input fields, a register button, and a chain of checks that
 * stops at the first failure and shows a tip dialog. Confirming that dialog returns focus to the
 * field at fault. The button stays disabled until username, password and confirmation hold
 * non-blank text. When every check passes, a loading dialog appears and a "registerToTGame"
 * command runs on ITGAccountModule; on success the credentials are saved as prefill values and a
 * success dialog leads to the login screen. The static handler, activity, username and email
 * fields are shared by the instance, its anonymous listeners and the handler.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.LoadingDialogManager;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;
import com.ixsatix.olsdk.v3.util.TgLogger;

public class TGRegisterActivity extends Activity {
    /**
     * Logger
     */
    private static final TgLogger logger = new TgLogger(TGRegisterActivity.class);

    /**
     * Set in onCreate and read by the static handler and the command callback, which have no other
     * reference to the screen. It holds whichever instance last ran onCreate.
     */
    private static Activity activity;

    /**
     * Static so the handler can format the success message with it; it is written on each register
     * click, before validation.
     */
    static String username;

    String password;

    String confirmPassword;

    /**
     * Static for the handler, where a blank value selects REGISTER_SUCCESS_MSG and a non-blank one
     * selects REGISTER_SUCCESS_EMAIL_MSG. A non-blank value has already passed isValidEmail by
     * then.
     */
    static String email;

    /**
     * Cleared after the first outside touch in onTouchEvent, so repeated outside touches post only
     * one navigation message.
     */
    boolean dismissOnOutsideTouch;

    private TGClearableEditText usernameInput;

    private TGClearableEditText passwordInput;

    private TGClearableEditText confirmInput;

    private TGClearableEditText emailInput;

    private ImageButton registerButton;

    private ImageView backgroundView;

    /**
     * Message 99 finishes the current screen. Message 1 opens the login screen and finishes this
     * one through Navigator. Message 2 shows the success dialog, whose confirm button posts 1. Any
     * other code is ignored.
     */
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 99:
                    activity.finish();
                    break;
                case 1:
                    Navigator.startActivityFrom(TGLoginActivity.class, activity, null);
                    break;
                case 2:
                    // Both strings are formatted with the username captured at the last register
                    // click.
                    String msgContent = TextUtils2.isNullOrBlank(email) ?
                            activity.getString(DialogUtils.REGISTER_SUCCESS_MSG, username) :
                            activity.getString(DialogUtils.REGISTER_SUCCESS_EMAIL_MSG, username);

                    TGDialog d = new TGDialog(activity, msgContent, TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            handler.sendEmptyMessage(1);
                        }
                    });
                    d.show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog theme is set before super.onCreate and setContentView, so it applies to the
        // window and to the inflated layout.
        setTheme(ResourceIds.Style.Theme_dialog);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Publishes this instance to the static handler before any click or callback can post to
        // it.
        activity = this;
        dismissOnOutsideTouch = true;

        setContentView(ResourceIds.Layout.layout_tg_register);
        backgroundView = (ImageView) findViewById(ResourceIds.Id.registerBackground);

        // When a share callback is set, the host is told that the register view is now visible.
        if (TGSDK.getInstance().getShareCallback() != null) {
            TGSDK.getInstance().getShareCallback().onViewShow(TGSDK.TGViewType.TG_VIEW_REGISTER);
        }

        // The login tab and the close button both post message 1, so closing this screen opens the
        // login screen rather than only finishing.
        View tab = findViewById(ResourceIds.Id.loginTabBtn);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(1);
            }
        });

        View closeImgBtn = findViewById(ResourceIds.Id.closeImgBtn);
        closeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(1);
            }
        });

        usernameInput = (TGClearableEditText) findViewById(ResourceIds.Id.usernameET);
        usernameInput.setFocusable(true);
        usernameInput.setFocusableInTouchMode(true);
        passwordInput = (TGClearableEditText) findViewById(ResourceIds.Id.passwordET);
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);

        confirmInput = (TGClearableEditText) findViewById(ResourceIds.Id.confirmET);
        confirmInput.setFocusable(true);
        confirmInput.setFocusableInTouchMode(true);

        emailInput = (TGClearableEditText) findViewById(ResourceIds.Id.emailET);
        emailInput.setFocusable(true);
        emailInput.setFocusableInTouchMode(true);


        registerButton = (ImageButton) findViewById(ResourceIds.Id.registerBtn);
        // Starts disabled. The text watcher enables it once all three watched fields are
        // non-blank.
        registerButton.setEnabled(false);

        registerButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Values are trimmed before they are checked and sent, so leading and trailing
                // spaces never reach the command.
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                confirmPassword = confirmInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();

                // Each later check runs only while validateFailed is false, so at most one dialog
                // appears per click. The order is username, password, confirmation, email format,
                // then password match. Example: a username of only spaces trims to "" and fails
                // the blank check, so only USERNAME_EMPTY_MSG shows and the password is never
                // checked.
                boolean validateFailed = false;

                if (TextUtils2.isNullOrBlank(username)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.USERNAME_EMPTY_MSG), TGDialog.TGDialogType.CONFIRM_TIP, usernameFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed && !TextUtils2.isLengthInRange5To16(username)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.USERNAME_LENGTH_MSG), TGDialog.TGDialogType.CONFIRM_TIP, usernameFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed && !TextUtils2.isAlphanumeric(username)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.USERNAME_MISMATCH_MSG), TGDialog.TGDialogType.CONFIRM_TIP, usernameFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed && TextUtils2.isNullOrBlank(password)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.PASSWORD_EMPTY_MSG), TGDialog.TGDialogType.CONFIRM_TIP, passwordFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed && !TextUtils2.isLengthInRange5To16(password)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.PASSWORD_LENGTH_MSG), TGDialog.TGDialogType.CONFIRM_TIP, passwordFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed && !TextUtils2.isAlphanumeric(password)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.PASSWORD_MISMATCH_MSG), TGDialog.TGDialogType.CONFIRM_TIP, passwordFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed && TextUtils2.isNullOrBlank(confirmPassword)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.CONFIRM_EMPTY_MSG), TGDialog.TGDialogType.CONFIRM_TIP, confirmFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed && !TextUtils2.isLengthInRange5To16(confirmPassword)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.CONFIRM_LENGTH_MSG), TGDialog.TGDialogType.CONFIRM_TIP, confirmFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed && !TextUtils2.isAlphanumeric(confirmPassword)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.CONFIRM_MISMATCH_MSG), TGDialog.TGDialogType.CONFIRM_TIP, confirmFocusListener);
                    d.show();
                    validateFailed = true;
                }

                // Email is optional. A blank value skips the format check entirely, and only a
                // non-blank value must pass isValidEmail.
                if (!validateFailed && !TextUtils2.isNullOrBlank(email) && !TextUtils2.isValidEmail(email)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.EMAIL_FORMAT_MISMATCH_MSG), TGDialog.TGDialogType.CONFIRM_TIP, emailFocusListener);
                    d.show();
                    validateFailed = true;
                }

                // Runs last, after both passwords have each passed their own checks, and compares
                // the trimmed strings case-sensitively.
                if (!validateFailed && !password.equals(confirmPassword)) {
                    TGDialog d = new TGDialog(activity, getString(DialogUtils.PASSWORD_CONFIRM_MISMATCH_MSG), TGDialog.TGDialogType.CONFIRM_TIP, confirmFocusListener);
                    d.show();
                    validateFailed = true;
                }

                if (!validateFailed) {
                    // Shown before the command runs. The callback dismisses it for every result
                    // type, including types other than Success and Failed.
                    LoadingDialogManager.getInstance().show(activity);

                    // Arguments are module, method, then username, password, confirmation and
                    // email, in that order. Email may be an empty string.
                    Command registerCommand = new Command("ITGAccountModule", "registerToTGame", username,password, confirmPassword, email);
                    registerCommand.setCallback(new Command.Callback() {
                        public void onResult(CommandResult result) {

                            switch (result.getType()) {
                                case Success:
                                    // Saved to SessionData before message 2 is posted, so the
                                    // values are in place by the time the success dialog's confirm
                                    // opens the login screen.
                                    SessionData.getInstance().setPrefillUsername(username);
                                    SessionData.getInstance().setPrefillPassword(password);

                                    handler.sendEmptyMessage(2);
                                    break;
                                case Failed:
                                    // On failure the screen stays open with its inputs intact, and
                                    // the server error is shown on the current activity.
                                    DialogUtils.showServerError(activity, result);
                                    break;
                                default:
                                    break;
                            }

                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });

                    com.talentframework.commandcenter.CommandCenter.getInstance().execute(registerCommand);
                }
            }
        });

        // The email field gets no watcher, so its contents never change the register button's
        // state.
        usernameInput.setTextWatcher(textWatcher);
        passwordInput.setTextWatcher(textWatcher);
        confirmInput.setTextWatcher(textWatcher);
    }

    // Return focus to the offending field once a validation dialog is confirmed
    TGDialog.OnConfirmListener usernameFocusListener = new TGDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            usernameInput.requestFocus();
        }
    };

    TGDialog.OnConfirmListener passwordFocusListener = new TGDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            passwordInput.requestFocus();
        }

    };

    TGDialog.OnConfirmListener confirmFocusListener = new TGDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            confirmInput.requestFocus();
        }

    };

    TGDialog.OnConfirmListener emailFocusListener = new TGDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            emailInput.requestFocus();
        }

    };

    /**
     * Logs each change. After every edit to a watched field, it recomputes whether the register
     * button is enabled and switches its background between tg_btn_1 (enabled) and tg_btn_1_1
     * (disabled).
     */
    private TextWatcher textWatcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            logger.log("onTextChanged :" + s.length())
                    .print();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            logger.log("beforeTextChanged :" + s.length())
                    .print();
        }

        @Override
        public void afterTextChanged(Editable e) {
            logger.log("afterTextChanged :" + e.length())
                    .print();

            // Each flag is true exactly when the trimmed text is non-empty: "  " gives false and "
            // a " gives true.
            boolean userNameFlag = !(usernameInput.getText().toString() == null ||
                    usernameInput.getText().toString() != null &&
                            "".equals(usernameInput.getText().toString().trim())
            );


            boolean passwordFlag = !(passwordInput.getText().toString() == null ||
                    passwordInput.getText().toString() != null &&
                            "".equals(passwordInput.getText().toString().trim())
            );

            boolean confirmFlag = !(confirmInput.getText().toString() == null ||
                    confirmInput.getText().toString() != null &&
                            "".equals(confirmInput.getText().toString().trim())
            );

            if (userNameFlag && passwordFlag && confirmFlag) {
                registerButton.setEnabled(true);
                registerButton.setBackgroundResource(ResourceIds.Drawable2.tg_btn_1);
            } else {
                registerButton.setEnabled(false);
                registerButton.setBackgroundResource(ResourceIds.Drawable2.tg_btn_1_1);
            }
        }
    };

    /**
     * Every touch that reaches the activity first hides the soft keyboard. While
     * dismissOnOutsideTouch is set, a touch outside backgroundView's hit rectangle posts message 1
     * to open the login screen and clears the flag. If backgroundView is null, no touch navigates.
     */
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        synchronized (event) {
            if (dismissOnOutsideTouch) {
                if (backgroundView != null) {
                    Rect rect = new Rect();
                    backgroundView.getHitRect(rect);
                    logger.log("rect : " + backgroundView.toString()).print();

                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        handler.sendEmptyMessage(1);
                        dismissOnOutsideTouch = false;
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        logger.log(" finish ").print();

        // Runs on every exit, whether from message 99, the login path through Navigator or the
        // system back action, so the bound flag is reset in each case.
        SessionData.getInstance().setFacebookBound(false);


        // Pairs with onViewShow in onCreate.
        if (TGSDK.getInstance().getShareCallback() != null) {
            TGSDK.getInstance().getShareCallback().onViewHide(TGSDK.TGViewType.TG_VIEW_REGISTER);
        }

        super.finish();
    }

    public static void main(String[] args) {
    }
}
