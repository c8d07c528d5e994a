/*
 * Configures WebViews for the SDK's pages and, when a page fails, loads a local page in its place
 * built from a string resource.
 */
package com.ixsatix.olsdk.v3.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets up the SDK's web pages and shows the page that replaces one that failed to load.
 */
public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network, never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public static void showErrorPage(Activity activity, WebView webView) {
        // The message is HTML-escaped because it is pasted into markup; a translated text
        // containing < or & would otherwise break the page.
        String message = TextUtils.htmlEncode(activity.getString(DialogUtils.NETWORK_ERROR_MSG));
        webView.loadDataWithBaseURL(null, "<html><body><p style=\"text-align:center\">" + message
                + "</p><p style=\"text-align:center\"><a href=\"http://twgmp/?reload\">Reload</a></p></body></html>",
                "text/html", "utf-8", null);
    }
}
