/*
 * Runs the account login screen. It validates the typed username and password, sends an MD5-hashed
 * login command through CommandCenter, and offers guest login, a Facebook login started in
 * onCreate, and a drop-down of saved accounts read from LocalStorage. Command callbacks, dialogs
 * and account cells never navigate directly; they post numeric codes to the static handler, which
 * acts on the static activity field. A successful login finishes this screen first (code 99) and
 * then notifies TGSDK.handler (code 1). finish() undoes what onCreate set up: the login-started
 * flag, the Facebook callback and the share callback's show notice.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.facebook.AccessToken;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.LoadingDialogManager;
import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.Md5Util;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;
import com.ixsatix.olsdk.v3.util.TgLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TGLoginActivity extends Activity {

	private final static TgLogger logger = new TgLogger(TGLoginActivity.class);

	/**
	 * Set in onCreate to the most recently created instance. The static handler and the callback
	 * fields use it to host dialogs and to call finish().
	 */
	private static Activity activity;

	private ImageView backgroundView;

	private TGClearableEditText usernameEditText;
	private TGClearableEditText passwordEditText;
	private ImageButton passwordStatusButton;
	private ImageButton loginButton;

	// More Accounts Button & accountsList/Layout
	private ImageView moreButton;
	private RelativeLayout accountsLayout;
	private View accountsView;
	private LinearLayout accountsContainer;

	/**
	 * Flipped as soon as an animation starts, not when it ends, so a second toggle during an
	 * animation starts the opposite animation.
	 */
	private boolean accountsOpen;
	boolean passwordVisible;

	/**
	 * Starts true and is cleared after the first outside touch calls finish(), so later events of
	 * the same gesture do not call finish() again.
	 */
	boolean dismissOnOutsideTouch;

	/**
	 * Shared by both input fields. After every edit it recomputes whether the login button may be
	 * pressed.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			// Only the text length is logged, not the text itself.
			logger.log("onTextChanged :" + s.length()).print();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			logger.log("beforeTextChanged :" + s.length()).print();
		}

		@Override
		public void afterTextChanged(Editable s) {
			logger.log("afterTextChanged :" + s.length()).print();
			boolean usernameSet = usernameEditText.getText().toString() == null ? false
					: true;
			boolean usernameBlank = usernameEditText.getText().toString() == null ? false
					: "".equals(usernameEditText.getText().toString()
							.trim()) ? true : false;
			boolean bothSet = passwordEditText.getText().toString() == null ? false
					: usernameSet;
			boolean passwordBlank = passwordEditText.getText().toString() == null ? false
					: "".equals(passwordEditText.getText().toString()
							.trim()) ? true : false;
			// When both texts are non-null, filled is true only if neither trimmed text is empty.
			// For example, username "player1" with password "   " gives passwordBlank true, so
			// filled is false and the button stays disabled.
			boolean filled = bothSet ? !passwordBlank ? !usernameBlank : false : false;
			if (filled) {
				loginButton.setEnabled(true);
				// The background drawable follows the enabled state: tg_btn_2 when enabled,
				// tg_btn_2_1 when disabled.
				loginButton.setBackgroundResource(ResourceIds.Drawable2.tg_btn_2);
			} else {
				loginButton.setEnabled(false);
				loginButton.setBackgroundResource(ResourceIds.Drawable2.tg_btn_2_1);
			}
		}
	};

	// region Login Tab

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws; here both
		// window settings precede the layout inflation.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = this;
		accountsOpen = false;
		dismissOnOutsideTouch = true;
		// Runs only once Facebook reports a token. The token is then sent through
		// loginWithCurrentToken, and only on that command's Success is loginCallback handed to
		// FacebookManager.login. Cancel and error are ignored, and finish() replaces this callback
		// with null.
		FacebookManager.getInstance().login(
                new FacebookManager.FacebookLoginCallback() {
					@Override
					public void onSuccess(AccessToken loginResult) {
						FacebookManager.getInstance().loginWithCurrentToken(
								new Command.Callback() {
									@Override
									public void onResult(CommandResult commandResult) {
										switch (commandResult.getType()) {
										case Success:
											FacebookManager.getInstance().login(
													loginCallback);
											break;
										case Failed:
											DialogUtils.showServerError(
                                                    activity, commandResult);
											break;
										default:
											break;
										}
									}
								});
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError() {
					}
				});
		// The theme is set before setContentView so that it applies to the views inflated from
		// layout_tg_login.
		setTheme(ResourceIds.Style.translucent);
		setContentView(ResourceIds.Layout.layout_tg_login);

		backgroundView = (ImageView) findViewById(ResourceIds.Id.loginBackground);
		// Paired with the onViewHide call in finish(), so the share callback sees a matching show
		// and hide for this screen.
		if (TGSDK.getInstance().getShareCallback() != null)
			TGSDK.getInstance().getShareCallback()
					.onViewShow(TGSDK.TGViewType.TG_VIEW_LOGIN);

		accountsLayout = (RelativeLayout) findViewById(ResourceIds.Id.accountsLayout);
		// Inflated with a null parent and then attached by hand. accountsContainer receives one
		// cell per saved account from loadAccounts.
		accountsView = LayoutInflater.from(this).inflate(
				ResourceIds.Layout.layout_tg_accounts, null);
		accountsLayout.addView(accountsView);
		accountsContainer = (LinearLayout) accountsView
				.findViewById(ResourceIds.Id.accountsLL);

		// Clicking the login tab has no effect on this screen.
		findViewById(ResourceIds.Id.loginTabBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		findViewById(ResourceIds.Id.registerTabBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(3);
					}
				});

		findViewById(ResourceIds.Id.closeImgBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});

		// Starts disabled; only textWatcher enables it, once both fields hold non-blank text.
		loginButton = (ImageButton) findViewById(ResourceIds.Id.loginBtn);
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed before validation and before hashing, so surrounding
				// spaces never reach the command.
				String username = usernameEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				// The checks run in a fixed order: username empty, username length, username
				// characters, then the same three for the password. The first failing check shows
				// its dialog and sets wrong, so later checks are skipped and only one dialog
				// appears. For example, a valid username with a blank password shows
				// PASSWORD_EMPTY_MSG, and confirming it focuses the password field.
				boolean wrong = false;

				if (!wrong && TextUtils2.isNullOrBlank(username)) {
					wrong = true;
					new TGDialog(activity,
							getString(DialogUtils.USERNAME_EMPTY_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP, focusUsername).show();
				}

				if (!wrong && !TextUtils2.isLengthInRange5To16(username)) {
					wrong = true;
					new TGDialog(activity,
							getString(DialogUtils.USERNAME_LENGTH_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP, focusUsername).show();
				}

				if (!wrong && !TextUtils2.isAlphanumeric(username)) {
					wrong = true;
					new TGDialog(activity,
							getString(DialogUtils.USERNAME_MISMATCH_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP, focusUsername).show();
				}

				if (!wrong && TextUtils2.isNullOrBlank(password)) {
					wrong = true;
					new TGDialog(activity,
							getString(DialogUtils.PASSWORD_EMPTY_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP, focusPassword).show();
				}

				if (!wrong && !TextUtils2.isLengthInRange5To16(password)) {
					wrong = true;
					new TGDialog(activity,
							getString(DialogUtils.PASSWORD_LENGTH_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP, focusPassword).show();
				}

				if (!wrong && !TextUtils2.isAlphanumeric(password)) {
					wrong = true;
					new TGDialog(activity,
							getString(DialogUtils.PASSWORD_MISMATCH_MSG),
							TGDialog.TGDialogType.CONFIRM_TIP, focusPassword).show();
				}

				if (!wrong) {
					// The loading dialog shown here is dismissed by loginCallback whatever the
					// result type is.
					LoadingDialogManager.getInstance().show(activity);

					// Only the Md5Util.md5 digest of the password goes into the command, never the
					// typed text.
					Command command = new Command(
                            "ITGAccountModule", "loginByTGame",
							username, Md5Util.md5(password));
					command.setCallback(loginCallback);
					CommandCenter.getInstance().execute(command);
				}
			}
		});

		moreButton = (ImageView) findViewById(ResourceIds.Id.moreImgBtn);
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAccounts();
			}
		});
		// Hidden by default. loadAccounts makes it visible only when at least one saved account
		// exists.
		moreButton.setVisibility(View.INVISIBLE);
		loadAccounts();

		usernameEditText = (TGClearableEditText) findViewById(ResourceIds.Id.usernameET);
		usernameEditText.setFocusable(true);
		usernameEditText.setFocusableInTouchMode(true);
		passwordEditText = (TGClearableEditText) findViewById(ResourceIds.Id.passwordET);
		passwordEditText.setFocusable(true);
		passwordEditText.setFocusableInTouchMode(true);
		passwordEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the password field closes the saved-accounts list if it is open.
				if (accountsOpen)
					toggleAccounts();
			}
		});
		usernameEditText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
						// The IME Next action on the username field moves focus to the password
						// field, and returning true consumes the action.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							passwordEditText.requestFocus();
							return true;
						}
						return false;
					}

				});

		usernameEditText.setTextWatcher(textWatcher);
		passwordEditText.setTextWatcher(textWatcher);
		// Each prefill value from SessionData is copied into its field and then set to null in
		// SessionData.
		if (!"".equals(SessionData.getInstance().getPrefillUsername())) {
			usernameEditText
					.setText(SessionData.getInstance().getPrefillUsername());
			SessionData.getInstance().setPrefillUsername(null);
		}
		if (!"".equals(SessionData.getInstance().getPrefillPassword())) {
			passwordEditText
					.setText(SessionData.getInstance().getPrefillPassword());
			SessionData.getInstance().setPrefillPassword(null);
		}

		findViewById(ResourceIds.Id.guestBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Follows the same pattern as password login, but the result goes to
						// guestCallback, which also dismisses the loading dialog.
						LoadingDialogManager.getInstance().show(activity);

						Command command = new Command(
                                "ITGAccountModule", "loginByGuest");
						command.setCallback(guestCallback);
						CommandCenter.getInstance().execute(command);
					}
				});

		findViewById(ResourceIds.Id.forgotTV).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(4);
					}
				});

		// The password starts hidden. Each click swaps the icon and switches the input type
		// between masked text (TYPE_CLASS_TEXT combined with the password variation) and the
		// visible-password variation.
		passwordVisible = false;
		passwordStatusButton = (ImageButton) findViewById(ResourceIds.Id.pwStatusImgBtn);
		passwordStatusButton
				.setBackgroundResource(ResourceIds.Drawable2.tg_pw_close);
		passwordStatusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passwordVisible) {
					passwordStatusButton
							.setBackgroundResource(ResourceIds.Drawable2.tg_pw_close);
					passwordEditText
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
					passwordVisible = false;
				} else {
					passwordStatusButton
							.setBackgroundResource(ResourceIds.Drawable2.tg_pw_open);
					passwordEditText
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordVisible = true;
				}
			}
		});

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to Facebook's CallbackManager, so the Facebook login flow
        // registered in onCreate can deliver its result.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    // endregion

	// region Util

	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is bound to the Looper of the thread that loads this class,
			// so every code below runs there, in the order the codes were sent. Code 1 sends 5 to
			// TGSDK.handler, 2 restarts this screen, 3 and 4 open the register and forgot-password
			// screens from activity, and 99 finishes activity.
			switch (msg.what) {
			case 1:
				// 1: forward to the SDK handler
				TGSDK.handler.sendEmptyMessage(5);
				break;
			case 2:
				// 2: reopen the login screen
				Navigator.startActivity(TGLoginActivity.class);
				break;
			case 3:
				// 3: show register
				Navigator.startActivityFrom(TGRegisterActivity.class, activity,
						null);
				break;
			case 4:
				// 4: show forgot password
				Navigator.startActivityFrom(TGForgotActivity.class, activity,
						null);
				break;
			case 99:
				// 99: close current activity
				activity.finish();
				break;
			}
			// Codes not listed above do nothing except this call.
			super.handleMessage(msg);
		}
	};

	/**
	 * Passed to the validation dialogs, so confirming a username error returns focus to the
	 * username field; focusPassword does the same for password errors.
	 */
	TGDialog.OnConfirmListener focusUsername = new TGDialog.OnConfirmListener() {
		@Override
		public void onConfirm() {
			usernameEditText.requestFocus();
		}
	};

	TGDialog.OnConfirmListener focusPassword = new TGDialog.OnConfirmListener() {
		@Override
		public void onConfirm() {
			passwordEditText.requestFocus();
		}
	};

	/**
	 * On Success the guest tip dialog is built on TGSDK's UI activity rather than on this one,
	 * because message 99 finishes this screen. Confirming the tip sends code 1. On Failed a
	 * server-error dialog is shown on activity. Every result type ends with the loading dialog
	 * dismissed.
	 */
	Command.Callback guestCallback = new Command.Callback() {
		@Override
		public void onResult(CommandResult commandResult) {
			switch (commandResult.getType()) {
			case Success:
				TGSDK.getInstance().getUiActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new TGDialog(TGSDK.getInstance().getUiActivity(), TGSDK
                                .getInstance().getUiActivity()
                                .getString(DialogUtils.GUEST_TIP_MSG),
								TGDialog.TGDialogType.CONFIRM_TIP,
								new TGDialog.OnConfirmListener() {
									@Override
									public void onConfirm() {
										handler.sendEmptyMessage(1);
									}
								}).show();
					}
				});

				handler.sendEmptyMessage(99);

				LoadingDialogManager.getInstance().dismiss();
				break;
			case Failed:
				DialogUtils.showServerError(activity, commandResult);
				break;
			}
			LoadingDialogManager.getInstance().dismiss();
		}
	};

	/**
	 * On Success, 99 is queued before 1, so this screen finishes before TGSDK.handler receives
	 * code 5. Failed shows a server error, other result types show nothing, and the loading dialog
	 * is dismissed in every case.
	 */
	Command.Callback loginCallback = new Command.Callback() {
		@Override
		public void onResult(CommandResult commandResult) {
			switch (commandResult.getType()) {
			case Success:
				handler.sendEmptyMessage(99);

				handler.sendEmptyMessage(1);
				break;
			case Failed:
				DialogUtils.showServerError(activity, commandResult);
				break;
			}
			LoadingDialogManager.getInstance().dismiss();
		}
	};

	@Override
	public void finish() {
		// Clears the login-started flag and replaces the Facebook callback set in onCreate with
		// null before the share callback is told the login view is hidden.
		SessionData.getInstance().setLoginStarted(false);
		FacebookManager.getInstance().login((FacebookManager.FacebookLoginCallback) null);
		if (TGSDK.getInstance().getShareCallback() != null)
			TGSDK.getInstance().getShareCallback()
					.onViewHide(TGSDK.TGViewType.TG_VIEW_LOGIN);
		super.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the soft keyboard. A touch outside
		// backgroundView's hit rectangle closes the screen once. For example, with a hit rect from
		// (100,200) to (900,1400), a touch at (50,300) lies outside, so finish() runs and
		// dismissOnOutsideTouch becomes false.
		handleTouch(event);
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		synchronized (event) {
			if (dismissOnOutsideTouch) {
				if (backgroundView != null) {
					Rect rect = new Rect();
					backgroundView.getHitRect(rect);
					if (!rect
                            .contains((int) event.getX(), (int) event.getY())) {
						finish();
						dismissOnOutsideTouch = false;
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private void handleTouch(MotionEvent event) {
	}

	// endregion

	// region Accounts

	private void toggleAccounts() {
		// Opening makes the list views visible at animation start so they animate in. Closing
		// hides them only at animation end, so they stay visible while animating out. The arrow
		// icon changes when each animation ends.
		if (activity.getCurrentFocus() != null)
			activity.getCurrentFocus().clearAnimation();
		if (!accountsOpen) {
			Animation a = AnimationUtils.loadAnimation(activity,
                    ResourceIds.Anim.tg_ani_accounts_open);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					accountsLayout.setVisibility(View.VISIBLE);
					accountsView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					moreButton
							.setBackgroundResource(ResourceIds.Drawable2.tg_more_up);
				}
			});
			accountsLayout.startAnimation(a);
			accountsOpen = true;
		} else {
			Animation a = AnimationUtils.loadAnimation(activity,
                    ResourceIds.Anim.tg_ani_accounts_close);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					accountsLayout.setVisibility(View.GONE);
					accountsView.setVisibility(View.GONE);
					moreButton
							.setBackgroundResource(ResourceIds.Drawable2.tg_more_down);
				}
			});
			accountsLayout.startAnimation(a);
			accountsOpen = false;
		}
	}

	private void loadAccounts() {
		// The container is cleared first, so repeated calls rebuild the list rather than adding
		// duplicates.
		accountsContainer.removeAllViews();

		JSONArray accounts = null;
		try {
			accounts = LocalStorage.getAccountList();
		} catch (JSONException e) {
			// If reading fails, accounts stays null: no cells are added and the more button stays
			// hidden.
			e.printStackTrace();
		}

		if (accounts != null && accounts.length() > 0) {
			moreButton.setVisibility(View.VISIBLE);
			JSONObject account = null;
			for (int i = 0; i < accounts.length(); i++) {
				account = accounts.optJSONObject(i);
				accountsContainer.addView(createAccountCell(account));
			}
		}
	}

	@SuppressLint("InflateParams")
	private View createAccountCell(final JSONObject account) {
		// Accounts whose platformtype equals the Facebook login type get tg_fb_icon; every other
		// value, including a missing one, gets tg_tg_icon.
		String loginType = account.optString("platformtype");
		final String username = account.optString("username");

		final View view = LayoutInflater.from(this).inflate(
				ResourceIds.Layout.layout_tg_account_cell, null);

		ImageView imageView = (ImageView) view
				.findViewById(ResourceIds.Id.accountCellIcon);
		if (ContextConfigure.TGLoginType.FACEBOOK.getType().equals(loginType)) {
			imageView.setBackgroundResource(ResourceIds.Drawable2.tg_fb_icon);
		} else {
			imageView.setBackgroundResource(ResourceIds.Drawable2.tg_tg_icon);
		}

		TextView textView = (TextView) view
				.findViewById(ResourceIds.Id.accountCellTV);
		textView.setText(username);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole account JSON is stored for TGSDK to use. This screen is then finished
				// through the local handler, and 99 is sent to TGSDK.handler.
				SessionData.getInstance().setNeedLoginInfo(account);
				handler.sendEmptyMessage(99);
				TGSDK.handler.sendEmptyMessage(99);
			}
		});

		ImageView deleteImageView = (ImageView) view
				.findViewById(ResourceIds.Id.accountCellDelete);
		deleteImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion happens only after the confirm-or-cancel dialog is confirmed;
				// cancelling leaves both the cell and the stored account untouched.
				new TGDialog(activity, activity
                        .getString(DialogUtils.DELETE_ACCOUNT_MSG),
						TGDialog.TGDialogType.CONFIRM_CANCEL_TIP,
						new TGDialog.OnConfirmListener() {
							@Override
							public void onConfirm() {
								// The cell is removed before storage is updated. If removeAccount
								// throws, the cell is already gone but the stored account remains
								// until the next loadAccounts.
								accountsContainer.removeView(view);
								try {
									LocalStorage.removeAccount(username);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).show();
			}
		});

		return view;
	}

	// endregion

	public static void main(String[] args) {
	}

}
