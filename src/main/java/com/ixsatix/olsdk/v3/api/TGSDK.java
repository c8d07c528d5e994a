/*
 * Singleton entry point that a game calls for sign-in, registration, password reset, payment,
 * Facebook sharing and lifecycle forwarding. Each request becomes a Command run by CommandCenter
 * against a named module ("ITGAccountModule", "ITGPaymentModule", and others). Most replies do not
 * call the game directly: they store an error code in a public field and post a numbered message
 * to the main-looper handler, which builds the AccountInfo and invokes the stored callback.
 * initialize must come first, because it records the activity, the app id and the app details that
 * set paymentInitialized. Login, register and auto-login requests that arrive before then are
 * parked and replayed once the details load.
 */
package com.ixsatix.olsdk.v3.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;
import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.analytics.AnalyticsManager;
import com.ixsatix.olsdk.v3.api.callback.AccountCallback;
import com.ixsatix.olsdk.v3.api.callback.LoginCallback;
import com.ixsatix.olsdk.v3.api.callback.OperationCallback;
import com.ixsatix.olsdk.v3.api.callback.PaymentCallback;
import com.ixsatix.olsdk.v3.api.callback.QueryCallback;
import com.ixsatix.olsdk.v3.api.listener.ActionListener;
import com.ixsatix.olsdk.v3.api.listener.ExtendedShareListener;
import com.ixsatix.olsdk.v3.api.listener.ShareListener;
import com.ixsatix.olsdk.v3.api.listener.StateListener;
import com.ixsatix.olsdk.v3.api.listener.TokenListener;
import com.ixsatix.olsdk.v3.api.listener.ViewListener;
import com.ixsatix.olsdk.v3.appsflyer.AppsFlyerTracker;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;
import com.ixsatix.olsdk.v3.model.AccountInfo;
import com.ixsatix.olsdk.v3.payment.PaymentManager;
import com.ixsatix.olsdk.v3.payment.PaymentStub;
import com.ixsatix.olsdk.v3.ui.TGCenterActivity;
import com.ixsatix.olsdk.v3.ui.TGDashboardActivity;
import com.ixsatix.olsdk.v3.ui.TGDialog;
import com.ixsatix.olsdk.v3.ui.TGDropzoneView;
import com.ixsatix.olsdk.v3.ui.TGFacebookTransparentActivity;
import com.ixsatix.olsdk.v3.ui.TGImageAdsView;
import com.ixsatix.olsdk.v3.ui.TGLoginActivity;
import com.ixsatix.olsdk.v3.ui.TGNewPaymentActivity;
import com.ixsatix.olsdk.v3.ui.TGPaymentActivity;
import com.ixsatix.olsdk.v3.ui.TGTermsActivity;
import com.ixsatix.olsdk.v3.ui.WelcomeOverlay;
import com.ixsatix.olsdk.v3.ui.Navigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.LoadingDialogManager;
import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.Md5Util;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.SystemInfo;
import com.ixsatix.olsdk.v3.util.TextUtils2;
import com.ixsatix.olsdk.v3.util.TgLogger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TGSDK {

	/**
	 * Created eagerly, and the only instance; the static handler reaches it both through this
	 * field and through getInstance().
	 */
	private static TGSDK instance = new TGSDK();

	private static final TgLogger logger = new TgLogger(TGSDK.class);

	/**
	 * Bound to the main looper, so callbacks, activity starts and dialogs always run on the UI
	 * thread, whatever thread a command reply arrived on. Senders pass only msg.what. Data such as
	 * error codes travels in instance fields, which must be written before the message is posted.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Codes group by flow: 1, 2, 3 and 8 open screens; 4 and 5 close or finish the login
			// screen; 6 and 7 show or hide the loading dialog; 99 and 104 to 105 plus 114 and 115
			// are auto-login; 100 to 102 are login(); 106 to 109 are register(); 110 and 111 are
			// forgotPassword; 112 and 113 are Facebook login.
			switch (msg.what) {
				case 1:
					// 打开登录页面
					Navigator.startActivity(TGLoginActivity.class);
					break;

				case 2:
					// 打开用户中心
					Navigator.startActivity(TGCenterActivity.class);
					break;

				case 5:
					// 登录页面登录完成
					try {
						// Clearing loginStarted releases the guard that checkLogin set, so a later
						// beforeLogin can query needLogin again.
						sdkReady = true;
						SessionData.getInstance().setLoginStarted(false);
						// saveAccount is the step that can throw JSONException; if it does, the
						// dropzone, the welcome overlay, the auth callback and the tracking below
						// are all skipped.
						LocalStorage.saveAccount();
						TGDropzoneView.getInstance().showDropzone();
						// greets the player; "change account" signs out and opens the login screen again
						WelcomeOverlay.show(getInstance().getUiActivity(), new WelcomeOverlay.OverlayListener() {
							@Override
							public void onComplete() {
							}

							@Override
							public void onChangeClick() {
								// logout clears the session, including sdkReady, before message 1
								// reopens the login screen, so the next sign-in starts from an
								// empty state.
								getInstance().logout();
								handler.sendEmptyMessage(1);
							}
						});
						// getUserId and getUserPassword return "" rather than null, so the auth
						// callback never receives null credentials.
						if (getInstance().getAuthCallback() != null) {
							getInstance().getAuthCallback().onResult(getInstance().getUserId(),
									getInstance().getUserPassword());
						}
						AppsFlyerTracker.getInstance().trackLogin();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 8:
					// 打开用户协议
					Navigator.startActivity(TGTermsActivity.class);
					break;

				case 3:
					// 调用内购页面
					Navigator.startActivity(TGPaymentActivity.class);
					break;

				case 4:
					// Closing the login screen hides the dropzone, tells the auth callback
					// onClose, and clears loginShowing so the screen can be shown again.
					TGDropzoneView.getInstance().hideDropzone();
					if (getInstance().getAuthCallback() != null) {
						getInstance().getAuthCallback().onClose();
					}
					SessionData.getInstance().setLoginShowing(false);
					break;

				case 6:
					//show LoadingDialog
					LoadingDialogManager.getInstance().show();
					break;

				case 7:
					//hide LoadingDialog
					LoadingDialogManager.getInstance().dismiss();
					break;

				case 100:
					// 触发opensdk成功回调
					try {
						// Clearing loginRequested stops a later successful preloadAppDetails from
						// replaying this login through message 102.
						instance.setLoginRequested(false);
						LocalStorage.saveAccount();
						sdkReady = true;
						if (instance.getLoginResultCallback() != null) {
							AccountInfo accountInfo = new AccountInfo();
							accountInfo.name = TGSDK.getInstance().getUserName();
							accountInfo.id = TGSDK.getInstance().getUserId();
							accountInfo.token = TGSDK.getInstance().getUserPassword();
							// The account fields come from the SDK state that the login command
							// filled in; the getters turn null into "", and "tg" marks an account
							// of this SDK's own type, as opposed to "fb".
							accountInfo.type = "tg";
							instance.getLoginResultCallback().onSuccess(accountInfo);
						}
						AppsFlyerTracker.getInstance().trackLogin();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 101:
					// 触发opensdk失败回调
					instance.setLoginRequested(false);
					if (instance.getLoginResultCallback() != null) {
						// The code and message were set just before posting: by loginListener from
						// the server exception, or by preloadAppDetails as 1000000 when the app
						// details failed to load.
						instance.getLoginResultCallback().onFailure(instance.sdkErrorCode, instance.sdkErrorMessage);
					}
					break;

				case 102:
					// retry the pending login once the app details are loaded
					if (instance.getPendingUsername() != null && instance.getPendingPassword() != null) {
						// The replay reuses the stored callback, and login() validates again;
						// paymentInitialized is now true, so this time the command is actually
						// sent.
						instance.login(instance.getPendingUsername(), instance.getPendingPassword(),
								instance.getLoginResultCallback());
					}
					break;

				case 103:
					// Reached from every auto-login failure path: needLogin failing, an unknown
					// platform type, a rejected stored login, a failed Facebook token, or a failed
					// preload.
					instance.setAutoLoginRequested(false);
					if (instance.getAutoLoginCallback() != null) {
						instance.getAutoLoginCallback().onFailure(instance.autoLoginErrorCode,
								instance.autoLoginErrorMessage);
					}
					break;

				case 99:
					// A remembered account picked on the login screen signs in again, and then ends as a
					// password login there ends (case 5).
					JSONObject picked = SessionData.getInstance().getNeedLoginInfo();
					SessionData.getInstance().setNeedLoginInfo((JSONObject) null);
					// Shared by the Facebook and account paths below: success finishes through
					// message 5; any other result shows the server error to the user, and no game
					// callback is called.
					final Command.Callback signedIn = result -> {
						if (result.getType() == CommandResult.Type.Success) {
							handler.sendEmptyMessage(5);
						} else {
							DialogUtils.showServerError(getInstance().getUiActivity(), result);
						}
					};
					if (ContextConfigure.TGLoginType.FACEBOOK.getType().equals(TextUtils2.optString("platformtype", picked))) {
						// A null token means the Facebook session is gone; clearSession sets it to
						// null on every logout.
						if (AccessToken.getCurrentAccessToken() == null) {
							// a logout cleared Facebook's token: Facebook's login, as the Facebook button starts it
							getInstance().setFacebookLoginCallback(new LoginCallback() {
								@Override
								public void onSuccess(AccountInfo info) {
									handler.sendEmptyMessage(5);
								}

								@Override
								public void onFailure(int code, String msg) {
									DialogUtils.showMessage(getInstance().getUiActivity(), msg);
								}
							});
						} else {
							// With a token still present, it is restored first, and only on
							// success is the SDK sign-in run; a failed restore goes straight to
							// signedIn's error dialog.
							FacebookManager.getInstance().loginWithCurrentToken(result -> {
								if (result.getType() == CommandResult.Type.Success) {
									FacebookManager.getInstance().login(signedIn);
								} else {
									signedIn.onResult(result);
								}
							});
						}
					} else if (ContextConfigure.TGLoginType.TGAME.getType().equals(TextUtils2.optString("platformtype", picked))) {
						// The stored password is sent exactly as stored, with no Md5Util step of
						// the kind login() applies to typed passwords.
						Command command = new Command("ITGAccountModule", "loginByTGame",
								TextUtils2.optString("username", picked), TextUtils2.optString("password", picked));
						command.setCallback(signedIn);
						CommandCenter.getInstance().execute(command);
					} else {
						// no account to sign in with: reported as the auto login reports it
						getInstance().handleNeedLogin(picked);
					}
					break;

				// The info was stored by autoLogin's needLogin query; handleNeedLogin clears it
				// after use.
				case 104:
					// auto login with the stored need-login info
					getInstance().handleNeedLogin(SessionData.getInstance().getNeedLoginInfo());
					break;

				case 105:
					// Ends a stored account-type auto-login started by autoTGameLogin; clearing
					// autoLoginRequested stops a later preload from replaying it through message
					// 115.
					instance.setAutoLoginRequested(false);
					sdkReady = true;
					if (instance.getAutoLoginCallback() != null) {
						AccountInfo accountInfo = new AccountInfo();
						accountInfo.name = TGSDK.getInstance().getUserName();
						accountInfo.id = TGSDK.getInstance().getUserId();
						accountInfo.token = TGSDK.getInstance().getUserPassword();
						accountInfo.type = "tg";
						instance.getAutoLoginCallback().onSuccess(accountInfo);
					}
					AppsFlyerTracker.getInstance().trackLogin();
					break;

				// Registration succeeds in two steps: register() stores the plain username and
				// password in SessionData, and loginByTGame hashes the password and reports
				// through 108 or 107.
				case 106:
					// log in with the account that was just registered
					instance.loginByTGame(SessionData.getInstance().getRegisterUsername(),
							SessionData.getInstance().getRegisterPassword());
					break;

				case 107:
					// Used by register failures, by the follow-up loginByTGame failing, and by a
					// failed preload, which sets code 1000000; all three read accountErrorCode and
					// accountErrorMessage.
					if (instance.getRegisterResultCallback() != null) {
						instance.getRegisterResultCallback().onFailure(instance.accountErrorCode,
								instance.accountErrorMessage);
					}
					break;

				case 108:
					// 触发opensdk成功回调
					try {
						// The register callback hears onSuccess only here, after the follow-up
						// login, not when the registration command alone succeeds.
						instance.setRegisterRequested(false);
						sdkReady = true;
						LocalStorage.saveAccount();
						if (instance.getRegisterResultCallback() != null) {
							AccountInfo accountInfo = new AccountInfo();
							accountInfo.name = TGSDK.getInstance().getUserName();
							accountInfo.id = TGSDK.getInstance().getUserId();
							accountInfo.token = TGSDK.getInstance().getUserPassword();
							accountInfo.type = "tg";
							instance.getRegisterResultCallback().onSuccess(accountInfo);
						}
						AppsFlyerTracker.getInstance().trackLogin();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 109:
					// retry the pending registration once the app details are loaded
					if (instance.getPendingRegisterUsername() != null && instance.getPendingRegisterPassword() != null) {
						instance.register(instance.getPendingRegisterUsername(), instance.getPendingRegisterPassword(),
								instance.getRegisterResultCallback());
					}
					break;

				case 110:
					if (instance.getForgotPasswordCallback() != null){
						instance.getForgotPasswordCallback().onSuccess();
					}
					break;

				case 111:
					if (instance.getForgotPasswordCallback() != null){
						instance.getForgotPasswordCallback().onFailure(instance.forgotErrorCode,
								instance.forgotErrorMessage);
					}
					break;

				case 112:
					try {
						LocalStorage.saveAccount();
						sdkReady = true;
						// Unlike the account paths, a Facebook result carries getName rather than
						// getUserName, plus avatar, gender and birthday, all read from fields that
						// are filled in elsewhere.
						if (instance.getFacebookLoginCallback() != null) {
							AccountInfo accountInfo = new AccountInfo();
							accountInfo.name = TGSDK.getInstance().getName();
							accountInfo.id = TGSDK.getInstance().getUserId();
							accountInfo.token = TGSDK.getInstance().getUserPassword();
							accountInfo.avatar = TGSDK.getInstance().getAvatarUrl();
							accountInfo.gender = TGSDK.getInstance().getGender();
							accountInfo.birthday = TGSDK.getInstance().getBirthday();
							accountInfo.type = "fb";
							instance.getFacebookLoginCallback().onSuccess(accountInfo);
						}
						AppsFlyerTracker.getInstance().trackLogin();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 113:
					if (instance.getFacebookLoginCallback() != null){
						// Always the same code, 1000012, with no detail from the Facebook failure
						// itself.
						instance.getFacebookLoginCallback().onFailure(1000012, "facebook登陆失败");
					}
					break;

				case 114:
					// Facebook auto-login success, posted by facebookAutoLoginListener after both
					// the token restore and the SDK login have succeeded.
					sdkReady = true;
					if (instance.getAutoLoginCallback() != null) {
						AccountInfo accountInfo = new AccountInfo();
						accountInfo.name = TGSDK.getInstance().getName();
						accountInfo.id = TGSDK.getInstance().getUserId();
						accountInfo.token = TGSDK.getInstance().getUserPassword();
						accountInfo.avatar = TGSDK.getInstance().getAvatarUrl();
						accountInfo.gender = TGSDK.getInstance().getGender();
						accountInfo.birthday = TGSDK.getInstance().getBirthday();
						accountInfo.type = "fb";
						instance.getAutoLoginCallback().onSuccess(accountInfo);
					}
					AppsFlyerTracker.getInstance().trackLogin();
					break;

				// Sent by initPayment when autoLogin arrived during initialization, and by
				// preloadAppDetails when autoLoginRequested was set. initInProgress is false by
				// then, so autoLogin takes its normal path.
				case 115:
					// auto login that was requested before the app details were loaded
					if (instance.getAutoLoginCallback() != null) {
						instance.autoLogin(instance.getAutoLoginCallback());
					}
					break;

				default:
					break;
			}

			// Runs after every case, including the default for unknown codes.
			super.handleMessage(msg);
		}
	};

	/**
	 * Static, and shared by all callers: set true by each successful sign-in case and false by
	 * clearSession; checkLogin and payWithActivity both depend on it.
	 */
	private static boolean sdkReady = false;

	/** SDK初始化检查标志 */
	private boolean initInProgress = false;

	/**
	 * True only after a getAppDetails reply of Success. It decides whether login, register and
	 * autoLogin send their command or wait for a preload, and it gates every lifecycle hook below.
	 */
	private boolean paymentInitialized = false;

	/**
	 * Set by autoLogin while initialization is running, and consumed by initPayment's reply, which
	 * turns it into message 115.
	 */
	private boolean loginPending = false;

	private Context appContext;
	private String appId;
	private String avatarUrl;

	private String userName;
	private String userPassword;
	/**
	 * These flags mark requests that are waiting for preloadAppDetails; the pending fields keep
	 * the credentials to replay.
	 */
	private boolean loginRequested = false;
	private String pendingUsername;
	private String pendingPassword;

	private JSONObject payInfo;
	private boolean autoLoginRequested = false;
	private String pendingRegisterUsername;
	private String pendingRegisterPassword;

	private String userId;
	private String name;
	private Integer gender;
	private Long birthday;
	private boolean registerRequested = false;

	/**
	 * A weak reference, so getUiActivity returns null once the activity is collected; most callers
	 * dereference the result without a check.
	 */
	private WeakReference<Activity> runOnUiActivity;

	/**
	 * Set only by payWithActivity.
	 */
	private WeakReference<Activity> foregroundActivity;
	private ActionListener shareResultCallback;

	private LoginCallback facebookLoginCallback;
	private ShareListener authCallback;
	private ViewListener shareCallback;
	private ExtendedShareListener payCallback;
	private TokenListener inviteCallback;
	private StateListener facebookCallback;
	private AccountCallback loginResultCallback;
	private PaymentCallback autoLoginCallback;
	private QueryCallback registerResultCallback;
	private OperationCallback forgotPasswordCallback;

	private String gameToken;
	/**
	 * Starts as "3", so until the server sends a non-blank appStatus, handlePayStatus opens the
	 * payment screen.
	 */
	private String appStatus = String.valueOf(3);
	private boolean debugEnabled;

	/**
	 * Public so that the handler cases can read them; each pair is written by a command reply just
	 * before the matching failure message is posted.
	 */
	public int accountErrorCode;
	public String accountErrorMessage = "";

	/**
	 * Reported by message 101 to the login callback.
	 */
	public int sdkErrorCode;
	public String sdkErrorMessage = "";

	public int autoLoginErrorCode;
	public String autoLoginErrorMessage = "";

	public int forgotErrorCode;
	public String forgotErrorMessage = "";

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Long getBirthday() {
		return birthday;
	}

	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}

	public String getName() {
		return name;
	}

	public Activity getForegroundActivity() {
		// Returns null both when nothing was set and when the activity has been collected.
		if (foregroundActivity != null && foregroundActivity.get() != null) {
			return foregroundActivity.get();
		}
		return null;
	}

	public void setForegroundActivity(Activity activity) {
		foregroundActivity = new WeakReference<Activity>(activity);
	}

	public void setName(String name) {
		this.name = name;
	}


	public enum TGViewType {
		/** 用户登陆 */
		TG_VIEW_LOGIN,
		/** 用户注册 */
		TG_VIEW_REGISTER,
		/** 忘记密码 */
		TG_VIEW_FORGOT,
		/** 用户中心 */
		TG_VIEW_CENTER,
		/** 支付 */
		TG_VIEW_PAYMENT,
		/** 分享 */
		TG_VIEW_SHARE,
		/** 邀请 */
		TG_VIEW_INVITE,
		/** dashboard */
		TG_VIEW_DASHBOARD
	}

	public static TGSDK getInstance() {
		return instance;
	}

	/**
	 * @return the loginResultCallback
	 */
	public AccountCallback getLoginResultCallback() {
		return loginResultCallback;
	}

	/**
	 * @return the autoLoginCallback
	 */
	public PaymentCallback getAutoLoginCallback() {
		return autoLoginCallback;
	}

	/**
	 * @param autoLoginCallback
	 *            the autoLoginCallback to set
	 */
	public void setAutoLoginCallback(PaymentCallback autoLoginCallback) {
		this.autoLoginCallback = autoLoginCallback;
	}

	/**
	 * @return the registerResultCallback
	 */
	public QueryCallback getRegisterResultCallback() {
		return registerResultCallback;
	}

	/**
	 * @return the forgotPasswordCallback
	 */
	public OperationCallback getForgotPasswordCallback() {
		return forgotPasswordCallback;
	}

	/**
	 * @return the facebookLoginCallback
	 */
	public LoginCallback getFacebookLoginCallback() {
		return facebookLoginCallback;
	}

	/**
	 * @return the pendingUsername
	 */
	public String getPendingUsername() {
		return pendingUsername;
	}

	/**
	 * @return the pendingPassword
	 */
	public String getPendingPassword() {
		return pendingPassword;
	}

	/**
	 * @return the pendingRegisterUsername
	 */
	public String getPendingRegisterUsername() {
		return pendingRegisterUsername;
	}

	/**
	 * @return the pendingRegisterPassword
	 */
	public String getPendingRegisterPassword() {
		return pendingRegisterPassword;
	}

	public void setLoginRequested(boolean loginRequested) {
		this.loginRequested = loginRequested;
	}

	public boolean isLoginRequested() {
		return loginRequested;
	}

	public void setRegisterRequested(boolean registerRequested) {
		this.registerRequested = registerRequested;
	}

	public boolean isAutoLoginRequested() {
		return autoLoginRequested;
	}

	public boolean isRegisterRequested() {
		return registerRequested;
	}

	public void setAutoLoginRequested(boolean autoLoginRequested) {
		this.autoLoginRequested = autoLoginRequested;
	}

	/**
	 * initialize
	 * 
	 * @param activity
	 * @param appId
	 */
	public void initialize(final Activity activity, String appId) {
		// On a repeat call after a successful initialization, this stays false and the block below
		// is skipped, so only the context, activity and app id are refreshed.
		initInProgress = !paymentInitialized;

		logger.error("Tiger Game SDK Android version:3.2.1.151910")
				.print();
		logger.log(SystemInfo.getLocaleTag()).print();
		
		setAppContext(activity);
		setUiActivity(activity);
		setAppId(appId);

		if (!paymentInitialized) {
			// Ordered so that initImageLoader runs before initDashboard, whose reply loads ad
			// images through ImageLoader.getInstance(), which needs the configuration set by init.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The same FacebookManager init is run again by preloadAppDetails.
					FacebookManager.getInstance().init();
					initImageLoader(activity);
					initPayment();
					initDashboard();
				}
			});
			// These run at once on the calling thread, without waiting for the UI-thread runnable
			// above.
			AppsFlyerTracker.getInstance().init();
			AppsFlyerTracker.getInstance().trackAppStart();
			AnalyticsManager.getInstance().init();
		}
	}

	public void preloadAppDetails() {
		// Needs a live UI activity; it is only called after initialize has set one.
		getUiActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookManager.getInstance().init();

				Command cmd = new Command("ITGPaymentModule",
						"getAppDetails");

				cmd.setCallback(new Command.Callback() {
					@Override
					public void onResult(CommandResult result) {
						logger.log("ResultType")
								.append(result.getType().toString()).print();

						// The data is only read on Success; a Failed reply never touches rsp.
						JSONObject rsp = (JSONObject) result.getData();

						switch (result.getType()) {
							case Success:
								logger.log("Result Obj : ").append(rsp.toString())
										.print();

								// A blank or missing status keeps the previous value, for example
								// the default "3".
								String appStatus = TextUtils2.optString("appStatus", rsp);
								if(appStatus!=null && !"".equals(appStatus.trim())){
									setAppStatus(appStatus);
								}
								logger.log("_appStatus : ").append(getAppStatus())
										.print();

								// Billing starts before the flag is set, and both happen before
								// the replays, so the replayed requests find paymentInitialized
								// true.
								PaymentManager.getInstance().initBilling();
								paymentInitialized = true;

								// The checks are independent, so a waiting login, auto-login and
								// registration are all replayed by a single reply.
								if (loginRequested) {
									handler.sendEmptyMessage(102);
								}

								if (autoLoginRequested) {
									handler.sendEmptyMessage(115);
								}

								if (registerRequested) {
									handler.sendEmptyMessage(109);
								}

								break;

							case Failed:
								// Each waiting request fails through its own message with code
								// 1000000; the pending flags stay set until a replay or a handler
								// case clears them.
								paymentInitialized = false;
								if (loginRequested) {
									sdkErrorCode = 1000000;
									sdkErrorMessage = "预加载失败";
									handler.sendEmptyMessage(101);
								}

								if (autoLoginRequested) {
									autoLoginErrorCode = 1000000;
									autoLoginErrorMessage = "预加载失败";
									handler.sendEmptyMessage(103);
								}

								if (registerRequested) {
									accountErrorCode = 1000000;
									accountErrorMessage = "预加载失败";
									handler.sendEmptyMessage(107);
								}

								break;
							default:
								break;
						}
					}
				});

				CommandCenter.getInstance().execute(cmd);
			}
		});
	}

	private void initPayment() {
		logger.log("initPayment").print();
		// The same command that preloadAppDetails sends, but it answers only the parked autoLogin
		// (loginPending), not the three request flags.
		Command cmd = new Command("ITGPaymentModule",
				"getAppDetails");

		cmd.setCallback(new Command.Callback() {
			@Override
			public void onResult(final CommandResult result) {
				logger.log("ResultType").append(result.getType().toString())
						.print();

				JSONObject rsp = (JSONObject) result.getData();

				switch (result.getType()) {
					case Success:
						logger.log("Result Obj : ").append(rsp.toString())
								.print();

						String appStatus = TextUtils2.optString("appStatus", rsp);
						if(appStatus!=null && !"".equals(appStatus.trim())){
							setAppStatus(appStatus);
						}
						logger.log("_appStatus : ").append(getAppStatus())
								.print();


						// Success and failure both clear initInProgress before sending 115. After
						// a failure the replayed autoLogin finds paymentInitialized false and
						// falls through to preloadAppDetails.
						PaymentManager.getInstance().initBilling();
						paymentInitialized = true;
						initInProgress = false;
						if (loginPending) {
							loginPending = false;
							handler.sendEmptyMessage(115);
						}
						break;

					case Failed:
						paymentInitialized = false;
						initInProgress = false;
						if (loginPending) {
							loginPending = false;
							handler.sendEmptyMessage(115);
						}
						break;

					default:
						break;
				}
			}
		});

		CommandCenter.getInstance().execute(cmd);

	}

	private void initDashboard() {
		logger.log("initDashboard").print();
		// Only Success is handled; any other result leaves the ad images unloaded, with no message
		// posted.
		Command cmd = new Command("ITGDashboardModule",
				"getAdsDashboard");

		cmd.setCallback(new Command.Callback() {
			@Override
			public void onResult(final CommandResult result) {
				logger.log("ResultType").append(result.getType().toString())
						.print();

				JSONObject rsp = (JSONObject) result.getData();

				switch (result.getType()) {
					case Success:
						logger.log("Result Obj : ").append(rsp.toString())
								.print();

						// initAdsImage reads the promotion list from SessionData, not from rsp.
						initAdsImage();
						break;

					default:
						break;
				}
			}
		});

		CommandCenter.getInstance().execute(cmd);
	}

	private void initAdsImage() {
		logger.log("initAdsImg").print();
		boolean adsBGLandscape = false;
		// The service comes from the application context of the activity stored by initialize, so
		// initialize must already have run.
		WindowManager wm = (WindowManager) TGSDK.getInstance().getAppContext()
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Point displaySize = new Point();
		wm.getDefaultDisplay().getSize(displaySize);
		logger.log("displaySize : "+displaySize.x+","+displaySize.y).print();

		// A square display counts as portrait, because x equal to y is not greater.
		adsBGLandscape = displaySize.x > displaySize.y;

		// An empty or missing list loads nothing, and the image states map stays unchanged.
		if (SessionData.getInstance().getPromotionList() != null
				&& SessionData.getInstance().getPromotionList().length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.build();

			// The shorter side minus a 30 pixel margin, with height four thirds of it. For
			// example, 1080 by 1920 gives fixSize 1050 and fixHeight 1400, so portrait loads at
			// 1050 by 1400 and landscape at 1400 by 1050.
			float fixSize = Math.min(displaySize.x, displaySize.y) - (3 * 10);
			float fixHeight = fixSize * (4f / 3f);
			
			logger.log("getAdsJArr:"+SessionData.getInstance().getPromotionList().toString())
					.print();
				for (int j = 0; j < SessionData.getInstance()
						.getPromotionList().length(); j++) {
					JSONObject adsJobj = SessionData.getInstance()
							.getPromotionList().optJSONObject(j);
					if(adsJobj!=null){
						logger.log("adsJobj:"+adsJobj.toString())
						.print();
						// Landscape swaps width and height, so the long side of the target size
						// follows the screen.
						ImageSize size = adsBGLandscape ? new ImageSize((int) fixHeight,
								(int) fixSize) : new ImageSize((int) fixSize,
								(int) fixHeight);

						String imgUrl = null;
						if(adsBGLandscape){
							logger.log(" hengping ")
							.print();
							// optString returns "" when the key is missing, so an entry without
							// its orientation's url is still hashed and requested.
							imgUrl = adsJobj.optString("across_url");
						}else{
							logger.log(" shuping ")
							.print();
							imgUrl = adsJobj.optString("vertical_url");
						}
						logger.log("Ads Img url : "+Md5Util.md5(imgUrl))
						.print();
						// Each url is marked false before loading and flipped to true only in
						// onLoadingComplete, under the same hash; a failed or cancelled load stays
						// false.
						SessionData.getInstance().getAdImageStates().put(Md5Util.md5(imgUrl), false);
						ImageLoader.getInstance()
								.loadImage(
										imgUrl,
										size,
										options, new SimpleImageLoadingListener() {
											
											@Override
											public void onLoadingStarted(String imgUrl, View view) {
												logger.log("onLoadingStarted Img url : "+imgUrl)
												.print();
											}

											@Override
											public void onLoadingComplete(
													String imgUrl, View view,
													Bitmap loadedImage) {
												logger.log("onLoadingComplete Img url : "+imgUrl)
												.print();
												// Set when the callback is created and never
												// replaced, so every call after the first returns
												// the same callback until clearSession or a new
												// call.
												SessionData.getInstance().getAdImageStates()
														.put(Md5Util.md5(imgUrl), true);
											}
										});
					}
			}
		}
	}

	private void initImageLoader(Context ctx) {
		logger.log("initImageLoader").print();
		// Built from the activity passed to initialize; init is called once per full
		// initialization.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				ctx);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
		// 50 * 1024 * 1024 is 52,428,800 bytes of disk cache, further capped at 10 files by
		// diskCacheFileCount below.
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO serves the most recent request first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// debugEnabled is only set by beginSession or setDebugEnabled, so debug logs appear only
		// if one of them ran before initialize.
		if (debugEnabled) {
			config.writeDebugLogs();
		}
		config.diskCacheFileCount(10);
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * begin session for game developer
	 * 
	 * @param gameToken
	 */
	public void beginSession(String gameToken) {
		// Starting a session always turns debug mode on as well as storing the token.
		setDebugEnabled(true);
		setGameToken(gameToken);
	}

	public Context getAppContext() {
		return appContext;
	}

	public Activity getUiActivity() {
		// Null both before initialize and after the activity has been collected.
		return runOnUiActivity != null ? runOnUiActivity.get() : null;
	}

	public String getAppId() {
		return appId;
	}

	public String getUserId() {
		// Never returns null; with no signed-in user the result is "", which then goes into
		// payInfo and AccountInfo.
		return userId == null ? "" : userId;
	}

	public ShareListener getAuthCallback() {
		return authCallback;
	}

	public ExtendedShareListener getPayCallback() {
		return payCallback;
	}

	public TokenListener getInviteCallback() {
		return inviteCallback;
	}
	
	public StateListener getFacebookCallback() {
		return facebookCallback;
	}

	public ActionListener getShareResultCallback() {
		return shareResultCallback;
	}	
	
	public ViewListener getShareCallback() {
		return shareCallback;
	}

	public void setShareCallback(ViewListener shareCallback) {
		this.shareCallback = shareCallback;
	}

	public JSONObject getPayInfo() {
		return payInfo;
	}

	public String getUserName() {
		return userName == null ? "" : userName;
	}

	public String getUserPassword() {
		return userPassword == null ? "" : userPassword;
	}

	void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	void setUiActivity(Activity uiActivity) {
		runOnUiActivity = new WeakReference<Activity>(uiActivity);
	}

	void setAppId(String appId) {
		this.appId = appId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	void setAuthCallback(ShareListener authCallback) {
		this.authCallback = authCallback;
	}
	
	void setPayCallback(ExtendedShareListener payCallback) {
		this.payCallback = payCallback;
	}

	void setInviteCallback(TokenListener inviteCallback) {
		this.inviteCallback = inviteCallback;
	}		

	void setFacebookCallback(StateListener facebookCallback) {
		this.facebookCallback = facebookCallback;
	}	
	
	void setShareResultCallback(ActionListener shareResultCallback) {
		this.shareResultCallback = shareResultCallback;
	}	

	public void setPayInfo(JSONObject payInfo) {
		this.payInfo = payInfo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	/**
	 * clear current login session
	 */
	public void clearSession() {
		// Resets every sign-in signal at once: sdkReady, the user fields, SessionData and the
		// Facebook token.
		sdkReady = false;
		setUserId(null);
		setUserName(null);
		setUserPassword(null);
		SessionData.getInstance().clear();
		// Clearing the Facebook token is what makes message 99 take the full Facebook flow instead
		// of loginWithCurrentToken on the next pick.
		AccessToken.setCurrentAccessToken(null);
		Profile.fetchProfileForCurrentAccessToken();
		Command cmd = new Command("ITGAccountModule", "logout");
		// Runs synchronously, so the account module has finished its logout before clearSession
		// returns.
		CommandCenter.getInstance().executeSync(cmd);
	}

	public String getGameToken() {
		return gameToken;
	}

	void setGameToken(String gameToken) {
		this.gameToken = gameToken;
	}

	public String getAppStatus() {
		return appStatus;
	}

	void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public boolean isSdkReady() {
		return sdkReady;
	}

	void setSdkReady(boolean sdkReady) {
		TGSDK.sdkReady = sdkReady;
	}

	private boolean tryShowTerms() {
		// The return value tells beforeLogin whether to stop here; the terms screen opens
		// asynchronously through message 8.
		boolean toShow = LocalStorage.shouldShowUserTerms();
		if(toShow){
			handler.sendEmptyMessage(8);
		}
		return toShow;
	}

	private boolean tryShowAds() {
		logger.log("adsAndDashboard")
				.print();

		// Ads show only when storage allows it, a notice is available and all ad images have
		// loaded. It returns true only if a non-empty promotion list was actually shown, and only
		// then marks the ads as shown.
		if (LocalStorage.shouldShowAds()
				&& SessionData.getInstance().isNoticeAvailable()
				&& SessionData.getInstance()
						.isAllAdImagesLoaded()) {

			logger.log("adsAndDashboard show")
					.print();

			// 展示商业广告
			if (SessionData.getInstance().getPromotionList() != null
					&& SessionData.getInstance().getPromotionList().length() > 0) {
				logger.log("adsAndDashboard show ads")
						.print();

				TGImageAdsView.getInstance().show();

				logger.log("adsAndDashboard flag ads")
						.print();

				// Marked after show is called, so the next shouldShowAds check sees it.
				LocalStorage.markAdsShown();

				return true;
			}
		}

		return false;
	}

	private boolean tryShowDashboard() {
		logger.log("dashboard")
				.print();

		// Unlike ads, the dashboard does not wait for images; it needs a non-blank dashboard URL.
		if (LocalStorage.shouldShowDashboard()
				&& SessionData.getInstance().isNoticeAvailable()) {

			logger.log("dashboard show")
					.print();

			// 展示dashboard
			if (SessionData.getInstance().getDashboardUrl() != null
					&& !"".equals(SessionData.getInstance().getDashboardUrl().trim())) {

				logger.log("dashboard show dashboard")
						.print();

				// dashboardShowing is set before the activity starts.
				SessionData.getInstance().setDashboardShowing(true);

			    Navigator.startActivity(TGDashboardActivity.class);

				logger.log("dashboard flag dashboard")
						.print();

				
				LocalStorage.markDashboardShown();
				return true;
			}
		}

		return false;
	}

	private void autoTGameLogin(String userName, String userPassword) {
		logger.info("autoTGameLogin").print();

		// The stored credentials are sent as given; the reply goes to tgameLoginListener, which
		// posts 105 or 103.
		Command cmd = new Command("ITGAccountModule", "loginByTGame", userName, userPassword);

		cmd.setCallback(tgameLoginListener);

		CommandCenter.getInstance().execute(cmd);
	}

	private void autoGuestLogin() {
		logger.info("autoGuestLogin").print();

		// The reply goes to guestLoginListener.
		Command cmd = new Command("ITGAccountModule", "loginByGuest");

		cmd.setCallback(guestLoginListener);

		CommandCenter.getInstance().execute(cmd);
	}

	private void autoFacebookLogin() {
		logger.info("autoFacebookLogin").print();

		// Two steps: restore the current Facebook token, then sign in to the SDK through
		// facebookAutoLoginListener. A failure at either step posts 103 with 1000014.
		FacebookManager.getInstance().loginWithCurrentToken(new Command.Callback() {
			@Override
			public void onResult(CommandResult result) {
				switch (result.getType()) {
					case Success:
						FacebookManager.getInstance().login(facebookAutoLoginListener);
						break;

					case Failed:
						autoLoginErrorCode = 1000014;
						autoLoginErrorMessage = "自动登陆失败";
						handler.sendEmptyMessage(103);
						break;

					default:
						break;
				}
			}
		});
	}

	/**
	 * Second step of the Facebook auto-login: success becomes message 114, failure becomes 103.
	 */
	Command.Callback facebookAutoLoginListener = new Command.Callback() {
		@Override
		public void onResult(CommandResult result) {
			switch (result.getType()) {
				case Success:
					handler.sendEmptyMessage(114);
					break;

				case Failed:
					autoLoginErrorCode = 1000014;
					autoLoginErrorMessage = "自动登陆失败";
					handler.sendEmptyMessage(103);
					break;

				default:
					break;
			}
		}
	};



	/**
	 * A guest sign-in finishes only after the user confirms the guest tip dialog (message 5). A
	 * failure shows the server error, and confirming it reopens the login screen (message 1).
	 */
	Command.Callback guestLoginListener = new Command.Callback() {
		@Override
		public void onResult(CommandResult result) {
			switch (result.getType()) {
				case Success:
					// Dereferences the UI activity twice, so it needs one that is still alive.
					instance.getUiActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							new TGDialog(
									instance.getUiActivity(),
									instance.getUiActivity().getString(
											DialogUtils.GUEST_TIP_MSG),
									TGDialog.TGDialogType.CONFIRM_TIP,
									new TGDialog.OnConfirmListener() {

										@Override
										public void onConfirm() {
											handler.sendEmptyMessage(5);
										}
									}).show();
						}
					});
					break;

				// The loading dialog is hidden by message 7 after either branch, whatever the
				// result type.
				case Failed:					
					DialogUtils.showServerErrorWithCallback(
							instance.getUiActivity(), result, new TGDialog.OnConfirmListener() {

								@Override
								public void onConfirm() {
									handler.sendEmptyMessage(1);
								}
							});
					break;

				default:
					break;
			}
			
			/* 释放loading界面 */
			handler.sendEmptyMessage(7);
		}
	};

	/**
	 * Reply of the stored-account auto-login. A Failed result that has no exception posts nothing,
	 * so the auto-login callback then hears neither success nor failure.
	 */
	Command.Callback tgameLoginListener = new Command.Callback() {
		@Override
		public void onResult(CommandResult result) {
			switch (result.getType()) {
				case Success:
					handler.sendEmptyMessage(105);
					break;

				case Failed:
					TalentException exception = result.getException();
					// The server exception's code and message are passed to the game unchanged.
					if (exception != null) {
						autoLoginErrorCode = exception.getCode();
						autoLoginErrorMessage = exception.getMessage();
						handler.sendEmptyMessage(103);
					}
					break;

				default:
					break;
			}
		}
	};

	private void handleNeedLogin(JSONObject resp) {
		logger.info("needlogin").print();
		// The platform type picks the route: the stored account signs in with its saved
		// credentials, Facebook restores its token, and anything else fails at once with 1000014.
		String platformType = TextUtils2.optString("platformtype", resp);
		if (platformType.equals(ContextConfigure.TGLoginType.TGAME.getType())) {
			autoTGameLogin(
					TextUtils2.optString("username", resp),
					TextUtils2.optString("password", resp));
		} else if (platformType.equals(ContextConfigure.TGLoginType.FACEBOOK.getType())) {			
			autoFacebookLogin();
		} else {
			autoLoginErrorCode = 1000014;
			autoLoginErrorMessage = "自动登陆失败";
			handler.sendEmptyMessage(103);
		}

		// Cleared in every branch, after the route has already read it.
		SessionData.getInstance().setNeedLoginInfo((JSONObject) null);
	}

	private void handlePayStatus() {
		logger.log("_appStatus : ").append(getAppStatus())
		.print();
		// parseInt throws NumberFormatException on a non-numeric status. For example, "2" or "-1"
		// turns payment off, "1" or "3" opens the payment screen through message 3, and "0" does
		// nothing.
		switch(Integer.parseInt(getAppStatus())){
		case -1:
		case 2:
			// pay() set paymentEnabled to true just before; turning it off here lets the next
			// pay() call pass its guard again.
			SessionData.getInstance().setPaymentEnabled(false);
			break;
		case 1:
		case 3:
			// 调用内购页面
			handler.sendEmptyMessage(3);
			break;
		default:
			break;
		}
	}

	public void beforeLogin() {
		logger.log("beforeLogin").print();
		
		// Only one step runs per call, in this order: terms, ads, dashboard, and only when none of
		// them shows, the login check.
		logger.log("beforeLogin is terms").print();
		//查看是否需要展示user terms
		if(tryShowTerms()){
			logger.log("userTerms").print();
		}else{
			//查看是否需要展示ads
			logger.log("beforeLogin is ads").print();
			if(tryShowAds()){
				logger.log("ads").print();
			}else{
				//查看是否需要展示dashboard
				logger.log("beforeLogin is dashboard").print();
				if (tryShowDashboard()){
					logger.log("dashboard").print();
				}else{
					//查看是否需要直接登陆
					logger.log("beforeLogin is login").print();
					checkLogin();
				}
			}
		}
	}
	
	private void checkLogin(){
		logger.info("login").print();
		// Both guards must pass: no one is signed in, and no check is already running;
		// loginStarted is cleared in message 5.
		if (!sdkReady && !SessionData.getInstance().isLoginStarted()) {
			SessionData.getInstance().setLoginStarted(true);
			
			Command cmd = new Command("ITGAccountModule", "needLogin");
			// Synchronous, so this blocks the calling thread until the account module answers. On
			// a non-Success result nothing is posted, and loginStarted stays true.
			CommandResult result = CommandCenter.getInstance().executeSync(cmd);

			switch (result.getType()) {
				case Success:
				JSONObject resp = (JSONObject) result.getData();
				// A code of "1" means a remembered account exists, so it is stored and signed in
				// through message 99; any other code opens the login screen through message 1.
				String codeStr = TextUtils2.optString("code", resp);
				
				//need login
				if ("1".equals(codeStr)) {
					SessionData.getInstance().setNeedLoginInfo(resp);
					handler.sendEmptyMessage(99);
					break;
				}
				
				// Also reached when the reply has no code at all.
				handler.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	}
	
	public void loginWithCallback(ShareListener callback){
		// A null callback keeps whatever auth callback was stored before.
		if(callback !=null){
			setAuthCallback(callback);
		}
		beforeLogin();
	}


	
	public void logout() {
		// The same as clearSession; the logout command runs synchronously.
		clearSession();
	}
	
	public void openCenter(){
		logger.info("center")
		.print();
	// The center opens only while isEmailBound is false, and the flag is set true first, so
	// repeated calls do nothing until something resets it.
	if (!SessionData.getInstance().isEmailBound()) {
		SessionData.getInstance().setEmailBound(true);
		handler.sendEmptyMessage(2);
	}
}	

	public void pay(String productId, Integer productNum, Float dealPrice,
			String productDesc, String extInfo,String notifyURL, ExtendedShareListener callback){
		logger.info("payment")
		.print();
		
		// paymentEnabled serves as the guard: it is set true here, and handlePayStatus sets it
		// back to false for statuses -1 and 2.
		if (!SessionData.getInstance().isPaymentEnabled()) {
			SessionData.getInstance().setPaymentEnabled(true);
			setPayCallback(callback);

			JSONObject payInfo = new JSONObject();			
			try {
				payInfo.put("appId", getAppId());
				// org.json's put with a null value removes the key, so null arguments leave their
				// keys out of payInfo.
				payInfo.put("productId", productId == null?null:productId.trim());
				payInfo.put("productNum", productNum == null?null:productNum.toString());
				payInfo.put("productDesc", productDesc == null?null:productDesc.trim());
				// dealPrice has no null check, so a null price throws NullPointerException here,
				// which the JSONException catch does not handle.
				payInfo.put("dealPrice", dealPrice.toString());
				payInfo.put("extInfo", extInfo == null?null:extInfo.trim());
				payInfo.put("notifyUrl", notifyURL== null?null:notifyURL.trim());
				payInfo.put("userId", getUserId());
				payInfo.put("orderMode", false);
				payInfo.put("username", getUserName());
				
				setPayInfo(payInfo);
				System.err.println(" Print By jdoe ---- PayInfo :"+getPayInfo().toString());				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Runs even when building payInfo threw JSONException; payInfo then holds the previous
			// value.
			handlePayStatus();
		}
	}

	public void shareToFacebook(
			String contentTitle,
			String contentDescription, 
			String contentUrl, 
			String imageUrl,
			String caption, 
			String ref){
		logger.info("shareToFB")
		.print();
		// shareShowing blocks a second share until it is reset elsewhere. Only contentUrl and
		// contentDescription reach FacebookManager; the other arguments are not used.
		if (!SessionData.getInstance().isShareShowing()) {
			SessionData.getInstance().setShareShowing(true);
			FacebookManager.getInstance().shareLink(contentUrl, contentDescription, null);
		}	
	}
	
	public void shareToFacebookWithCallback(ActionListener callback,
			String contentTitle,
			String contentDescription, 
			String contentUrl, 
			String imageUrl,
			String caption, 
			String ref){
		logger.info("shareToFB")
		.print();
		// A null callback keeps the previous share result callback, and the shareShowing guard in
		// shareToFacebook still applies.
		if(callback !=null){
			setShareResultCallback(callback);
		}
		shareToFacebook(contentTitle, 
				contentDescription, 
				contentUrl, 
				imageUrl, 
				caption, 
				ref);
	}	
	
	public void shareLink(ActionListener callback,String contentTitle,
			String contentDescription, String contentUrl){
		if(callback !=null){
			setShareResultCallback(callback);
		}
		// Unlike shareToFacebook, there is no shareShowing guard, so every call starts a share.
		FacebookManager.getInstance().shareLink(contentUrl,
				contentDescription, null);
	}
	
	public void sharePhoto(ActionListener callback,Bitmap bitmap){
		if(callback !=null){
			setShareResultCallback(callback);
		}
		FacebookManager.getInstance().sharePhoto(bitmap);
	}
	

	public void invite(){
		// The invite opens before inviteShowing is set; both happen on the calling thread, so
		// calls from one thread cannot overlap.
		if (!SessionData.getInstance().isInviteShowing()) {
			FacebookManager.getInstance().invite();
			SessionData.getInstance().setInviteShowing(true);
		}	
	}
	
	public void facebookLogin(
			StateListener callback, 
			String message,
			Boolean showFbLogin){
		// Uses the activity from initialize and no image link.
		facebookLoginWithActivity(getUiActivity(), callback, message, null, showFbLogin);
	}
	
	public void facebookLoginWithActivity(Activity activity,
			StateListener callback, 
			String message,
			String imgResLink,
			Boolean showFbLogin){
		// The callback is stored before FacebookManager starts, so a reply arriving from there can
		// find it.
		setFacebookCallback(callback);
		FacebookManager.getInstance().appInviteFromActivity(activity, message, imgResLink, showFbLogin);	
	}	

	public void sendGameInfo(String serverName,String playerName,String playerId,String accountId, String isNew) {
		logger.info("initGameInfo").print();

		// Fire-and-forget: no callback is set, so the game never learns the outcome.
		Command cmd = new Command("ITGAcquisitionModule", "dataAcquisition", serverName,playerName,playerId,accountId,isNew);

		CommandCenter.getInstance().execute(cmd);
	}	
	
	public void initInviteInfo(String serverName,String inviteMessage,String playerId,TokenListener callback){
		logger.info("initInviteInfo").print();		
		// Only stored here; nothing in this class sends an invite with these values.
		setInviteCallback(callback);
		SessionData.getInstance().setServerName(serverName);
		SessionData.getInstance().setInviteMessage(inviteMessage);
		SessionData.getInstance().setPlayerId(playerId);
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		logger.info("onActivityResult").print();
		
		// Before billing is initialized, activity results are dropped, not queued.
		if (paymentInitialized) {
			PaymentManager.getInstance().handleActivityResult(requestCode, resultCode, data);
		}
	}

	public void logEventStart(String str) {
		AnalyticsManager.getInstance().startEvent(str);
	}

	public void logEventEnd(String str) {
		AnalyticsManager.getInstance().endEvent(str);
	}

	public void logPurchase(Float price, String currency, Integer quantity) {
		// The quantity goes through toString and parseDouble, so 3 becomes 3.0; a null quantity
		// throws NullPointerException.
		AnalyticsManager.getInstance().onProductPurchased(price, currency, Double.parseDouble(quantity.toString()));
	}

	public void onStart() {
		logger.info("onStart").print();
		// Every lifecycle hook below is a no-op until getAppDetails has succeeded.
		if (paymentInitialized) {
			AnalyticsManager.getInstance().onStart();
		}
	}

	public void onPause() {
		logger.info("onPause").print();
		if (paymentInitialized) {
			TGDropzoneView.getInstance().onPause();
			TGImageAdsView.getInstance().onPause();
			AnalyticsManager.getInstance().onPause();
		}
	}

	public void onResume() {
		logger.info("onResume").print();
		if (paymentInitialized) {
			TGDropzoneView.getInstance().onResume();
			TGImageAdsView.getInstance().onResume();
			AnalyticsManager.getInstance().onResume();
		}
	}

	public void onDestroy() {
		logger.info("onDestroy").print();
		if (paymentInitialized) {
			PaymentStub.getInstance().stop();
			TGDropzoneView.getInstance().onDestroy();
			TGImageAdsView.getInstance().onDestroy();
			AnalyticsManager.getInstance().onDestroy();
		}
	}

	public void release() {
		// Resets paymentInitialized so that the next initialize repeats the full setup, and clears
		// local storage and both image caches; it does nothing if initialization never succeeded.
		if (paymentInitialized) {
			paymentInitialized = false;
			LocalStorage.clearAll();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/**
	 * 使用TGame账号进行登录
	 *
	 * @param userName
	 *            账号
	 * @param password
	 *            密码
	 */
	public void login(String userName, String password, AccountCallback callback) {

		// The callback is stored before validation and is called directly for validation errors,
		// so it must not be null; the error texts also need a live UI activity.
		loginResultCallback = callback;

		// Set true up front and cleared by each failing check, so only a request that passes
		// validation is left marked for a replay through 102.
		loginRequested = true;

		boolean isVerifyError = false;

		final String username = userName;
		final String passwd = password;

		// Each check runs only if the ones before it passed, so exactly one onFailure is reported:
		// username blank 1000001, length 1000002, email format 1000003, password blank 1000001,
		// length 1000013, characters 1000004.
		if (TextUtils2.isNullOrBlank(username)) {
			loginRequested = false;
			callback.onFailure(1000001,
					getUiActivity()
							.getResources()
							.getString(DialogUtils.USERNAME_EMPTY_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isLengthInRange5To64(username)) {
			loginRequested = false;
			callback.onFailure(1000002,
					getUiActivity()
							.getResources()
							.getString(DialogUtils.USERNAME_LENGTH_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isNullOrBlank(username)
				&& !TextUtils2.isValidEmail(username)) {
			loginRequested = false;
			callback.onFailure(1000003,
			    	getUiActivity()
			    		.getResources()
			    		.getString(DialogUtils.EMAIL_FORMAT_MISMATCH_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && TextUtils2.isNullOrBlank(password)) {
			loginRequested = false;
			callback.onFailure(1000001, 
				getUiActivity()
					.getResources()
					.getString(DialogUtils.PASSWORD_EMPTY_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isLengthInRange5To16(password)) {
			loginRequested = false;
			callback.onFailure(1000013,
			    	getUiActivity()
			    		.getResources()
			    		.getString(DialogUtils.PASSWORD_LENGTH_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isAlphanumeric(password)) {
			loginRequested = false;
			callback.onFailure(1000004,
					getUiActivity()
							.getResources()
							.getString(DialogUtils.PASSWORD_MISMATCH_MSG));
			isVerifyError = true;
		}

		// Without app details, the credentials are parked and a preload starts; its reply replays
		// them through 102 or fails them through 101.
		if (paymentInitialized) {
			if (!isVerifyError) {
				// Only the MD5 of the password is sent; the reply goes to loginListener, which
				// posts 100 or 101.
				Command cmd = new Command("ITGAccountModule", "loginByTGame", username,
						Md5Util.md5(passwd));
				cmd.setCallback(loginListener);
				CommandCenter.getInstance().execute(cmd);
			}
		} else {
			// The raw arguments are kept; on replay, login() validates and hashes them again.
			pendingUsername = userName;
			pendingPassword = password;
			preloadAppDetails();
		}
	}

	Command.Callback loginListener = new Command.Callback() {
		@Override
		public void onResult(CommandResult result) {
			// A Failed result without an exception posts nothing, so the login callback is not
			// called.
			switch (result.getType()) {
				case Success:
					handler.sendEmptyMessage(100);
					break;

				case Failed:
					TalentException exception = result.getException();
					if (exception != null) {
						sdkErrorCode = exception.getCode();
						sdkErrorMessage = exception.getMessage();
						handler.sendEmptyMessage(101);
					}
					break;

				default:
					break;
			}
		}
	};

	public void loginByTGame(String username, String password) {

		// Hashes the password like login(), but reports through the register callback (108 or
		// 107); message 106 uses it to sign in right after registering.
		Command cmd = new Command("ITGAccountModule",
				"loginByTGame", username, Md5Util.md5(password));

		// A Failed result without an exception posts nothing.
		cmd.setCallback(new Command.Callback() {
			@Override
			public void onResult(CommandResult result) {
				switch (result.getType()) {
					case Success:
						handler.sendEmptyMessage(108);
						break;

					case Failed:
						TalentException exception = result.getException();
						if (exception != null) {
							accountErrorCode = exception.getCode();
							accountErrorMessage = exception.getMessage();

							handler.sendEmptyMessage(107);
						}
						break;

					default:
						break;
				}
			}
		});

		CommandCenter.getInstance().execute(cmd);
	}

	/**
	 * TGame注册
	 *
	 * @param userName
	 *            账号
	 * @param password
	 *            密码
	 */
	public void register(String userName, String password,
			QueryCallback callback) {

		// Same validation chain and error codes as login(), reported to this callback, so it must
		// not be null.
		registerResultCallback = callback;

		registerRequested = true;

		boolean isVerifyError = false;

		final String username = userName;
		final String passwd = password;

		if (TextUtils2.isNullOrBlank(username)) {
			registerRequested = false;
			callback.onFailure(
					1000001,
					getUiActivity().getResources().getString(
							DialogUtils.USERNAME_EMPTY_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isLengthInRange5To64(username)) {
			registerRequested = false;
			callback.onFailure(
					1000002,
					getUiActivity().getResources().getString(
							DialogUtils.USERNAME_LENGTH_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isNullOrBlank(username)
				&& !TextUtils2.isValidEmail(username)) {
			registerRequested = false;
			callback.onFailure(1000003,
			    	getUiActivity()
			    		.getResources()
			    		.getString(DialogUtils.EMAIL_FORMAT_MISMATCH_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && TextUtils2.isNullOrBlank(password)) {
			registerRequested = false;
			callback.onFailure(1000001, 
				getUiActivity()
					.getResources()
					.getString(DialogUtils.PASSWORD_EMPTY_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isLengthInRange5To16(password)) {
			registerRequested = false;
			callback.onFailure(1000013,
			    	getUiActivity()
			    		.getResources()
			    		.getString(DialogUtils.PASSWORD_LENGTH_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isAlphanumeric(password)) {
			registerRequested = false;
			callback.onFailure(
					1000004,
					getUiActivity().getResources().getString(
							DialogUtils.PASSWORD_MISMATCH_MSG));
			isVerifyError = true;
		}

		if (paymentInitialized) {
			if (!isVerifyError) {
				// The password is sent unhashed, and the username fills two argument positions;
				// the follow-up login hashes the password.
				Command cmd = new Command("ITGAccountModule",
						"registerToTGame", username, passwd,
						"", username);

				cmd.setCallback(new Command.Callback() {
					@Override
					public void onResult(CommandResult result) {
						switch (result.getType()) {
							case Success:
								// Message 106 reads these stored credentials to sign in with the
								// new account.
								SessionData.getInstance().setRegisterUsername(username);
								SessionData.getInstance().setRegisterPassword(passwd);
								registerRequested = false;
								handler.sendEmptyMessage(106);
								break;

							case Failed:
								registerRequested = false;
								TalentException exception = result.getException();
								if (exception != null) {
									accountErrorCode = exception.getCode();
									accountErrorMessage = exception.getMessage();

									handler.sendEmptyMessage(107);
								}
								break;

							default:
								break;
						}
					}
				});

				CommandCenter.getInstance().execute(cmd);
			}
		} else {
			// Parked the same way as login, and replayed through 109 once preloadAppDetails
			// succeeds.
			pendingRegisterUsername = userName;
			pendingRegisterPassword = password;
			preloadAppDetails();
		}
	}

	public void autoLogin(PaymentCallback callback) {
		// Stored first, because both the deferred path (115) and every result message read it from
		// the field.
		autoLoginCallback = callback;
		// During initialize's own app-details load, the request only sets loginPending;
		// initPayment's reply replays it through 115.
		if (initInProgress) {
			// retried once initialization has finished
			loginPending = true;
		} else {
			// Marks the request so that a preload reply replays it (115) or fails it (103).
			autoLoginRequested = true;
			if (paymentInitialized) {
				Command cmd = new Command("ITGAccountModule", "needLogin");
				// Synchronous on the calling thread. Code "1" carries the remembered account on to
				// message 104; any other code or a failed query ends in 103 with 1000014.
				CommandResult result = CommandCenter.getInstance().executeSync(cmd);
				switch (result.getType()) {
					case Success:
						JSONObject resp = (JSONObject) result.getData();
						if ("1".equals(TextUtils2.optString("code", resp))) {
							SessionData.getInstance().setNeedLoginInfo(resp);
							handler.sendEmptyMessage(104);
							break;
						}
						autoLoginErrorCode = 1000014;
						autoLoginErrorMessage = "自动登陆失败";
						handler.sendEmptyMessage(103);
						break;

					case Failed:
						autoLoginErrorCode = 1000014;
						autoLoginErrorMessage = "自动登陆失败";
						handler.sendEmptyMessage(103);
						break;

					default:
						break;
				}
			} else {
				// Without app details, the preload runs first; its reply sends 115, and autoLogin
				// then takes this same path with paymentInitialized true.
				preloadAppDetails();
			}
		}
	}

	/**
	 * 忘记密码
	 *
	 * @param userName
	 *            账号
	 */
	public void forgotPassword(String userName, OperationCallback callback) {

		// Same username checks as login(); the password is not involved, and no initialization
		// check is made before sending.
		forgotPasswordCallback = callback;

		boolean isVerifyError = false;

		final String username = userName;

		if (TextUtils2.isNullOrBlank(username)) {
			callback.onFailure(1000001, 
				getUiActivity()
					.getResources()
					.getString(DialogUtils.USERNAME_EMPTY_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isLengthInRange5To64(username)) {
			callback.onFailure(1000002,
			    	getUiActivity()
			    		.getResources()
			    		.getString(DialogUtils.USERNAME_LENGTH_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError && !TextUtils2.isNullOrBlank(username)
				&& !TextUtils2.isValidEmail(username)) {
			callback.onFailure(1000003,
			    	getUiActivity()
			    		.getResources()
			    		.getString(DialogUtils.EMAIL_FORMAT_MISMATCH_MSG));
			isVerifyError = true;
		}

		if (!isVerifyError) {
			// The username fills both argument positions of the command.
			Command cmd = new Command("ITGAccountModule",
					"forgetPassword", username, username);

			cmd.setCallback(new Command.Callback() {
				@Override
				public void onResult(CommandResult result) {
					switch (result.getType()) {
						case Success:
							handler.sendEmptyMessage(110);
							break;

						case Failed:
							TalentException exception = result.getException();
							// A failure without an exception still posts 111, carrying whatever
							// code and message the fields held before, 0 and "" at first.
							if (exception != null) {
								forgotErrorCode = exception.getCode();
								forgotErrorMessage = exception.getMessage();
							}
							// Posted outside the null check, so forgot-password failures always
							// reach the callback.
							handler.sendEmptyMessage(111);
							break;

						default:
							break;
					}
				}
			});

			CommandCenter.getInstance().execute(cmd);
		}
	}
	
	public void setFacebookLoginCallback(LoginCallback facebookLoginCallback) {
		// Storing the callback also launches TGFacebookTransparentActivity from the UI activity;
		// message 112 or 113 later reports to this callback.
		this.facebookLoginCallback = facebookLoginCallback;
		Intent intent = new Intent(getUiActivity(),
				TGFacebookTransparentActivity.class);
		getUiActivity().startActivity(intent);
	}	

	public String getSdkVersion() {
		return "3.2.1";
	}	
	
	public void payWithActivity(final Activity activity,String productId, Integer productNum, Float dealPrice,
			String productDesc, String extInfo,String notifyURL, final ExtendedShareListener callback){
		// The callback and activity are stored before the readiness check, so the Failed branch
		// below can reach the callback through getPayCallback.
		setPayCallback(callback);
		setForegroundActivity(activity);
		// Without a signed-in session, onOpen is called at once and nothing else happens; onOpen
		// is also the report when popPayment fails.
		if(isSdkReady()){
				JSONObject payInfo = new JSONObject();			
				try {
					payInfo.put("appId", getAppId());
					payInfo.put("productId", productId == null?null:productId.trim());
					payInfo.put("productNum", productNum == null?null:productNum.toString());
					payInfo.put("productDesc", productDesc == null?null:productDesc.trim());
					payInfo.put("dealPrice", dealPrice.toString());
					payInfo.put("extInfo", extInfo == null?null:extInfo.trim());
					payInfo.put("notifyUrl", notifyURL== null?null:notifyURL.trim());
					payInfo.put("userId", getUserId());
					payInfo.put("orderMode", false);
					payInfo.put("username", getUserName());
					
					setPayInfo(payInfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// ProgressDialog.show needs the UI thread, so this method must be called from it.
				final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Loading...");
				Command cmd = new Command("ITGPaymentModule",
						"popPayment");
				cmd.setCallback(new Command.Callback() {
					@Override
					public void onResult(final CommandResult result) {
						switch (result.getType()) {
							case Success:
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
										Intent intent = new Intent(activity, TGNewPaymentActivity.class);
										// The popPayment reply data is cast to String and handed
										// to TGNewPaymentActivity under the "object_key" extra.
										intent.putExtra("object_key", (String)result.getData());
										activity.startActivity(intent);
										activity.overridePendingTransition(
												ResourceIds.Anim.slide_bottom_in,
												ResourceIds.Anim.slide_top_out2);
									}
								});
								break;

							case Failed:
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
										// Reads the callback stored at the top; a later
										// payWithActivity call before this reply would replace it.
										getPayCallback().onOpen();
									}
								});
								
								break;

							default:
								break;
						}
					}
				});
				CommandCenter.getInstance().execute(cmd);		
			
		}else{
			// The not-ready path calls the argument directly and never touches payInfo.
			callback.onOpen();
			
		}
	}	
	
}
