package com.ixsatix.olsdk.v3.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.listener.TokenListener;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's web screens: terms gate and terms page, user centre with its bridge actions, notice page. */
public class WebPagesTest extends SdkScreenTest {

    private static WebView web(android.app.Activity screen) {
        // Every screen here keeps its page in the view with id webViewCon.
        return (WebView) screen.findViewById(ResourceIds.Id.webViewCon);
    }

    private static String page(WebView web) {
        // Only the latest loadDataWithBaseURL counts. Before any such load it returns an empty
        // string, so contains() checks keep waiting instead of failing on null.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    private static void tap(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calls the client as a link click would. The assertTrue makes any link the screen leaves
        // to the WebView fail the test; the idle then runs the work the handling posted.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        idle();
    }

    @Test
    public void termsMustBeAcceptedBeforeLogin() {
        // With LocalStorage in its fresh state, beforeLogin launches the terms screen first.
        TGSDK.getInstance().beforeLogin();
        idle();
        TGTermsActivity terms = started(host, TGTermsActivity.class);

        terms.findViewById(ResourceIds.Id.privacyPolicyTV).performClick();
        idle();
        // Opening the policy finishes the terms screen. Closing the detail screen makes the host
        // start a new terms screen, which is picked up at the next started().
        assertTrue(terms.isFinishing());
        TGTermsDetailActivity detail = started(terms, TGTermsDetailActivity.class);
        // The policy URL is built from the server URL and the supported locale, e.g.
        // server/views/html/policy/privacyPolicy_<locale>.html.
        assertEquals(server.url() + "/views/html/policy/privacyPolicy_" + ApiHelper.getSupportedLocale() + ".html",
                shadowOf(web(detail)).getLastLoadedUrl());
        detail.findViewById(ResourceIds.Id.closeImgBtn).performClick();
        idle();
        terms = started(host, TGTermsActivity.class);

        assertTrue(LocalStorage.shouldShowUserTerms());
        // Set before accepting, the same state noticePageClosesIntoLogin prepares; the flow after
        // acceptance then reaches the notice page.
        LocalStorage.markAdsShown();
        terms.findViewById(ResourceIds.Id.termsAgeeBtn).performClick();
        idle();
        assertFalse(LocalStorage.shouldShowUserTerms());
        assertTrue(terms.isFinishing());
        // the pre-login flow goes on: the notice page of the day comes next
        TGDashboardActivity notice = started(host, TGDashboardActivity.class);
        assertEquals(server.url() + "/notice.html", shadowOf(web(notice)).getLastLoadedUrl());
    }

    @Test
    public void noticePageClosesIntoLogin() {
        // Terms already accepted and ads already marked, so beforeLogin goes straight to the
        // notice page.
        LocalStorage.setUserTermsAccepted();
        LocalStorage.markAdsShown();
        TGSDK.getInstance().beforeLogin();
        idle();
        TGDashboardActivity notice = started(host, TGDashboardActivity.class);
        assertEquals(server.url() + "/notice.html", shadowOf(web(notice)).getLastLoadedUrl());

        // The ?close link finishes the notice page, and the host then starts the login screen.
        tap(web(notice), "http://twgmp/?close");
        assertTrue(notice.isFinishing());
        started(host, TGLoginActivity.class);
    }

    @Test
    public void userCentreShowsThePlatformPageAndRunsItsActions() {
        String name = registerAccount("secret1");
        // Login is sent the MD5 of the password, not the password itself.
        CommandCenter.getInstance().executeSync(new Command("ITGAccountModule", "loginByTGame", name, md5("secret1")));
        AtomicReference<String> gift = new AtomicReference<>();
        // The listener keeps the token it is given; the GETGIFT link below is expected to deliver
        // it.
        TGSDK.getInstance().initInviteInfo("s1", "p1", "player1", new TokenListener() {
            @Override
            public void onToken(String tokenString) {
                gift.set(tokenString);
            }
        });
        TGSDK.getInstance().sendGameInfo("s1", "hero", "p1", name, "0");
        // Waits until SessionData holds a game name before opening the centre.
        await(() -> SessionData.getInstance().getGameName() != null);
        TGSDK.getInstance().openCenter();
        idle();
        TGCenterActivity centre = started(host, TGCenterActivity.class);
        WebView web = web(centre);
        // The centre page shows the logged-in account's name once it has loaded.
        await(() -> page(web).contains("Account: " + name));

        // Each action link swaps in another page, and ?reload brings back the account page.
        tap(web, "http://twgmp/?action=SHOWFEEDBACK");
        await(() -> page(web).contains("Tell us what you think."));
        tap(web, "http://twgmp/?action=SHOWGIFT");
        await(() -> page(web).contains("Gifts for server"));
        tap(web, "http://twgmp/?action=SHOWINVITE");
        await(() -> page(web).contains("Invite friends"));
        tap(web, "http://twgmp/?reload");
        await(() -> page(web).contains("Account: " + name));

        tap(web, "http://twgmp/?action=OPENURL&urlStr=http%3A%2F%2Fexample.com%2Fnews");
        Intent browser = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/news", browser.getDataString());

        // code=0 with giftId g7 hands g7 to the TokenListener from initInviteInfo and shows the
        // invite-success message.
        tap(web, "http://twgmp/?action=GETGIFT&code=0&giftId=g7");
        assertEquals("g7", gift.get());
        assertEquals(centre.getString(DialogUtils.GET_INVITE_SUCCESS_MSG), dialogText());

        // TGLOGOUT must clear the user id, where either null or empty is accepted, and finish the
        // centre screen.
        tap(web, "http://twgmp/?action=TGLOGOUT");
        assertTrue(TGSDK.getInstance().getUserId() == null || TGSDK.getInstance().getUserId().isEmpty());
        assertTrue(centre.isFinishing());
    }
}
