package com.ixsatix.olsdk.v3.facebook;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.internal.NativeProtocol;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.callback.QueryCallback;
import com.ixsatix.olsdk.v3.api.callback2.ActionListener;
import com.ixsatix.olsdk.v3.model.AccountInfo;
import com.ixsatix.olsdk.v3.ui.TGFacebookShareActivity;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.torvovio.stub.server.PlatformServer;

import org.junit.AfterClass;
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

/** Sharing to Facebook: the project's code once Facebook's share dialog answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookShareTest {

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
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sharedLinkIsReportedToTheGameAndThePlatform() {
        // granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().initialize(activity, "app-1");
        await(() -> "1".equals(TGSDK.getInstance().getAppStatus()));
        final boolean[] state = new boolean[2];
        TGSDK.getInstance().register("sharer@example.com", "secret1", new QueryCallback() {
            @Override
            public void onSuccess(AccountInfo info) {
                state[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(msg);
            }
        });
        await(() -> state[0]);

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
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("shareLink", open.getStringExtra("shareType"));
        TGFacebookShareActivity share = Robolectric.buildActivity(TGFacebookShareActivity.class, open).setup().get();

        ShadowActivity.IntentForResult dialog = shadowOf(share).getNextStartedActivityForResult();
        Bundle posted = new Bundle();
        posted.putString("postId", "42");
        shadowOf(share).receiveResult(dialog.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog.intent, posted, null));

        assertTrue(state[1]);
        assertTrue(share.isFinishing());
        await(() -> !server.reports().isEmpty());
        assertEquals("fbShare", server.reports().get(0).get("action").getAsString());
    }
}
