/*
 * Password-recovery screen: the user enters a username and email, and a click validates them and
 * sends a forgetPassword command. The button stays disabled until both fields hold non-blank text,
 * as rechecked by textWatcher after every edit. Checks run in a fixed order and stop at the first
 * failure, showing a dialog whose confirm refocuses the field at fault. A static Handler carries
 * out screen changes and reaches the screen through the static forgotActivity set in onCreate.
 * Message 1 opens login, 2 shows the success dialog and then sends 1, and 99 finishes the screen.
 * A touch outside the background image also sends 1, once.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.LoadingDialogManager;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;
import com.ixsatix.olsdk.v3.util.TgLogger;

public class TGForgotActivity extends Activity {
	/**
	 * Static so the static handler and the dialogs can reach the screen; it holds the most
	 * recently created instance.
	 */
	private static Activity forgotActivity;
	private static final TgLogger logger = new TgLogger(TGForgotActivity.class);
	/**
	 * Trimmed copies taken at click time; the success callback reads username from here to prefill
	 * the login screen.
	 */
	String username, email;
	private EditText usernameEditText, emailEditText;
	private ImageButton findPassButton;
	private ImageView background;
	/**
	 * Set true in onCreate and cleared after the first outside touch, so an outside touch sends
	 * message 1 at most once.
	 */
	private boolean dismissOnOutsideTouch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen and no-title are requested before setContentView, since Android requires
		// window features to be set before content is added.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setTheme(ResourceIds.Style.translucent);
		forgotActivity = this;
		dismissOnOutsideTouch = true;
		setContentView(ResourceIds.Layout.layout_tg_forgot);

		background = (ImageView) (this
				.findViewById(ResourceIds.Id.forgotBakground));

		// Reported through the share callback with TG_VIEW_FORGOT; finish reports the matching
		// onViewHide.
		if (TGSDK.getInstance().getShareCallback() != null) {
			TGSDK.getInstance().getShareCallback().onViewShow(TGSDK.TGViewType.TG_VIEW_FORGOT);
		}

		usernameEditText = (EditText) findViewById(ResourceIds.Id.usernameET);
		usernameEditText.setFocusable(true);
		usernameEditText.setFocusableInTouchMode(true);

		emailEditText = (EditText) findViewById(ResourceIds.Id.emailET);
		emailEditText.setFocusable(true);
		emailEditText.setFocusableInTouchMode(true);
		findPassButton = (ImageButton) findViewById(ResourceIds.Id.findPassBtn);
		// Starts disabled; only textWatcher enables it, once both fields hold non-blank text.
		findPassButton.setEnabled(false);
		findPassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each later check runs only if every earlier one passed, so at most one dialog
				// appears per click. For example, a username of only spaces trims to "" and fails
				// the first check, and the length, character and email checks are skipped.
				boolean validateFailed = false;
				username = usernameEditText.getText().toString().trim();
				email = emailEditText.getText().toString().trim();

				if (TextUtils2.isNullOrBlank(username)) {
					new TGDialog(
							forgotActivity,
							getString(DialogUtils.USERNAME_EMPTY_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP,
							usernameFocusListener
					).show();
					validateFailed = true;
				}

				if (!validateFailed && !TextUtils2.isLengthInRange5To16(username)) {
					new TGDialog(
							forgotActivity,
							getString(DialogUtils.USERNAME_LENGTH_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP,
							usernameFocusListener
					).show();
					validateFailed = true;
				}

			    if (!validateFailed && !TextUtils2.isAlphanumeric(username)) {
					new TGDialog(
							forgotActivity,
							getString(DialogUtils.USERNAME_MISMATCH_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP,
							usernameFocusListener
					).show();
					validateFailed = true;
				}

				if (!validateFailed && TextUtils2.isNullOrBlank(email)) {
					new TGDialog(
							forgotActivity,
							getString(DialogUtils.EMAIL_EMPTY_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP,
							emailFocusListener
					).show();
					validateFailed = true;
				}

				if (!validateFailed&& !TextUtils2.isNullOrBlank(email) && !TextUtils2.isValidEmail(email)) {
					new TGDialog(
							forgotActivity,
							getString(DialogUtils.EMAIL_FORMAT_MISMATCH_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP,
							emailFocusListener
					).show();
					validateFailed = true;
				}

				if (!validateFailed) {
					// The loading dialog is shown before the command runs and dismissed in its
					// callback for both result types.
					LoadingDialogManager.getInstance().show(forgotActivity);

					Command forgetCommand = new Command(
							"ITGAccountModule",
							"forgetPassword",
							username,
							email);

					forgetCommand.setCallback(new Command.Callback() {
						@Override
						public void onResult(CommandResult result) {
							switch (result.getType()) {
								case Success:
									// The username is saved for prefilling before message 2 shows
									// the success dialog, which then returns to login.
									SessionData.getInstance().setPrefillUsername(username);
									handler.sendEmptyMessage(2);
									break;

								case Failed:
									// On failure the server error is shown and the user stays on
									// this screen to retry.
									DialogUtils.showServerError(forgotActivity, result);
									break;
							}

							LoadingDialogManager.getInstance().dismiss();
						}
					});

					CommandCenter.getInstance().execute(forgetCommand);
				}
			}
		});

		// One watcher serves both fields, so an edit to either re-evaluates both before the button
		// state is set.
		usernameEditText.addTextChangedListener(textWatcher);
		emailEditText.addTextChangedListener(textWatcher);

		findViewById(ResourceIds.Id.closeImgBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						handler.sendEmptyMessage(1);
					}
				});

		findViewById(ResourceIds.Id.backImgBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						handler.sendEmptyMessage(1);
					}
				});
	}
	
	/**
	 * Confirming a username error dialog moves focus back to the username field.
	 */
	TGDialog.OnConfirmListener usernameFocusListener = new TGDialog.OnConfirmListener() {
		@Override
		public void onConfirm() {
			usernameEditText.requestFocus();
		}
	};

	/**
	 * Confirming an email error dialog moves focus back to the email field.
	 */
	TGDialog.OnConfirmListener emailFocusListener = new TGDialog.OnConfirmListener() {
		@Override
		public void onConfirm() {
			emailEditText.requestFocus();
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			logger.log("onTextChanged :" + s).print();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			logger.log("beforeTextChanged :" + s).print();
		}

		@Override
		public void afterTextChanged(Editable s) {
			logger.log("afterTextChanged :" + s.toString()).print();
			// 判断输入条件并setButtonStatus 正确
			boolean inputMissing = false;
			// The button is enabled only when both fields are non-empty after trimming. For
			// example, username "bob" with email "   " leaves it disabled with the tg_btn_1_1
			// background.
			if (usernameEditText.getText().toString() == null) {
				inputMissing = true;
			} else {
				if (usernameEditText.getText().toString() == null
						|| ("")
								.equals(usernameEditText.getText().toString()
										.trim())) {
					inputMissing = true;
				}
			}

			if (inputMissing == false) {
				if (emailEditText.getText().toString() == null) {
					inputMissing = true;
				} else {
					if (emailEditText.getText().toString() == null
							|| ("")
									.equals(emailEditText.getText().toString()
											.trim())) {
						inputMissing = true;
					}
				}
			}

			if (!inputMissing) {
				findPassButton.setEnabled(true);
				findPassButton.setBackgroundResource(ResourceIds.Drawable2.tg_btn_1);
			} else {
				findPassButton.setEnabled(false);
				findPassButton
						.setBackgroundResource(ResourceIds.Drawable2.tg_btn_1_1);
			}
		}
	};

	/**
	 * Static, so its messages act on whichever screen forgotActivity refers to at the time.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Both close buttons, an outside touch and the success dialog end up here to open
				// the login screen.
				Navigator.startActivityFrom(TGLoginActivity.class, forgotActivity, null);
				break;
			case 2:
				new TGDialog(forgotActivity,
						forgotActivity.getString(DialogUtils.GET_PASS_SUCCESS_MSG),
						TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnConfirmListener() {
							@Override
							public void onConfirm() {
								handler.sendEmptyMessage(1);
							}
						}).show();
				break;

			case 99:
				forgotActivity.finish();
				break;
			}
			// Every message, handled or not, is also passed to the base Handler.
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard on any touch that reaches the activity, whether or not a view has
        // focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		// The background's hit rectangle is compared with the touch point cast to whole pixels. A
		// point outside it sends message 1, and the flag stops any repeat.
		synchronized (event) {
			if (dismissOnOutsideTouch && background != null) {
				Rect rect = new Rect();
				background.getHitRect(rect);

				if (!rect.contains((int) event.getX(), (int) event.getY())) {
					handler.sendEmptyMessage(1);
					dismissOnOutsideTouch = false;
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		// Every close clears the bound flag and reports onViewHide before the activity finishes.
		SessionData.getInstance().setTgameBound(false);
		if (TGSDK.getInstance().getShareCallback() != null) {
			TGSDK.getInstance().getShareCallback().onViewHide(TGSDK.TGViewType.TG_VIEW_FORGOT);
		}
		super.finish();
	}

	public static void main(String[] args) {

	}
}
