package com.ixsatix.olsdk.v3.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings shared by the SDK's web pages (user centre, notice, terms) and the page shown when one
 * fails to load.
 */
public class WebViewHelper {

    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public static void showErrorPage(Activity activity, WebView webView) {
        String message = activity.getString(DialogUtils.NETWORK_ERROR_MSG);
        webView.loadDataWithBaseURL(null, "<html><body><p>" + message + "</p></body></html>",
                "text/html", "utf-8", null);
    }
}
