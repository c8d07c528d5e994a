/*
 * A WebView that can cover itself with a TGLoadingView while content loads. showLoading and
 * hideLoading only post messages to a per-instance handler, which does the view work. Message 1
 * creates the overlay on first use at the web view's layout size, adds it as a child, scrolls to
 * the top and shows it; message 2 hides the overlay if one exists. Every shorter constructor
 * chains to the four-argument one, where the handler is built.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixsatix.olsdk.v3.util.TgLogger;

public class TGWebView extends WebView {

    private static final TgLogger logger = new TgLogger(TGWebView.class);

    private TGWebView selfView;

    private TGLoadingView loadingView;

    private Handler handler;

    public TGWebView(Context context) {
        this(context, null);
        logger.log("TGWebView(Context context)").print();
    }

    public TGWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
        logger.log("TGWebView(Context context, AttributeSet attrs)").print();
    }

    public TGWebView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, false);
        logger.log("TGWebView(Context context, AttributeSet attrs, int defStyle)").print();
    }

    /**
     * Only this constructor creates the handler, and every other constructor delegates here, so
     * the handler exists before showLoading or hideLoading can be called.
     */
    @SuppressLint("HandlerLeak")
    public TGWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        logger.log("TGWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)").print();

        computeScroll();

        selfView = this;

        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        logger.log("handleMessage 1").print();
                        // Created on first show from getLayoutParams(), so the view must have
                        // layout params by then. Constants such as MATCH_PARENT are passed through
                        // unchanged as the overlay's width and height.
                        if (loadingView == null) {
                            loadingView = new TGLoadingView(getContext(),
                                    new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height));
                            selfView.addView(loadingView);
                            loadingView.setVisibility(GONE);
                        }
                        // Scrolling to the origin brings the overlay, added at the top of the
                        // content, into view.
                        selfView.scrollTo(0, 0);
                        if (loadingView != null) {
                            loadingView.setVisibility(VISIBLE);

                        }
                        break;
                    case 2:
                        // Before the first showLoading there is no overlay, so this message has no
                        // effect.
                        if (loadingView != null) {
                            logger.log("hideLoading1").print();
                            loadingView.setVisibility(GONE);
                        }
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    public void showLoading() {
        logger.log("showLoading").print();
        handler.sendEmptyMessage(1);
    }

    public void hideLoading() {
        logger.log("hideLoading").print();
        handler.sendEmptyMessage(2);
    }
}
