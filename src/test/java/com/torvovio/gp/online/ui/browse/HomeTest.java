/*
 * Drives the home tab of the main screen under Robolectric against a content server shared by the
 * whole class. The server is started once before the first test and stopped after the last. Each
 * test opens the tab through open, which can grant the phone-state permission first. It then reads
 * the tab's RecyclerView rows by position and compares their texts, or the intents their clicks
 * start. The titles, ids and counts expected here come from the server's catalog. Tests that make
 * the server unreachable restore it in a finally block, so the tests after them still get data.
 */
package com.torvovio.gp.online.ui.browse;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.ui.cartoonlist.CartoonListActivity;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.main.home.HomeFragment;
import com.torvovio.gp.online.ui.rank.RankActivity;
import com.torvovio.gp.online.ui.search.SearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.torvovio.gp.online.ui.browse.BrowseTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: permission gate, banners, topic rows, header links and retry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    private HomeFragment home;
    private RecyclerView rows;

    /**
     * The permission is granted before mainTab builds the tab, so a tab opened with granted true
     * fills its feed without a permission result ever being delivered. rows is read from the new
     * fragment's view and is replaced on every call.
     */
    private void open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        home = (HomeFragment) mainTab(R.id.main_tab1);
        rows = home.getView().findViewById(R.id.rv);
    }

    private View row(int position) {
        return BrowseTestSupport.row(rows, position);
    }

    @Test
    public void feedWaitsForThePhonePermissionThenShowsTopicRowsOfThree() throws Exception {
        open(false);
        // The pause lets any background load finish and post its result, and idling the main
        // looper delivers it. The count of one below therefore means nothing arrived, not merely
        // nothing arrived yet.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without the permission the list holds a single item. Once granted it holds three: the
        // banner and header row, then two topic rows.
        assertEquals(1, rows.getAdapter().getItemCount());

        // The callback is called directly with a granted result, as the system would after the
        // user accepts the prompt.
        home.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // A topic row lists its name, the Change and More links, then three title and description
        // pairs, 3 + 3 × 2 = 9 texts. Here they are the first three of the topic's mangas.
        assertEquals(Arrays.asList("Editors' picks", "Change", "More", "Sky Harbour", "Airships over a city of bridges",
                "Paper Moon", "Letters between two towns", "Stone Road", "A caravan crosses the salt flats"), texts(row(1)));
        assertEquals("Finished series", texts(row(2)).get(0));
        assertTrue(texts(row(2)).containsAll(Arrays.asList("Iron Garden", "Stone Road")));
    }

    @Test
    public void changePagesThroughTheTopicAndMoreOpensItsFullList() throws Exception {
        open(true);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // The topic has four mangas, shown three to a page. The second page holds only Tea for
        // Two, and its two unused slots give two empty title and description pairs, so there are
        // still nine texts.
        row(1).findViewById(R.id.tv_change).performClick();
        assertEquals(Arrays.asList("Editors' picks", "Change", "More", "Tea for Two", "A café at the end of the line", "", "", "", ""),
                texts(row(1)));
        // A further Change wraps from the last page back to the first, so Sky Harbour is again at
        // index 3, the first text after the three header texts.
        row(1).findViewById(R.id.tv_change).performClick();
        assertEquals("Sky Harbour", texts(row(1)).get(3));

        // The second slot of the first page is Paper Moon, id 4, and the details intent carries
        // that id under KEY_CARTOON_ID.
        row(1).findViewById(R.id.img_cartoon_two).performClick();
        Intent details = nextStarted();
        assertEquals(CartoonDetailsActivity.class.getName(), startedClass(details));
        assertEquals(4, details.getIntExtra(CartoonDetailsActivity.KEY_CARTOON_ID, 0));

        // More opens the topic's full list keyed by topic_id, which is 1 for this topic.
        row(1).findViewById(R.id.tv_search_more).performClick();
        Intent list = nextStarted();
        assertEquals(CartoonListActivity.class.getName(), startedClass(list));
        assertEquals(1, list.getIntExtra("topic_id", 0));
    }

    @Test
    public void bannerTurnsByItselfAndATapOpensItsAction() throws Exception {
        open(true);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        ConvenientBanner<?> banner = row(0).findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int first = pager.getCurrentItem();
        // Idling 3.1 seconds of virtual time must turn the pager exactly one page. The automatic
        // turn therefore fires once in that window with no tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        assertEquals(first + 1, pager.getCurrentItem());

        // The pager goes back to the first page without animation, so the page in view is the one
        // first shown.
        pager.setCurrentItem(first, false);
        row(0);
        // Only the page whose left edge equals the pager's scroll offset is in view. The click
        // therefore reaches that page alone, not the neighbouring pages the pager keeps attached.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent action = nextStarted();
        assertEquals(Intent.ACTION_VIEW, action.getAction());
        // The first banner's action is a VIEW intent whose data ends in /manga/1.
        assertTrue(action.getDataString(), action.getDataString().endsWith("/manga/1"));
    }

    @Test
    public void headerOpensSearchAndTheThreeRanks() throws Exception {
        open(true);
        View header = row(0);
        header.findViewById(R.id.img_search).performClick();
        assertEquals(SearchActivity.class.getName(), startedClass(nextStarted()));
        int[] links = {R.id.tv_week_rank, R.id.tv_new_rank, R.id.tv_complete_rank};
        // Each rank link passes its type as the rank_type extra, in the same order as links.
        String[] types = {"weeklyRank", "newlyRank", "finishedRank"};
        for (int i = 0; i < 3; i++) {
            header.findViewById(links[i]).performClick();
            Intent rank = nextStarted();
            assertEquals(RankActivity.class.getName(), startedClass(rank));
            assertEquals(types[i], rank.getStringExtra("rank_type"));
        }
        // Search plus three rank links left no further start behind, so each click started exactly
        // one activity.
        assertNull(nextStarted());
    }

    @Test
    public void aFailedLoadShowsRetryWhichReloads() throws Exception {
        // The server is unreachable before the tab opens, so the very first load fails. The
        // finally block makes it reachable again whatever happens.
        serverReachable(false);
        try {
            open(true);
            FragmentActivity activity = home.getActivity();
            // Retry is looked up in the activity, not the list. Both a missing view and a hidden
            // one count as the failure not yet being shown.
            waitFor(() -> activity.findViewById(R.id.tv_retry) != null && activity.findViewById(R.id.tv_retry).isShown());
            serverReachable(true);
            activity.findViewById(R.id.tv_retry).performClick();
            // After the reload the list must be shown again with its three items, and Retry
            // hidden.
            waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.isShown() && !activity.findViewById(R.id.tv_retry).isShown());
        } finally {
            serverReachable(true);
        }
    }
}
