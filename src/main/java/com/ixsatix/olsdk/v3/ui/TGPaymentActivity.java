package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.WebViewHelper;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;

/**
 * The platform's payment page for TGSDK.getPayInfo(): the confirm page, or with extra "isSubmit"
 * the page that submits the pay type chosen on the checkout sheet.
 */
public class TGPaymentActivity extends Activity {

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
                return false;
            }
        });
        boolean submit = getIntent().getBooleanExtra("isSubmit", false);
        Command cmd = new Command("ITGPaymentModule", submit ? "submitPay" : "openPayment");
        cmd.setCallback(new Command.Callback() {
            @Override
            public void onResult(final CommandResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getType() == CommandResult.Type.Success) {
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
        SessionData.getInstance().setPaymentEnabled(false);
        if (TGSDK.getInstance().getPayCallback() != null) {
            TGSDK.getInstance().getPayCallback().onClose();
        }
    }
}
