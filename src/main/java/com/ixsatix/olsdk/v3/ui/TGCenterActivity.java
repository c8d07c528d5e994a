package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;
import com.ixsatix.olsdk.v3.util.TgLogger;
import com.ixsatix.olsdk.v3.util.WebViewHelper;

import org.json.JSONObject;

/**
 * This activity is just used to display a webview for the game center.
 */
public class TGCenterActivity extends Activity {
	
	private static final TgLogger LOG = new TgLogger(TGCenterActivity.class);
	
	static TGWebView webView;
	static ImageButton backButton;
	private static Activity activity;
    private static String pendingHtml;
    /**
     * Set by showCenter so the next page start keeps the back button hidden for the center page;
     * that page start resets it, so later pages show the button.
     */
    static boolean suppressBackButton = false;
    
    /*
	 * doinvite,showinvite, getgift, showgift, showfeedback, tglogout
	 */
	private enum CenterType{
		DOINVITE,SHOWINVITE,SHOWGIFT,GETGIFT,SHOWFEEDBACK,TGLOGOUT,OPENURL,NOVALUE;
		/**
		 * valueOf throws for a name that matches no constant, and for null; both cases become
		 * NOVALUE. The caller upper-cases first, so "getGift" maps to GETGIFT.
		 */
		public static CenterType toCenterType(String str) {
	        try {
	            return valueOf(str);
	        } catch (Exception ex) {
	            return NOVALUE;
	        }
	    }
	}
	
