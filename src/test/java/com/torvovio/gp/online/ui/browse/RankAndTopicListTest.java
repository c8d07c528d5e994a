/*
 * Opens the rank screen and a topic's full list as standalone activities, with the extras their
 * callers pass, against a content server shared by the class. The tests check which titles land in
 * which rows and how pulling past the end behaves. They also check which manga id a tap hands to
 * the details screen. openRank waits only until its list has a first item, so later pages may not
 * have arrived yet. The last test switches to a server with extra titles and hands back the shared
 * one through serverReachable(true) in a finally block.
 */
package com.torvovio.gp.online.ui.browse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.ui.cartoonlist.CartoonListActivity;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.rank.RankActivity;
import com.torvovio.stub.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.torvovio.gp.online.ui.browse.BrowseTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rankings and a home topic's full list. */
@RunWith(RobolectricTestRunner.class)
public class RankAndTopicListTest {

    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    private static RecyclerView openRank(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class);
        // rank_type chooses which ranking the screen loads.
        intent.putExtra("rank_type", type);
        intent.putExtra("title", "Rank");
        RecyclerView list = visible(RankActivity.class, intent).findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void weeklyRankPutsTheTopThreeInTheHeaderAndPagesTheRest() throws Exception {
        // The weekly header row holds the top three as title and progress pairs. Each later row is
        // one ranked title with its two-digit place, so six titles give 1 + 3 = 4 items.
        RecyclerView list = openRank("weeklyRank");
        assertEquals(Arrays.asList("Sky Harbour", "Up to ch. 4", "Paper Moon", "Up to ch. 4", "Iron Garden", "Up to ch. 3"),
                texts(row(list, 0)));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("04", "Winter Letters", "Up to ch. 3"), texts(row(list, 1)));
        assertEquals(Arrays.asList("06", "Tea for Two", "Up to ch. 2"), texts(row(list, 3)));

        View refresh = list.getRootView().findViewById(R.id.smartRefreshLayout);
        // Pulling up 300 pixels with no further page moves the list, which then springs back. The
        // count stays at 4.
        drag(refresh, -300);
        assertNotEquals(0f, list.getTranslationY());
        waitFor(() -> list.getTranslationY() == 0f);
        assertEquals(4, list.getAdapter().getItemCount());

        // Row 2 is fifth place, id 2. The header's first image is the top title, Sky Harbour, id
        // 1.
        row(list, 2).performClick();
        assertEquals(2, nextStarted().getIntExtra(CartoonDetailsActivity.KEY_CARTOON_ID, 0));
        row(list, 0).findViewById(R.id.img_cartoon_one).performClick();
        assertEquals(1, nextStarted().getIntExtra(CartoonDetailsActivity.KEY_CARTOON_ID, 0));
    }

    @Test
    public void newAndFinishedRanksOrderTheirOwnLists() throws Exception {
        RecyclerView latest = openRank("newlyRank");
        // Each rank type orders the same catalog its own way; the newest list starts with Paper
        // Moon.
        assertEquals("Paper Moon", texts(row(latest, 0)).get(0));
        RecyclerView finished = openRank("finishedRank");
        assertEquals(Arrays.asList("Iron Garden", "Up to ch. 3", "Winter Letters", "Up to ch. 3", "Stone Road", "Up to ch. 3"),
                texts(row(finished, 0)));
        // Only three titles are finished, so all of them fit in the header and no ranked rows
        // follow.
        assertEquals(1, finished.getAdapter().getItemCount());
    }

    @Test
    public void topicListShowsEveryMangaOfTheTopicAndOpensDetails() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonListActivity.class);
        // The list is keyed by topic_id, and the title extra becomes the screen's title text, as
        // asserted below.
        intent.putExtra("topic_id", 1);
        intent.putExtra("title", "Editors' picks");
        CartoonListActivity activity = visible(CartoonListActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Topic 1 has the four mangas the home row paged through three at a time. Row 3 is Tea for
        // Two, id 5.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Editors' picks", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Tea for Two", "A café at the end of the line"), texts(row(list, 3)));

        row(list, 3).performClick();
        Intent details = nextStarted();
        assertEquals(CartoonDetailsActivity.class.getName(), startedClass(details));
        assertEquals(5, details.getIntExtra(CartoonDetailsActivity.KEY_CARTOON_ID, 0));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainByTheNextOne() throws Exception {
        // 24 titles: pages of 10, 10 and 4
        ContentServer more = serverWithMoreMangas(18);
        ApiClient.setBaseUrl(more.getBaseUrl());
        try {
            RecyclerView list = openRank("weeklyRank");
            View refresh = list.getRootView().findViewById(R.id.smartRefreshLayout);
            // The first page of 10 puts 3 titles in the header and leaves 7 rows, 1 + 7 = 8 items.
            // After one failed attempt the retried second page of 10 gives 8 + 10 = 18.
            assertEquals(8, list.getAdapter().getItemCount());
            loadMoreFailingOnce(list, refresh, more);
            assertEquals(18, list.getAdapter().getItemCount());
        } finally {
            more.stop();
            serverReachable(true);
        }
    }
}
