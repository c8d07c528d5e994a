/*
 * Checks the category tab of the main screen and the grid of its first category, against a content
 * server shared by the class. The tab shows a tab strip of categories above a description. The
 * selected tab is drawn larger and in that category's own colour, and the description switches
 * with it. firstGrid opens the tab and waits for its child fragments before returning the first
 * one's view. Each grid test then looks up its list and refresh layout in that view.
 */
package com.torvovio.gp.online.ui.browse;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.main.sort.SortFragment;
import com.torvovio.gp.online.ui.main.sort.sortlist.SortListFragment;
import com.torvovio.gp.online.widget.smarttablelayout.SmartTabLayout;
import com.torvovio.stub.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.torvovio.gp.online.ui.browse.BrowseTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The category tab and each category's grid. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void onePagePerCategoryWithItsHeaderAndTheSelectedTabStyled() throws Exception {
        SortFragment sort = (SortFragment) mainTab(R.id.main_tab2);
        View root = sort.getView();
        SmartTabLayout tabs = root.findViewById(R.id.viewpager_tab);
        TextView description = root.findViewById(R.id.tv_cartoon_sim_introduction);
        // Tabs appear once the categories load, so a second tab existing means both are there.
        waitFor(() -> tabs.getTabAt(1) != null);
        TextView adventure = (TextView) tabs.getTabAt(0), romance = (TextView) tabs.getTabAt(1);
        assertEquals(Arrays.asList("Adventure", "Romance"), Arrays.asList(adventure.getText().toString(), romance.getText().toString()));
        assertEquals("Journeys, quests and far places.", description.getText().toString());
        // The selected tab has text size 30 and its category's colour. Once Romance is picked,
        // Adventure drops to 15 in the grey used for unselected tabs.
        assertEquals(30f, adventure.getTextSize(), 0.1f);
        assertEquals(Color.parseColor("#e0703a"), adventure.getCurrentTextColor());

        romance.performClick();
        assertEquals("Love stories, sweet and bitter.", description.getText().toString());
        assertEquals(30f, romance.getTextSize(), 0.1f);
        assertEquals(Color.parseColor("#d0487a"), romance.getCurrentTextColor());
        assertEquals(15f, adventure.getTextSize(), 0.1f);
        assertEquals(0xFFB9D1D9, adventure.getCurrentTextColor());
    }

    /** The first category's grid, once the category tab shows it. */
    private static View firstGrid() throws Exception {
        SortFragment sort = (SortFragment) mainTab(R.id.main_tab2);
        // Child fragments exist only after the categories load; index 0 is then the first
        // category's grid.
        waitFor(() -> !sort.getChildFragmentManager().getFragments().isEmpty());
        return ((SortListFragment) sort.getChildFragmentManager().getFragments().get(0)).getView();
    }

    @Test
    public void gridOfThreeColumnsRefreshesLoadsMoreAndOpensDetails() throws Exception {
        View grid = firstGrid();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        View refresh = grid.findViewById(R.id.smartRefreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The three items fill one row of the three-column grid: Sky Harbour at 0, id 2 at 1, and
        // Iron Garden at 2.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Sky Harbour", "Airships over a city of bridges"), texts(row(list, 0)));
        assertEquals("Iron Garden", texts(row(list, 2)).get(0));

        // -300 pulls up for a next page and 300 pulls down to refresh. Each time the list must
        // move, spring back and still hold the same three items.
        for (int dy : new int[]{-300, 300}) {
            drag(refresh, dy);
            assertNotEquals(0f, list.getTranslationY());
            waitFor(() -> list.getTranslationY() == 0f);
            assertEquals(3, list.getAdapter().getItemCount());
        }

        row(list, 1).performClick();
        Intent details = nextStarted();
        assertEquals(CartoonDetailsActivity.class.getName(), startedClass(details));
        assertEquals(2, details.getIntExtra(CartoonDetailsActivity.KEY_CARTOON_ID, 0));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainByTheNextOne() throws Exception {
        // 21 Adventure titles: a page of 20, then one
        ContentServer more = serverWithMoreMangas(18);
        ApiClient.setBaseUrl(more.getBaseUrl());
        try {
            View grid = firstGrid();
            RecyclerView list = grid.findViewById(R.id.recyclerView);
            View refresh = grid.findViewById(R.id.smartRefreshLayout);
            waitFor(() -> list.getAdapter().getItemCount() == 20);
            // The retried page, asked for again after its first attempt failed, takes the count
            // from 20 to 21.
            loadMoreFailingOnce(list, refresh, more);
            assertEquals(21, list.getAdapter().getItemCount());
        } finally {
            more.stop();
            serverReachable(true);
        }
    }
}