	/**
	 * Handles three message codes: 99 finishes the activity, 98 reloads the center page, and 1
	 * loads the HTML left in pendingHtml. Any other code is ignored.
	 */
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 99:
				activity.finish();
				break;
			case 98:
				showCenter();
				break;
			case 1:
				webView.loadDataWithBaseURL(ApiHelper.getServerUrl(), pendingHtml, "text/html", "utf-8", null);
                pendingHtml = null; // we don't need this anymore.
				break;
			default:
				break;
			}
		    super.handleMessage(msg);
		}
	};
	
	/**
	 * Shared by every page command. A Success result passes its HTML to the handler through
	 * pendingHtml instead of loading it directly, and a Failed result shows a server error. The
	 * loading indicator is hidden for every result type.
	 */
	static Command.Callback viewPageListener = new Command.Callback(){
		@Override
		public void onResult(CommandResult result) {
			LOG.info("viewPageListener").print();
			switch (result.getType()) {
				case Success:
				    String html = (String) result.getData();
				    LOG.info("viewPageListener :" + html).print();
				    pendingHtml = html;
				    handler.sendEmptyMessage(1);
				    break;
				case Failed:
					DialogUtils.showServerError(activity, result);
				    break;
				default:
					break;
			}
			webView.hideLoading();
		}
	
	};
	
	public static class CenterChromeClient extends WebChromeClient {
		public CenterChromeClient() {
			super();
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Requests focus on every progress step so the page can receive input as soon as it
			// draws.
			view.requestFocus();
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, final String message, final JsResult jsResult) {
			new TGDialog(activity, message,  TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.hideLoading();
							jsResult.confirm();
							jsResult.confirm();
						}
					});
				}
			}).show();
			return true;
		}
	}
	
	public static class CenterWebViewClient extends WebViewClient {
		
		/**
		 * Web request open showGift webPage.
		 */
		private void openShowGift() {
			webView.showLoading();
			Command command = new Command("ITGCenterModule", "openShowGift");
			command.setCallback(viewPageListener);
			CommandCenter.getInstance().execute(command);
		}
		
		/**
		 * web view request open showInvite webPage.
		 */
		private void openShowInvite() {
			webView.showLoading();
			Command command = new Command("ITGCenterModule", "openShowInvite");
			command.setCallback(viewPageListener);
			CommandCenter.getInstance().execute(command);
		}
		
		/**
		 * Maps the server code to a message. "0" is success and also hands giftValue to the invite
		 * callback's onToken; "201" and "202" have their own messages, and any other code,
		 * including null, shows the invalid-operation message.
		 */
		private void handleGiftResult(String code, String giftValue) {
			int messageId = DialogUtils.INVALID_OPERATION_MSG;
			if ("0".equals(code)) {
				messageId = DialogUtils.GET_INVITE_SUCCESS_MSG;
				if (TGSDK.getInstance().getInviteCallback() != null) {
					TGSDK.getInstance().getInviteCallback().onToken(giftValue);
				}
			} else if ("201".equals(code)) {
				messageId = DialogUtils.INVITE_NUM_NOT_ENOUGH_MSG;
			} else if ("202".equals(code)) {
				messageId = DialogUtils.INVITE_ALREADY_LIVE_MSG;
			}
			
			new TGDialog(activity, activity.getString(messageId), TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {// back to the center page after the result is shown
					showCenter();
				}
			}).show();
		}
		
		/**
		 * web view request feedback webPage.
		 */
		private void openFeedback() {
			webView.showLoading();
			Command command = new Command("ITGCenterModule", "openFeedback");
			command.setCallback(viewPageListener);
			CommandCenter.getInstance().execute(command);
		}
		
		@SuppressLint("DefaultLocale")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    boolean result = true;
		    LOG.info("shouldOverrideUrlLoading : " + url).print();
		    if (url.startsWith("http://twgmp/?")) {
		    	if (url.endsWith("close")) {
		    		handler.sendEmptyMessage(99);
		    	} else if (url.endsWith("reload")){
		    		handler.sendEmptyMessage(98);
		    	} else {
		    		JSONObject centerObject = ApiHelper.decodeTwgmpUrl(url);
			    	// A link that cannot be decoded produces only the invalid-operation message.
			    	if (centerObject == null) {
			    		DialogUtils.showMessage(activity, activity.getString(DialogUtils.INVALID_OPERATION_MSG));
			    	}  else {
			    		String action = TextUtils2.optString("action", centerObject);
			    		if (action == null || (action != null && "".equals(action.trim()))) { //action为空
			    			DialogUtils.showMessage(activity, activity.getString(DialogUtils.INVALID_OPERATION_MSG));
			    		} else {
			    			// An unknown action becomes NOVALUE and falls through to the default
			    			// case, doing nothing.
			    			switch (CenterType.toCenterType(action.toUpperCase())) {
							case GETGIFT:
								String code = TextUtils2.optString("code", centerObject);
					    		String giftValue = TextUtils2.optString("giftId", centerObject);
					    		handleGiftResult(code, giftValue);
								break;
							case OPENURL:
								String urlStr = TextUtils2.optString("urlStr", centerObject);
								Navigator.openUrlFrom(urlStr, activity);
								break;
							case SHOWFEEDBACK:
								openFeedback();
								break;
							case SHOWGIFT:
								openShowGift();
								break;
							case DOINVITE:
								// The invite starts only while no invite screen is showing.
								// While one is showing, DOINVITE does nothing.
								if(!SessionData.getInstance().isInviteShowing()) {
									FacebookManager.getInstance().invite();
									SessionData.getInstance().setInviteShowing(true);
								}
								break;
							case SHOWINVITE:
								openShowInvite();
								break;
							case TGLOGOUT:
								// Logs out first, then posts the close message so the activity
								// finishes afterwards.
								TGSDK.getInstance().logout();
								handler.sendEmptyMessage(99);
								break;
							default:
							    break;
							}
			    		}
			    	}
		    	}
		    
		    } else {
		    	result = false;
		    }
		    return result;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		    LOG.info("onPageStarted url:" + url).print();
		    webView.showLoading();
		    // The first page start after showCenter only clears the flag; every later page start
		    // shows the back button.
		    if (!suppressBackButton) {
		    	if (backButton != null) backButton.setVisibility(View.VISIBLE);
		    } else {
		    	suppressBackButton = false;
		    }
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LOG.info("onPageFinished url:" + url).print();
			webView.hideLoading();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LOG.info("onReceivedError").print();
			// Swaps in the helper's error page and hides the loading indicator, which would
			// otherwise stay up because a failed load may not finish normally.
			WebViewHelper.showErrorPage(activity, view);
			webView.hideLoading();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			LOG.info("onLoadResource").print();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		activity = this; // we stash away a reference to this activity, so it can be closed (for example from the webviewclient).
		setContentView(ResourceIds.Layout.layout_tg_center);
		// Paired with onViewHide in finish, so the share callback sees one show and one hide for
		// each visit.
		if(TGSDK.getInstance().getShareCallback() != null) TGSDK.getInstance().getShareCallback().onViewShow(TGSDK.TGViewType.TG_VIEW_CENTER);
		
		findViewById(ResourceIds.Id.closeImgBtn).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	activity.finish();
		    }
		});
		
		backButton = (ImageButton) findViewById(ResourceIds.Id.backImgBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The back button does not step back through history; it always reloads the center
		    	// page.
		    	handler.sendEmptyMessage(98);
		    }
		});
		
		webView = (TGWebView) findViewById(ResourceIds.Id.webViewCon);
    	WebViewHelper.setupWebView(webView);
		webView.setWebChromeClient(new CenterChromeClient());	
		webView.setWebViewClient(new CenterWebViewClient());
		// The first page is requested only after both clients are attached, so its links and page
		// events are handled.
		showCenter();
	}
	
	public static void showCenter() {
		// Hidden while the center page loads; suppressBackButton keeps the coming onPageStarted
		// from showing it again.
		if (backButton != null) backButton.setVisibility(View.INVISIBLE);
		suppressBackButton = true;
		webView.showLoading();
		Command command = new Command("ITGCenterModule", "openCenter");
		command.setCallback(viewPageListener);
		CommandCenter.getInstance().execute(command);
	}
	
	@Override
	public void finish() {
		// Stops any pending load and clears the email-bound flag before notifying the share
		// callback and closing.
		webView.stopLoading();
		SessionData.getInstance().setEmailBound(false);
		webView.hideLoading();
		if(TGSDK.getInstance().getShareCallback() != null) TGSDK.getInstance().getShareCallback().onViewHide(TGSDK.TGViewType.TG_VIEW_CENTER);
		super.finish();
	}
	
	public static void main(String[] args) {}
}
