/*
 * Helpers for the browse-screen tests: they start and stop a content server, build one with a
 * larger catalog, cut the app off from the server, and drive lists and pull gestures under
 * Robolectric. The static server field is set by startServer and read by serverReachable, so a
 * test class starts one server, points ApiClient at it and stops it at the end. Server answers
 * come on other threads and reach the views only when the main looper runs, so waitFor and the
 * looper idles come before any check. row, texts and drag let tests lay out rows, read them and
 * make gestures without a real screen.
 */
package com.torvovio.gp.online.ui.browse;

import com.torvovio.gp.online.MainLooperWait;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.ui.main.MainActivity;
import com.torvovio.stub.server.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the browse screens against the content server stand-in on a free loopback port.
 */
public final class BrowseTestSupport {
    /**
     * Null until startServer runs, and serverReachable(true) needs it set.
     */
    static ContentServer server;

    private BrowseTestSupport() {
    }

    static void startServer() throws Exception {
        server = ContentServer.start(0);
        ApiClient.setBaseUrl(server.getBaseUrl());
    }

    static void stopServer() {
        server.stop();
    }

    /**
     * A server with the stand-in's data and extra more mangas, ids 7 on, copies of the first (an
     * Adventure title) named "Extra <id>", each also a hot word. The caller stops it.
     */
    static ContentServer serverWithMoreMangas(int extra) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds stubs/data.
        JsonObject catalog = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/catalog.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (int id = 7; id < 7 + extra; id++) {
            // Each copy is a deep copy of the first manga, so setting its id and title leaves the
            // original alone; with extra 3, ids 7, 8 and 9 are added.
            JsonObject manga = catalog.getAsJsonArray("mangas").get(0).getAsJsonObject().deepCopy();
            manga.addProperty("id", id);
            manga.addProperty("title", "Extra " + id);
            catalog.getAsJsonArray("mangas").add(manga);
            catalog.getAsJsonArray("hot_search").add(id);
        }
        // The enlarged catalog goes to a new temp directory that the server loads from; the
        // original file is never changed.
        File dir = Files.createTempDirectory("catalog").toFile();
        Files.write(new File(dir, "catalog.json").toPath(), catalog.toString().getBytes(StandardCharsets.UTF_8));
        return ContentServer.start(0, dir);
    }

    /** Points the app at a port nobody answers on, or back at the server. */
    static void serverReachable(boolean reachable) {
        // The app is pointed at port 9 on loopback, where requests fail; that is how the tests
        // make the server unreachable.
        ApiClient.setBaseUrl(reachable ? server.getBaseUrl() : "http://127.0.0.1:9/");
    }

    /**
     * Pulls up at the end of the list twice, the first time with no server answering, the second
     * with the given one, and waits each time for the footer to go (500 ms after a failure).
     */
    static void loadMoreFailingOnce(RecyclerView list, View refresh, ContentServer server) throws Exception {
        // The first pass leaves the app on the dead port; the second points it at the given
        // server, which need not be the field server.
        for (boolean reachable : new boolean[]{false, true}) {
            serverReachable(false);
            if (reachable) {
                ApiClient.setBaseUrl(server.getBaseUrl());
            }
            // a finish that an earlier load left pending must not close this one's footer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Lays out the list and binds its last row, so the list is at its end before the drag.
            row(list, list.getAdapter().getItemCount() - 1);
            drag(refresh, -300);
            // A negative drag pulls up, and the list must have moved for a load to have started.
            assertNotEquals(0f, list.getTranslationY());
            waitFor(() -> {
                // Each check runs 100 ms of simulated time, so the footer's delayed close (500 ms
                // after a failure) is reached.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return list.getTranslationY() == 0f;
            });
        }
    }

    /** Runs the main looper until the condition holds: server answers come on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Queued work runs first, so an answer already delivered counts at once.
        shadowOf(Looper.getMainLooper()).idle();
        MainLooperWait.until(10000, condition);
    }

    /** Starts the app's main screen, taps the bottom tab and gives the fragment it shows. */
    static Fragment mainTab(int tabId) {
        // Each call builds a new MainActivity; the tab shown is the fragment in main_container
        // that is not hidden.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_container && !fragment.isHidden()) {
                return fragment;
            }
        }
        throw new AssertionError("no tab shown");
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped with all its children, even children that are visible
        // themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The list's row at the adapter position, laid out tall enough to hold every row. */
    static View row(RecyclerView list, int position) {
        // At 4000 pixels tall every row is bound, so findViewHolderForAdapterPosition finds it; a
        // position that did not fit would give null and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drag over the view by dy pixels: positive pulls down, negative pulls up. */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the view's centre, so the view must already be laid out with a size.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth of dy and 10 ms apart; with dy -300 the finger goes 30, 60, up
        // to 300 pixels above the centre, and UP comes at 120 ms on the final point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static <T extends Activity> T visible(Class<T> type, Intent intent) {
        // Builds the activity from the given intent and runs it through setup, often with an
        // intent read by nextStarted.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
