/*
 * Shows a terms or privacy page in a TGWebView, loading the URL passed in the "actionUrl" extra.
 * The web client shows the loading overlay when a page starts and hides it when the page finishes
 * or fails; on failure it also shows an error page. The chrome client turns JavaScript alerts into
 * TGDialogs. Finishing the screen stops loading and starts TGTermsActivity again. The static
 * activity and webView fields are how the static nested clients reach the current screen.
 */
package com.ixsatix.olsdk.v3.ui;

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
import android.widget.TextView;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.util.TgLogger;
import com.ixsatix.olsdk.v3.util.WebViewHelper;

public class TGTermsDetailActivity extends Activity {
    /**
     * Logger
     */
    private static final TgLogger logger = new TgLogger(TGTermsDetailActivity.class);

    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 99:
                    activity.finish();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Static so the nested static client classes can reach the current web view and title. Each
     * onCreate overwrites them.
     */
    static TGWebView webView;
    static TextView titleView;

    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        activity = this;
        setContentView(ResourceIds.Layout.layout_tg_terms_detail);
        View v = findViewById(ResourceIds.Id.closeImgBtn);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        webView = (TGWebView) findViewById(ResourceIds.Id.webViewCon);
        WebViewHelper.setupWebView(webView);
        // Both clients are set after setupWebView, so these are the ones in effect when the page
        // loads.
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());

        titleView = (TextView) findViewById(ResourceIds.Id.termsTitleTV);
        if (titleView != null) {
            titleView.setText(getString(ResourceIds.StringIds.tg_terms_title, "Example Studio"));
        }

        // A missing extra yields null, which is passed to loadUrl unchanged.
        String url = getIntent().getStringExtra("actionUrl");
        loadUrl(url);
    }

    public static class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Returning true tells WebView the alert is handled here. The page stays blocked until
         * result.confirm() runs, which happens only after the dialog is confirmed; the overlay is
         * hidden in the same UI-thread step.
         */
        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
            TGDialog d = new TGDialog(activity, message, TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.hideLoading();
                            result.confirm();
                        }
                    });

                }
            });

            d.show();

            return true;
        }
    }

    public static class WebClient extends WebViewClient {

        /**
         * Returning false lets this WebView load every link itself, so navigation stays inside
         * this screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The overlay is hidden here as well, so a failed load does not leave it covering the
            // error page.
            super.onReceivedError(view, errorCode, description, failingUrl);
            logger.log("onReceivedError").print();
            WebViewHelper.showErrorPage(activity, view);
            webView.hideLoading();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            logger.log("onLoadResource").print();
        }

    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Every exit, including the close button, stops loading, hides the overlay and starts
     * TGTermsActivity before finishing. Leaving a detail page therefore always returns to the
     * terms screen.
     */
    @Override
    public void finish() {
        webView.stopLoading();
        webView.hideLoading();

        Navigator.startActivity(TGTermsActivity.class);

        super.finish();
    }

    public static void main(String[] args) {
    }
}
