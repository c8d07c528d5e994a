/*
 * Base class for Robolectric UI tests of the SDK. Once per test class it starts a PlatformServer
 * and publishes its URL through the ApiHelper.SERVER_URL_PROPERTY system property. Before each
 * test it initializes a fresh SDK on a bare host activity. Subclasses then drive screens through
 * the helpers: started() follows the intent a screen launched, await() and idle() run the main
 * looper while the SDK works elsewhere, and shownDialog(), dialogText() and confirmDialog() read
 * and answer the latest TGDialog. The server and the account counter are static and shared by all
 * tests of a class.
 */
package com.ixsatix.olsdk.v3.ui;

import com.torvovio.gp.online.MainLooperWait;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.Md5Util;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.torvovio.stub.server.PlatformServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the platform stand-in on loopback and the SDK on a host activity, as a game does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkScreenTest {

    static PlatformServer server;
    /**
     * Counter behind registerAccount's names. It is only ever incremented, so every name within a
     * class differs: the first two calls give reader1x and reader2x.
     */
    static int accounts;
    Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.start(0);
        // Set before any test's initializeSdk runs, so the SDK started there can find this server
        // through the property.
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so nothing started afterwards picks up
        // the address of a stopped server.
        System.clearProperty(ApiHelper.SERVER_URL_PROPERTY);
        server.stop();
    }

    /** Each test starts the SDK afresh (release, then initialize), so it loads this server's details and notice. */
    @Before
    public void initializeSdk() {
        TGSDK.getInstance().release();
        // Both URLs are nulled so that the await below waits for this initialization to fill them,
        // not for values left by an earlier test.
        SessionData.getInstance().setDashboardUrl(null);
        SessionData.getInstance().setFanPageUrl(null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().initialize(host, "app-1");
        // Blocks for up to 30 seconds, running the main looper, until both URLs arrive; otherwise
        // it fails the test.
        await(() -> SessionData.getInstance().getDashboardUrl() != null && SessionData.getInstance().getFanPageUrl() != null);
        // Every test starts from a logged-out SDK.
        TGSDK.getInstance().logout();
    }

    /** Lets the dialogs that worker threads closed go, and leaves the SDK released for the next test. */
    @After
    public void settle() throws InterruptedException {
        // Five rounds of a 40 ms sleep followed by a looper idle, about 200 ms in all, let work
        // posted from other threads run on the main thread before release.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            idle();
        }
        TGSDK.getInstance().release();
    }

    static void await(Callable<Boolean> condition) {
        // Passes a 30000 ms timeout; when it runs out, the test fails with an AssertionError.
        MainLooperWait.until(30000, condition);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an account on the stand-in through the SDK's own account module. */
    static String registerAccount(String password) {
        String name = "reader" + (++accounts) + "x";
        CommandCenter.getInstance().executeSync(new Command("ITGAccountModule", "registerToTGame",
                name, password, password, name + "@example.com"));
        return name;
    }

    /** The screen the given activity started next, built and shown. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next started intent from the shadow, so repeated calls walk through the
        // launches in order. The intent is asserted to target the expected class, then that
        // activity is built with it and taken through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The latest message dialog (TGDialog) that is showing, or null. */
    static TGDialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the end so the most recently shown dialog wins. The list can also hold
        // dialogs that are no longer showing, hence the isShowing check.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof TGDialog && dialogs.get(i).isShowing()) {
                return (TGDialog) dialogs.get(i);
            }
        }
        return null;
    }

    static String dialogText() {
        TGDialog dialog = shownDialog();
        assertNotNull("no dialog", dialog);
        // Fails with "no dialog" rather than a NullPointerException when nothing is showing; the
        // message is read from the contentMsg view.
        return ((TextView) dialog.findViewById(ResourceIds.Id.contentMsg)).getText().toString();
    }

    static void confirmDialog() {
        // Assumes a dialog is showing. The looper is idled so the click's effects have run before
        // the caller checks them.
        shownDialog().findViewById(ResourceIds.Id.confirmBtn).performClick();
        idle();
    }

    static String md5(String text) {
        return Md5Util.md5(text);
    }
}
