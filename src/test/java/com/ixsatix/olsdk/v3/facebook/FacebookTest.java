/*
 * Robolectric tests for the SDK's Facebook screens. Each test signs in a fresh account against a
 * PlatformServer, asks TGSDK for a share or invite, takes the Intent it started, builds that
 * activity itself and plays Facebook's answer back through answer(). The checks are on what the
 * game's listeners hear, whether the screen finishes and, through reported(), which actions reach
 * the server.
 */
package com.ixsatix.olsdk.v3.facebook;

import com.torvovio.gp.online.MainLooperWait;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.NativeProtocol;
import com.google.gson.JsonObject;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.callback.QueryCallback;
import com.ixsatix.olsdk.v3.api.listener.ActionListener;
import com.ixsatix.olsdk.v3.api.listener.StateListener;
import com.ixsatix.olsdk.v3.model.AccountInfo;
import com.ixsatix.olsdk.v3.ui.TGFacebookAppInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGFacebookInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGFacebookShareActivity;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.torvovio.stub.server.PlatformServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sharing to Facebook and inviting friends: the project's code once Facebook's dialogs answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookTest {

    private static int users;
    private Activity activity;

    private static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.start(0);
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ApiHelper.SERVER_URL_PROPERTY);
        server.stop();
    }

    static void await(Callable<Boolean> condition) {
        MainLooperWait.until(10000, condition);
    }

    @Before
    public void signIn() {
        // granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialized per test with a new activity, since each test reads the intents that
        // activity started.
        TGSDK.getInstance().initialize(activity, "app-1");
        await(() -> "1".equals(TGSDK.getInstance().getAppStatus()));
        // A one-element array because the anonymous callback can only capture effectively final
        // locals.
        final boolean[] registered = new boolean[1];
        TGSDK.getInstance().register("friend" + (++users) + "@example.com", "secret1", new QueryCallback() {
            @Override
            public void onSuccess(AccountInfo info) {
                registered[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(msg);
            }
        });
        // Blocks until the registration callback has set the flag, so each test starts signed in.
        await(() -> registered[0]);
    }

    private static JsonObject reported(String action) {
        // Returns the first report with a matching action, or null while there is none, so await
        // can poll it.
        for (JsonObject report : server.reports()) {
            if (report.has("action") && action.equals(report.get("action").getAsString())) {
                return report;
            }
        }
        return null;
    }

    /** Hands the Facebook dialog's answer back to the activity that opened it. */
    private static void answer(Activity screen, Bundle results) {
        // The Facebook dialog is the next activity the screen started for a result; the reply is
        // RESULT_OK with NativeProtocol's result Intent built from the Bundle and no error.
        ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog.intent, results, null));
    }

    @Test
    public void sharedLinkIsReportedToTheGameAndThePlatform() {
        final boolean[] state = new boolean[2];

        TGSDK.getInstance().shareLink(new ActionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onShareSuccess() {
                state[1] = true;
            }

            @Override
            public void onShareFailed() {
                fail("share failed");
            }
        }, "New chapter", "Read it now", "http://example.com/comic/1");
        // Robolectric only records started activities, so the test builds the share screen from
        // the recorded Intent.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("shareLink", open.getStringExtra("shareType"));
        TGFacebookShareActivity share = Robolectric.buildActivity(TGFacebookShareActivity.class, open).setup().get();

        Bundle posted = new Bundle();
        posted.putString("postId", "42");
        // A result holding a postId of 42 leads to onShareSuccess, which has already run when
        // answer returns, and the share screen finishes.
        answer(share, posted);

        assertTrue(state[1]);
        assertTrue(share.isFinishing());
        // The platform report is awaited because it may arrive after the listener call.
        await(() -> reported("fbShare") != null);
    }

    @Test
    public void invitedFriendsAreReportedToThePlatform() {
        TGSDK.getInstance().initInviteInfo("Server One", "Join me", "player-3", null);
        TGSDK.getInstance().invite();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The Intent carries the first initInviteInfo argument as its title extra.
        assertEquals("Server One", open.getStringExtra("title"));
        TGFacebookInviteActivity invite = Robolectric.buildActivity(TGFacebookInviteActivity.class, open).setup().get();

        Bundle sent = new Bundle();
        sent.putString("request", "req-1");
        sent.putString("to[0]", "fb-1");
        // Recipients come as indexed to[n] keys; the report joins them with a comma after each,
        // giving fb-1,fb-2,.
        sent.putString("to[1]", "fb-2");
        answer(invite, sent);

        assertTrue(invite.isFinishing());
        await(() -> reported("fbInvite") != null);
        assertEquals("fb-1,fb-2,", reported("fbInvite").get("inviteIds").getAsString());
    }

    @Test
    public void anInviteSentToNoOneStillClosesTheScreen() {
        TGSDK.getInstance().invite();
        TGFacebookInviteActivity invite = Robolectric.buildActivity(TGFacebookInviteActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Bundle sent = new Bundle();
        sent.putString("request", "req-2");
        // The result holds a request id but no to[n] keys.
        answer(invite, sent);
        assertTrue(invite.isFinishing());
    }

    @Test
    public void aPhotoShareWithNoPhotoClosesTheScreen() {
        // With no photo the share screen finishes during setup, before any dialog answer.
        TGSDK.getInstance().sharePhoto(null, null);
        TGFacebookShareActivity share = Robolectric.buildActivity(TGFacebookShareActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(share.isFinishing());
    }

    @Test
    public void anAppInviteThatFacebookCannotShowClosesAndTellsTheGame() {
        final boolean[] hidden = new boolean[1];
        // onShow must never run, and onHide must have run by the time the invite screen finishes
        // its setup.
        TGSDK.getInstance().facebookLogin(new StateListener() {
            @Override
            public void onShow() {
                fail("shown");
            }

            @Override
            public void onHide() {
                hidden[0] = true;
            }
        }, "http://example.com/app", false);
        // no Facebook app on this device
        TGFacebookAppInviteActivity invite = Robolectric.buildActivity(TGFacebookAppInviteActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(invite.isFinishing());
        assertTrue(hidden[0]);
    }
}
