package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.talentframework.commandcenter.CommandResult;
import com.talentframework.commandcenter.Command;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;
import com.ixsatix.olsdk.v3.util.TgLogger;
import com.ixsatix.olsdk.v3.util.WebViewHelper;

import org.json.JSONObject;

public class TGDashboardActivity extends Activity{

    private static final TgLogger logger = new TgLogger(TGDashboardActivity.class);

    /**
     * Static so the static handler, callback and nested clients can reach it; set in onCreate, so
     * those paths assume onCreate has already run.
     */
    static TGWebView webView;

    /**
     * Hidden whenever the dashboard URL is (re)loaded and shown on any intercepted navigation, so
     * it only appears once the user has left the dashboard page.
     */
    static ImageButton backButton;

    private static Activity activity;

    /**
     * HTML handed from commandCallback to the handler's message 1; cleared after loading so stale
     * markup is not shown again.
     */
    private static String pendingHtml;

    /**
     * Message codes: 1 loads pendingHtml with the server URL as base, 99 closes the activity, 98
     * reloads the dashboard URL.
     */
    static Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    webView.loadDataWithBaseURL(ApiHelper.getServerUrl(), pendingHtml, "text/html", "utf-8", null);
                    pendingHtml = null;
                    break;
                    
                case 99:
                    activity.finish();
                    break;
                    
                case 98:
                    loadDashboardUrl();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Receives command results; on success it queues the HTML for the handler rather than touching
     * the web view directly, and on failure it shows a server error dialog.
     */
    static Command.Callback commandCallback = new Command.Callback() {

        @Override
        public void onResult(CommandResult commandResult) {
            
            String html = (String)commandResult.getData();
            
            switch (commandResult.getType()) {
                case Success:
                    pendingHtml = html;
                    handler.sendEmptyMessage(1);
                    break;
                case Failed:
                    DialogUtils.showServerError(activity, commandResult);
                    break;
                default:
                    break;
            }
            // Runs for every result type, so the loading indicator is cleared even on failure or
            // an unhandled type.
            webView.hideLoading();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must come before setContentView below, or the framework rejects the
        // request.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        
        // Assigned before any listener or client is created, because they all use the static
        // activity reference.
        activity = this;

        setContentView(ResourceIds.Layout.layout_tg_dashboard);
        
        
        //Notify developer
        if(TGSDK.getInstance().getShareCallback() != null){
        	TGSDK.getInstance().getShareCallback().onViewShow(TGSDK.TGViewType.TG_VIEW_DASHBOARD);
        }
        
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
                // Goes through message 98 so the reload runs on the handler's thread, the same
                // path as a "reload" link.
                handler.sendEmptyMessage(98);

            }
        });
        
        webView = (TGWebView) findViewById(ResourceIds.Id.webViewCon);

        WebViewHelper.setupWebView(webView);

        // Both clients are installed before the first load so that load's callbacks and any
        // intercepted links are handled here.
        webView.setWebChromeClient(new TGDashboardChromeClient());
        webView.setWebViewClient(new TGDashboardWebViewClient());
        
        loadDashboardUrl();
    }
    
    /**
     * Hides the back button, since this is the home page, then shows the loader and loads the URL
     * stored in SessionData.
     */
    public static void loadDashboardUrl(){

    	 if(backButton != null)
             backButton.setVisibility(View.INVISIBLE);
    	 webView.showLoading();
         webView.loadUrl(SessionData.getInstance().getDashboardUrl());
    }
    
    /**
     * Intercepts app-scheme links and drives the loading indicator from page events.
     */
    public static class TGDashboardWebViewClient extends WebViewClient {

        @Override
        @SuppressLint("DefaultLocale")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            logger.log("shouldOverrideUrlLoading : " + url).print();
            
            if(backButton != null)
                backButton.setVisibility(View.VISIBLE);

            if (url.startsWith("http://twgmp/?")) {
                
                if (url.endsWith("close")) {
                    handler.sendEmptyMessage(99);
                }else if(url.endsWith("reload")){
                	handler.sendEmptyMessage(98);                
                } else {

                    JSONObject urlData = ApiHelper.decodeTwgmpUrl(url);
                    
                    if (urlData == null) {

                        DialogUtils.showMessage(activity, activity.getString(DialogUtils.INVALID_OPERATION_MSG));
                        
                    } else {
                        
                        String action = TextUtils2.optString("action", urlData);
                        
                        // A missing or blank "action" shows the invalid-operation message and
                        // still consumes the URL.
                        if(action == null || "".equals(action.trim())){
                            DialogUtils.showMessage(activity, activity.getString(DialogUtils.INVALID_OPERATION_MSG));
                            return true;
                        }
                    
                        // The action is upper-cased first, so "openurl" maps to OPENURL; an
                        // unknown one such as "share" becomes NOVALUE and is ignored.
                        switch (DashboardType.toDashboardType(action.toUpperCase())) {
                            case OPENURL:
                                
                                String toOpenUrl = TextUtils2.optString("urlStr", urlData);
                                
                                Navigator.openUrlFrom(toOpenUrl, activity);
                                
                                break;
                                
                            default:
                                break;
                        }
                    }
                }
                // Returning true keeps the WebView from trying to load the command link itself.
                return true;

            } else {
                logger.log(" not override url").print();
            }
            // False lets the WebView load ordinary URLs normally.
            return false;
        }

        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.showLoading();
            logger.log("onPageStarted").print();
        }

        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.hideLoading();
            logger.log("onPageFinished").print();
        }

        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            logger.log("onReceivedError").print();
            
            // Swaps in an error page, then clears the loader, which onPageFinished might otherwise
            // leave showing.
            WebViewHelper.showErrorPage(activity, view);
            
            webView.hideLoading();
        }

        
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            logger.log("onLoadResource :" + url).print();
        }
    }
    
    /**
     * Replaces the page's JavaScript alert() with a native dialog.
     */
    public static class TGDashboardChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            
            // CONFIRM_TIP fires onConfirm on any cancel of the dialog, so the alert is always
            // released once the dialog closes.
            new TGDialog(activity, message, TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnConfirmListener() {
                
                @Override
                public void onConfirm() {

                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {

                            webView.hideLoading();
                            // The page's script stays blocked on alert() until this confirm is
                            // called.
                            result.confirm();
                        }
                    });
                }
            }).show();

            // True tells the WebView the alert is handled here, so it shows no default dialog.
            return true;
        }
    }    
    
    /**
     * Both the close button and message 99 end here; loading stops and the session flag and share
     * callback are updated before super.finish() closes the activity.
     */
    @Override
    public void finish() {
        
        webView.stopLoading();
        
        SessionData.getInstance().setDashboardShowing(false);
        
        webView.hideLoading();

        if(TGSDK.getInstance().getShareCallback() != null){
        	TGSDK.getInstance().getShareCallback().onViewHide(TGSDK.TGViewType.TG_VIEW_DASHBOARD);
        }
        
        TGSDK.getInstance().beforeLogin();

        super.finish();
    }
    
    /**
     * Maps "action" values from command links; NOVALUE is the fallback for any name that is not a
     * constant.
     */
    private enum DashboardType {
        OPENURL, NOVALUE;

        public static DashboardType toDashboardType(String value) {
            try {
                // valueOf throws for unknown names, which the catch turns into NOVALUE.
                return valueOf(value);
            } catch (Exception ex) {
                return NOVALUE;
            }
        };
    }
    
    public static void main(String[] args) {
        
    }

}
