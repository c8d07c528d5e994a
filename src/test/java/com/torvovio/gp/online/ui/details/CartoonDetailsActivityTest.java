/*
 * Runs the manga details screen against servers that AppServers starts before every test. It
 * follows a user from the chapter list through login, favourites and credit top-ups, then on to
 * paid chapters and the reader. details runs the activity's full setup and waits for the chapter
 * list to fill. item measures and lays the list out at a fixed size so view holders exist, and row
 * takes the title from that holder. After a sign-up or purchase the test returns to the same
 * screen by running its lifecycle through pause, stop, restart and resume, and the screen then
 * shows reloaded data.
 */
package com.torvovio.gp.online.ui.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.torvovio.gp.id.online.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.model.entity.CartoonDetailsData;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.CartoonDetailsApi;
import com.torvovio.gp.online.network.entity.CartoonDetailsRequest;
import com.torvovio.gp.online.ui.AppServers;
import com.torvovio.gp.online.ui.browse.BrowseTestSupport;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.mine.bill.BillActivity;
import com.torvovio.gp.online.ui.mine.myasset.AssetActivity;
import com.torvovio.gp.online.ui.read.ReadActivity;
import com.torvovio.stub.server.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static com.torvovio.gp.online.ui.AppServers.await;
import static com.torvovio.gp.online.ui.AppServers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The details screen against the content server: header, tabs, chapter list, favourite and the paywall. */
@RunWith(RobolectricTestRunner.class)
public class CartoonDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppServers.start();
    }

    private static CartoonDetailsActivity open(int mangaId) {
        return details(mangaId).get();
    }

    private static ActivityController<CartoonDetailsActivity> details(int mangaId) {
        Intent intent = new Intent().putExtra(CartoonDetailsActivity.KEY_CARTOON_ID, mangaId);
        ActivityController<CartoonDetailsActivity> details = Robolectric.buildActivity(CartoonDetailsActivity.class, intent).setup();
        // The adapter can be null before the first load, so both the adapter and a non-zero count
        // are checked.
        await(() -> list(details.get()).getAdapter() != null && list(details.get()).getAdapter().getItemCount() > 0);
        return details;
    }

    private static RecyclerView list(CartoonDetailsActivity activity) {
        return activity.findViewById(R.id.rv_cartoon_list);
    }

    private static View item(CartoonDetailsActivity activity, int position) {
        RecyclerView list = list(activity);
        // Until it is measured and laid out at a fixed 1080 by 1920, the list has no view holders.
        // findViewHolderForAdapterPosition returns null for any position not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView row(CartoonDetailsActivity activity, int position) {
        return item(activity, position).findViewById(R.id.tv_cartoon_title);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeaderIntroductionAndTheChapterListWithLocksInEitherOrder() {
        CartoonDetailsActivity activity = open(1);
        assertEquals("Sky Harbour", text(activity, R.id.tv_title));
        assertEquals("Author: Ana Reyes", text(activity, R.id.tv_cartoon_author));
        activity.findViewById(R.id.tv_tab_intro).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_introduction).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_chapters).getVisibility());

        // Newest first: the two paid chapters carry the lock, the free ones none.
        assertEquals(4, list(activity).getAdapter().getItemCount());
        assertEquals("Harbour Lights", row(activity, 0).getText().toString());
        // Index 2 of the compound drawables is the right-hand one, where the lock is drawn. Row 0
        // is paid and row 3 is free.
        assertNotNull(row(activity, 0).getCompoundDrawables()[2]);
        assertNull(row(activity, 3).getCompoundDrawables()[2]);

        // Sort flips the list to oldest first, so The Debt comes to the top and the label reads
        // ascending.
        activity.findViewById(R.id.tv_sort).performClick();
        await(() -> "The Debt".equals(row(activity, 0).getText().toString()));
        assertEquals(activity.getString(R.string.detail_item_ascend), text(activity, R.id.tv_sort));
    }

    @Test
    public void favouriteNeedsLoginThenAddsAndRemoves() {
        CartoonDetailsActivity activity = open(1);
        activity.findViewById(R.id.tv_favorite).performClick();
        // A guest tapping favourite is sent to login instead.
        started(activity, LoginActivity.class);

        AppServers.signUp(activity);
        activity.findViewById(R.id.tv_favorite).performClick();
        await(() -> text(activity, R.id.tv_favorite).equals(activity.getString(R.string.detail_remove_favorite)));
        // A freshly opened screen that already shows remove proves the favourite outlives the
        // screen that set it.
        CartoonDetailsActivity reopened = open(1);
        await(() -> text(reopened, R.id.tv_favorite).equals(activity.getString(R.string.detail_remove_favorite)));

        reopened.findViewById(R.id.tv_favorite).performClick();
        await(() -> text(reopened, R.id.tv_favorite).equals(activity.getString(R.string.detail_add_favorite)));
        // Another new screen after the removal shows add again.
        assertEquals(activity.getString(R.string.detail_add_favorite), text(open(1), R.id.tv_favorite));
    }

    @Test
    public void aFreeChapterOpensTheReader() {
        CartoonDetailsActivity activity = open(1);
        // Row 3, the oldest chapter, is free, so the tap opens the reader at chapter 101 without
        // asking for login or credits.
        item(activity, 3).performClick();
        assertEquals(101, started(activity, ReadActivity.class).getSerializableExtra(ReadActivity.KEY_CHAPTER_ID));
    }

    @Test
    public void aPaidChapterAsksForLoginThenForCreditsThatOnlyAPaidGooglePlayTopUpGives() {
        ActivityController<CartoonDetailsActivity> details = details(1);
        CartoonDetailsActivity activity = details.get();
        // Row 1 is a paid chapter, so a guest's tap goes to login.
        item(activity, 1).performClick();
        started(activity, LoginActivity.class);

        // Back from login to the screen that loaded its list for the guest: a new user has no
        // credits, so the paid chapter opens the top-up screen.
        AppServers.signUp(activity);
        details.pause().stop().restart().resume();
        item(activity, 1).performClick();
        started(activity, AssetActivity.class);

        // Unpaid, Google Play gives nothing.
        AssetActivity unpaid = AppServers.topUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 credits", text(unpaid, R.id.tv_balance));
        // With no purchase set on the billing service, the top-up credits nothing, either on
        // screen or on the server.
        assertEquals(0d, AppServers.serverBalance(103), 0);

        // Paid by the test's own call: the server and the screen have the credits, the bill the recharge.
        PlayBillingService.getInstance().setPurchase("credits_100");
        // credits_100 adds 100 credits. The bill's first line is that recharge, 0.99 in dollars.
        AssetActivity paid = AppServers.topUp();
        await(() -> "100 credits".equals(text(paid, R.id.tv_balance)));
        assertEquals(100d, AppServers.serverBalance(103), 0);
        paid.findViewById(R.id.tv_bill).performClick();
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, started(paid, BillActivity.class)).setup().get();
        RecyclerView bills = bill.findViewById(R.id.recyclerView);
        await(() -> bills.getChildCount() > 0);
        assertEquals(bill.getString(R.string.recharge_earn, "0.99", "$"), text(bills.getChildAt(0), R.id.title_text));

        item(activity, 1).performClick();
        // With credits, the paid chapter asks for confirmation. Accepting opens chapter 103 and
        // spends 10 credits, 100 - 10 = 90.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(103, started(activity, ReadActivity.class).getSerializableExtra(ReadActivity.KEY_CHAPTER_ID));
        assertEquals(90d, AppServers.serverBalance(103), 0);

        // Back from the reader, the reloaded list shows no lock on the chapters the user bought.
        AppServers.buy(1, 104);
        details.pause().stop().restart().resume();
        await(() -> row(activity, 0).getCompoundDrawables()[2] == null);
        assertNull(row(activity, 1).getCompoundDrawables()[2]);
    }

    @Test
    public void detailsThatArriveBeforeTheTabsHaveViewsAreDropped() {
        Intent intent = new Intent().putExtra(CartoonDetailsActivity.KEY_CARTOON_ID, 1);
        // Only create runs, without start or resume. The details are fetched synchronously and
        // handed to showDetails directly, and the title must still be set.
        CartoonDetailsActivity activity = Robolectric.buildActivity(CartoonDetailsActivity.class, intent).create().get();
        CartoonDetailsData data = ApiClient.getInstance().createService(CartoonDetailsApi.class)
                .getCartoonDetails(new CartoonDetailsRequest(1, null, null)).flatMap(ApiClient::toSingle).blockingFirst();
        activity.showDetails(data);
        assertEquals("Sky Harbour", text(activity, R.id.tv_title));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
        // The catalog is copied with the first manga's chapters padded to 25 by repeating its
        // first chapter. It is then served from a temporary directory on any free port, so the
        // chapter list spans two pages.
        JsonObject catalog = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/catalog.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray chapters = catalog.getAsJsonArray("mangas").get(0).getAsJsonObject().getAsJsonArray("chapters");
        while (chapters.size() < 25) {
            chapters.add(chapters.get(0));
        }
        File dir = Files.createTempDirectory("catalog").toFile();
        Files.write(new File(dir, "catalog.json").toPath(), catalog.toString().getBytes(StandardCharsets.UTF_8));
        ContentServer server = ContentServer.start(0, dir);
        ApiClient.setBaseUrl(server.getBaseUrl());
        try {
            CartoonDetailsActivity activity = open(1);
            // The first page holds 20 chapters.
            assertEquals(20, list(activity).getAdapter().getItemCount());
            // Requests now go to a local port where the test expects no answer, so the pull fails
            // with the network toast.
            ApiClient.setBaseUrl("http://127.0.0.1:9/");
            loadMore(activity);
            await(() -> activity.getString(R.string.network_unavailable).equals(ShadowToast.getTextOfLatestToast()));
            // Half a second of idling runs what the failure posted to the main thread before the
            // second pull.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            ApiClient.setBaseUrl(server.getBaseUrl());
            loadMore(activity);
            // The repeated pull must fetch the page that failed, bringing the five remaining
            // chapters in for 20 + 5 = 25.
            await(() -> list(activity).getAdapter().getItemCount() == 25);
        } finally {
            server.stop();
        }
    }

    /** Pulls up at the end of the list's first page. */
    private static void loadMore(CartoonDetailsActivity activity) {
        // Scrolling to 19 and laying out that position brings the last of the 20 rows into view,
        // where an upward drag loads more. The translation check shows the drag moved the list.
        list(activity).scrollToPosition(19);
        item(activity, 19);
        BrowseTestSupport.drag(activity.findViewById(R.id.smartRefreshLayout), -300);
        assertNotEquals(0f, list(activity).getTranslationY());
    }

    @Test
    public void aChapterPaidForWithoutAChapterUserRecordLosesItsLock() {
        CartoonDetailsActivity activity = open(1);
        AppServers.signUp(activity);
        // With credits, the paid row leads to the confirm dialog instead of the top-up screen.
        AppServers.buyCredits();
        // The list was loaded for the guest; this row comes as if the server sent no chapter_user.
        ((BaseListAdapter<CartoonDetailsListData.ListBean>) list(activity).getAdapter()).getData().get(1).setChapter_user(null);
        item(activity, 1).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting opens chapter 103 even though the row had no chapter_user record.
        assertEquals(103, started(activity, ReadActivity.class).getSerializableExtra(ReadActivity.KEY_CHAPTER_ID));
        // The bought chapter shows the reading position instead of the lock.
        assertEquals(activity.getResources().getColor(R.color.colorAccent), row(activity, 1).getCurrentTextColor());
    }
}
