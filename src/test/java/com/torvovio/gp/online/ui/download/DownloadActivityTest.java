/*
 * Drives the download screen of a comic through Robolectric while real HTTP servers answer the
 * app's content and platform calls. The class starts the two servers once, pointing the API
 * client's base URL and the SDK's server property at them. Before each test, pending background
 * work is drained, the user is logged out and ButterKnife's click debouncing is re-enabled. Each
 * test opens the screen through the comic's details screen, picks rows and presses the start
 * button. It then checks download tasks, files on disk, dialogs, snackbars and which screens were
 * started.
 */
package com.torvovio.gp.online.ui.download;

import com.torvovio.gp.online.MainLooperWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.ui.AppServers;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.download.model.ChapterItem;
import com.torvovio.gp.online.ui.download.view.ChapterManageActivity;
import com.torvovio.gp.online.ui.download.view.DownloadActivity;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.main.book.history.SyncHistoryActivity;
import com.torvovio.gp.online.utils.BackgroundExecutor;
import com.torvovio.gp.online.utils.download.DownloadTaskManager;
import com.torvovio.gp.online.utils.download.TaskStatus;
import com.torvovio.stub.server.ContentServer;
import com.torvovio.stub.server.PlatformServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Choosing chapters of a comic on the download screen and starting, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Shared by every test; they are created in startServers and stopped only in stopServers.
     */
    private static ContentServer content;
    private static PlatformServer platform;
    /**
     * Download tasks are looked up by chapter id on this singleton, so tasks left by one test
     * remain visible to the next.
     */
    private final DownloadTaskManager manager = DownloadTaskManager.getInstance();

    @BeforeClass
    public static void startServers() throws Exception {
        // Both servers start before any activity is built, so the first API and SDK calls already
        // reach them.
        content = ContentServer.start(0);
        platform = PlatformServer.start(0);
        ApiClient.setBaseUrl(content.getBaseUrl());
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, platform.url());
    }

    @AfterClass
    public static void stopServers() {
        // The property is cleared before the servers stop, so nothing later in the run reads a URL
        // for a stopped server.
        System.clearProperty(ApiHelper.SERVER_URL_PROPERTY);
        content.stop();
        platform.stop();
    }

    /**
     * Each test starts logged out, with ButterKnife's clicks enabled: a click leaves them off until
     * the main looper runs, which an earlier test may have ended before. The tasks that the app's
     * start restores (on the background executor) are done with before a test adds its own.
     */
    @Before
    public void loggedOutWithClicksEnabled() throws Exception {
        CountDownLatch restored = new CountDownLatch(1);
        // A task that only counts down the latch; await blocks the test thread until that task has
        // run.
        BackgroundExecutor.getExecutor().execute(restored::countDown);
        restored.await();
        UserRepository.getInstance().logout();
        // The flag is a static field, which is why setBoolean is given null instead of an
        // instance.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Listeners (the history source among them) hear of the logout on the main looper, before the test ends. */
    @After
    public void logOut() {
        // Logging out here as well leaves no session for the next test class in the same run.
        UserRepository.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoFreeChaptersDownloadToDiskAndAreMarkedDownloadedNextTime() {
        // Rows 0 and 1 are picked and row 2 is left alone, so row 2 can later be checked for
        // having no task.
        DownloadActivity activity = open(1);
        clickItem(activity, 0);
        clickItem(activity, 1);
        activity.findViewById(R.id.start_all_text).performClick();

        List<ChapterItem> items = chapters(activity);
        for (int i = 0; i < 2; i++) {
            Integer id = items.get(i).getChapterData().getId();
            await(() -> manager.findChapterTask(id).getStatus() == TaskStatus.STATUS_DONE);
            for (String url : items.get(i).getChapterData().getContent()) {
                // Example: a page URL ending "/img/p1.jpg" is expected on disk as "p1.jpg" in the
                // chapter's directory; a URL without '/' gives index -1 + 1 = 0 and keeps its
                // whole text.
                String name = url.substring(url.lastIndexOf('/') + 1);
                assertTrue(url, new File(DownloadTaskManager.getChapterDir(1, id), name).length() > 0);
            }
        }
        assertTrue(items.get(0).isDownloaded() && items.get(1).isDownloaded());
        // Only selected chapters get a task, so the unselected third row has none.
        assertNull(manager.findChapterTask(items.get(2).getChapterData().getId()));
        // started drains every start recorded so far, so this finds the manage screen even if
        // other screens were started after it.
        Intent manage = started(activity, ChapterManageActivity.class);
        assertEquals(Integer.valueOf(1), manage.getSerializableExtra("mangaId"));
        // Building the manage screen from the captured intent checks that it opens with the manga
        // id it was given.
        Robolectric.buildActivity(ChapterManageActivity.class, manage).setup();

        // A fresh screen for the same comic reads the download state again, so the marks must come
        // from stored state and not from the first screen's rows.
        List<ChapterItem> again = chapters(open(1));
        assertTrue(again.get(0).isDownloaded() && again.get(1).isDownloaded());
        assertFalse(again.get(2).isDownloaded());
    }

    @Test
    public void aPaidChapterStartsOnlyForAUserWhoBoughtIt() {
        DownloadActivity guest = open(5);
        // Row 1 of comic 5 is the paid chapter; a guest pressing start is sent to the login screen
        // instead.
        clickItem(guest, 1);
        guest.findViewById(R.id.start_all_text).performClick();
        assertNotNull(started(guest, LoginActivity.class));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK needs an activity to start from; a bare one is enough, and later screens it
        // starts are read from this host.
        TGSDK.getInstance().initialize(host, "app-1");
        await(() -> "1".equals(TGSDK.getInstance().getAppStatus()));
        UserRepository.getInstance().register("downloader@example.com", "secret1");
        await(() -> UserRepository.getInstance().isLoginIn());
        // after a fresh login the app offers to sync the local history
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(SyncHistoryActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        DownloadActivity user = open(5);
        clickItem(user, 1);
        Integer paidId = chapters(user).get(1).getChapterData().getId();
        user.findViewById(R.id.start_all_text).performClick();
        // The dialog opened for a chapter that has not been bought must close before the checks,
        // which then expect neither a task nor the manage screen.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(manager.findChapterTask(paidId));
        assertNull(started(user, ChapterManageActivity.class));

        // After credits are added, paying for that one chapter goes straight to the API;
        // blockingFirst makes the payment finish before start is pressed again.
        AppServers.buyCredits();
        PayRequest pay = new PayRequest();
        pay.setUser_id(UserRepository.getInstance().getUserInfo().getId());
        pay.setManga_id(5);
        pay.setChapter_ids(new int[]{paidId});
        pay.setPay_type("read");
        ApiClient.getInstance().createService(PaymentApi.class).payChapter(pay).blockingFirst();
        user.findViewById(R.id.start_all_text).performClick();
        await(() -> manager.findChapterTask(paidId) != null);
        assertNotNull(started(user, ChapterManageActivity.class));
    }

    @Test
    public void startingOfflineShowsAMessageAndStartsNothing() {
        DownloadActivity activity = open(6);
        clickItem(activity, 0);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.start_all_text).performClick();
        // The snackbar is posted to the main looper, so it exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.network_unavailable), message.getText().toString());
        assertNull(manager.findChapterTask(chapters(activity).get(0).getChapterData().getId()));
        assertNull(started(activity, ChapterManageActivity.class));
    }

    /** The download screen of a comic, opened from its details, once its chapters are listed. */
    private static DownloadActivity open(int mangaId) {
        // The id is boxed so the extra is stored as an Integer, matching how the details screen
        // reads it.
        Intent details = new Intent().putExtra(CartoonDetailsActivity.KEY_CARTOON_ID, Integer.valueOf(mangaId));
        CartoonDetailsActivity comic = Robolectric.buildActivity(CartoonDetailsActivity.class, details).setup().get();
        // The download screen is reached only through the details screen's button, and its start
        // intent is taken from the details activity.
        comic.findViewById(R.id.tv_download).performClick();
        Intent intent = started(comic, DownloadActivity.class);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Returns once at least one row is laid out; rows further down the list may still have no
        // view holder.
        await(() -> list.getChildCount() > 0);
        return activity;
    }

    /** The start of this screen among the activities started since the last look, or null. */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent found = null;
        // Reads starts until none is left, keeping the last match. Example: with [Login, Manage]
        // recorded and screen Manage, it returns the Manage intent and leaves nothing recorded.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            found = screen.getName().equals(next.getComponent().getClassName()) ? next : found;
        }
        return found;
    }

    private static List<ChapterItem> chapters(DownloadActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // An unchecked cast: the list's adapter is taken to be a BaseListAdapter of chapter rows.
        return ((BaseListAdapter<ChapterItem>) list.getAdapter()).getData();
    }

    private static void clickItem(DownloadActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Throws a NullPointerException if the row at this position has no view holder, that is,
        // if it was not laid out.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A row may refuse selection by being disabled, so the check accepts either outcome.
        assertTrue(item.isSelected() || !item.isEnabled());
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    private static void await(Callable<Boolean> condition) {
        MainLooperWait.until(20000, condition);
    }
}
