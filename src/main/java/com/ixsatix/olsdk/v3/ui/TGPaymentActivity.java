/*
 * Shows a server-rendered payment page: onCreate wires the close button, hides back, installs a
 * link interceptor and sends an ITGPaymentModule command whose HTML fills the web view. Every exit
 * runs through finish(), which clears the session's payment guard and calls the game's pay
 * callback onClose.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.payment.PaymentManager;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;
import com.ixsatix.olsdk.v3.util.WebViewHelper;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;

import org.json.JSONObject;

/**
 * The platform's payment page for TGSDK.getPayInfo(): the confirm page, or with extra "isSubmit"
 * the page that submits the pay type chosen on the checkout sheet. Like the user centre, the page
 * hands actions to the SDK through http://twgmp/ links: action GOOGLEPAY with productId starts the
 * Google Play purchase, whose result reaches the game's pay callback.
 */
public class TGPaymentActivity extends Activity {

    /**
     * Set in onCreate before the command runs, so the result callback always finds it assigned.
     */
    private TGWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.layout_tg_dashboard);
        findViewById(ResourceIds.Id.closeImgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ResourceIds.Id.backImgBtn).setVisibility(View.GONE);
        webView = (TGWebView) findViewById(ResourceIds.Id.webViewCon);
        WebViewHelper.setupWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith("close")) {
                    finish();
                    return true;
                }
                JSONObject action = ApiHelper.decodeTwgmpUrl(url);
                // equalsIgnoreCase lets googlepay in any case start the purchase; other decoded
                // actions fall through and the web view loads them as ordinary URLs.
                if (action != null && "GOOGLEPAY".equalsIgnoreCase(TextUtils2.optString("action", action))) {
                    // the host activity forwards the purchase's activity result to the SDK
                    PaymentManager.getInstance().launchPurchase(TGSDK.getInstance().getUiActivity(),
                            TextUtils2.optString("productId", action));
                    // Finishing here fires onClose right after the purchase is launched, before
                    // its result arrives.
                    finish();
                    return true;
                }
                return false;
            }
        });
        // A missing extra reads as false, so openPayment is the default command.
        boolean submit = getIntent().getBooleanExtra("isSubmit", false);
        Command cmd = new Command("ITGPaymentModule", submit ? "submitPay" : "openPayment");
        cmd.setCallback(new Command.Callback() {
            @Override
            public void onResult(final CommandResult result) {
                // The web view must be touched on the UI thread, so the result is posted there
                // whatever thread delivers it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getType() == CommandResult.Type.Success) {
                            // With the server URL as base, relative links in the returned page
                            // resolve against the server; the success data must be the page's HTML
                            // string.
                            webView.loadDataWithBaseURL(ApiHelper.getServerUrl(), (String) result.getData(),
                                    "text/html", "utf-8", null);
                        } else {
                            WebViewHelper.showErrorPage(TGPaymentActivity.this, webView);
                        }
                    }
                });
            }
        });
        webView.showLoading();
        CommandCenter.getInstance().execute(cmd);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() on every exit: the close button, a close link and GOOGLEPAY.
        SessionData.getInstance().setPaymentEnabled(false);
        if (TGSDK.getInstance().getPayCallback() != null) {
            TGSDK.getInstance().getPayCallback().onClose();
        }
    }
}
