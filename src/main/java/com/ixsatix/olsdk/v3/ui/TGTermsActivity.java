/*
 * Shows the terms screen, with links to the terms of service and the privacy policy and an agree
 * button. Each link resolves its URL, opens it in TGTermsDetailActivity and then finishes this
 * screen through the static handler; the detail screen starts this one again when it finishes.
 * Agreeing records acceptance in LocalStorage, finishes the screen and then asks TGSDK to continue
 * through beforeLogin.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.TgLogger;

public class TGTermsActivity extends Activity {
    /**
     * Logger
     */
    private static final TgLogger logger = new TgLogger(TGTermsActivity.class);

    private static Activity activity;

    /**
     * Message 99 finishes the screen held in the static field, and message 1 calls
     * TGSDK.beforeLogin. Messages posted from one thread are handled in posting order, so
     * agreeToTerms finishes the screen before beforeLogin runs.
     */
    static Handler handler = new Handler(){
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 99:
                    activity.finish();
                    break;
                case 1:
                    TGSDK.getInstance().beforeLogin();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private void openServicePage() {
        logger.log("openTermServicePage").print();

        String serviceUrl = activity.getResources().getString(ResourceIds.StringIds.tg_term_service_url);
        // An empty configured string falls back to a server page built from ApiHelper's server URL
        // and supported locale. For example, locale value L gives
        // <server>/views/html/terms/userTerms_L.html.
        if (serviceUrl.equals("")) {
            serviceUrl =  ApiHelper.getServerUrl() + String.format("/views/html/terms/userTerms_%s.html", ApiHelper.getSupportedLocale());
        }

        logger.log(serviceUrl).print();

        Intent i = new Intent(activity, TGTermsDetailActivity.class);
        i.putExtra("actionUrl", serviceUrl);
        startActivity(i);

        // The finish is posted rather than called inline, so it runs after startActivity returns
        // and the click handler has ended.
        handler.sendEmptyMessage(99);
    }

    private void openPrivacyPage() {
        logger.log("openPrivacyPolicyPage").print();

        String privacyUrl = activity.getResources().getString(ResourceIds.StringIds.tg_privacy_policy_url);
        if (privacyUrl.equals("")) {
            // The same empty-string fallback as the terms page, using the policy path and
            // privacyPolicy_<locale>.html.
            privacyUrl =  ApiHelper.getServerUrl() + String.format("/views/html/policy/privacyPolicy_%s.html", ApiHelper.getSupportedLocale());
        }

        logger.log(privacyUrl).print();

        Intent i = new Intent(activity, TGTermsDetailActivity.class);
        i.putExtra("actionUrl", privacyUrl);
        startActivity(i);


        handler.sendEmptyMessage(99);
    }

    private void agreeToTerms() {
        logger.log("agreeTerms").print();
        // Acceptance is stored before the screen closes and before beforeLogin runs.
        LocalStorage.setUserTermsAccepted();
        handler.sendEmptyMessage(99);
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        setTheme(ResourceIds.Style.translucent);
        setContentView(ResourceIds.Layout.layout_tg_terms);
        View serviceLink = findViewById(ResourceIds.Id.termsServiceTV);
        serviceLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openServicePage();
            }
        });

        View privacyLink = findViewById(ResourceIds.Id.privacyPolicyTV);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPage();
            }
        });

        View termsAgreeBtn = findViewById(ResourceIds.Id.termsAgeeBtn);
        termsAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeToTerms();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field lets go of this screen, unless a newer one has taken its place.
        if (activity == this)
            activity = null;
    }

    public static void main(String[] args) {
    }
}
