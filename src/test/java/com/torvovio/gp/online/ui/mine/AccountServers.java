/*
 * Base for the account screen tests. Before each test it starts the shared servers, points the
 * object-store endpoint at the content server and initializes the SDK with a throwaway activity.
 * It then waits for the app status and logs out. Tests open activities through open or track, so
 * the after-hook can pause, stop and destroy them and log out again. click, pullDown and await
 * drive the main looper so posted work runs before assertions, and signIn needs the SDK setup to
 * have run first.
 */
package com.torvovio.gp.online.ui.mine;

import com.torvovio.gp.online.MainLooperWait;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.ui.AppServers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content server and the SDK platform server on loopback (once a run, AppServers), points
 * the app and the SDK at them and signs the SDK in as the app does at start; each test begins logged out.
 */
public abstract class AccountServers {
    /**
     * Every account made here uses this password, so a test can log out and sign back in with the
     * email alone.
     */
    protected static final String PASSWORD = "secret1";
    /**
     * Static so the count keeps rising across all tests in one JVM.
     */
    private static int accounts;

    @Before
    public void initializeSdk() throws Exception {
        // one content and one platform server for the whole run: the app's singletons keep the first address;
        // started here, once the app is created, as the history source needs its database
        AppServers.start();
        // Built from the content server's base URL, so it has to follow AppServers.start().
        System.setProperty("cos.endpoint", ApiClient.getBaseUrl() + "cos");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().initialize(activity, "app-1");
        // Status "1" is awaited because initialize answers asynchronously, and the logout below
        // goes through the SDK.
        await(() -> "1".equals(TGSDK.getInstance().getAppStatus()));
        UserRepository.getInstance().logout();
        // listeners hear of the logout on the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Activities opened by a test; they are destroyed after it, so their presenters let go of the app's state. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    protected static <C extends ActivityController<?>> C track(C controller) {
        opened.add(controller);
        return controller;
    }

    protected static <T extends Activity> T open(Class<T> activityClass) {
        return track(Robolectric.buildActivity(activityClass).setup()).get();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : opened) {
            // Skips activities the test already destroyed, so each one is taken through the end of
            // its lifecycle only once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The list is static, so without clearing it controllers would carry into the next test
        // and be destroyed again.
        opened.clear();
        UserRepository.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String newEmail() {
        return "reader" + (++accounts) + "-" + System.nanoTime() % 100000 + "@example.com";
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void await(Callable<Boolean> condition) {
        MainLooperWait.until(10000, condition);
    }

    /**
     * Clicks as a user does: ButterKnife's debounce lets one click through per main-looper turn.
     * Activities started before the click are dropped from the started list.
     */
    protected static void click(View view) {
        // Idles first so earlier posted work, including pending starts, is done before the started
        // list is drained.
        shadowOf(Looper.getMainLooper()).idle();
        // The empty body is deliberate: each call pops one queued start until none is left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what this click starts stays to be checked
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down far enough to refresh it. */
    protected static void pullDown(View layout) {
        long now = SystemClock.uptimeMillis();
        // Sends a down at y 0, moves to 400 and 1200 and an up at 1200, all at x 10 and 1 ms
        // apart, so the drag is 1200 pixels long.
        float[] ys = {0, 400, 1200, 1200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i, actions[i], 10, ys[i], 0));
        }
    }

    /** A new account registered through the SDK and signed in to the app server. */
    protected static void signIn() {
        // Registering also signs in, and that answer arrives through the main looper, hence the
        // await.
        UserRepository.getInstance().register(newEmail(), PASSWORD);
        await(() -> UserRepository.getInstance().isLoginIn());
    }
}
