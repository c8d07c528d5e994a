/*
 * Exercises the search screen against a shared content server: hot word chips, the search history
 * kept in preferences, and suggestions shown while typing. It also covers the full result list
 * with paging, its empty text, and what failures leave on screen. open builds a fresh
 * SearchActivity and waits for the hot words, so search and input then refer to the newest screen.
 * searchFor types a word and fires the keyboard search action, as a user would. Tests that switch
 * servers or make the server unreachable put things back in finally blocks.
 */
package com.torvovio.gp.online.ui.browse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.search.SearchActivity;
import com.torvovio.gp.online.utils.PrefUtils;
import com.torvovio.gp.online.widget.FlowLayout;
import com.torvovio.stub.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.torvovio.gp.online.ui.browse.BrowseTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The search screen: hot words, history, suggestions, full search and its empty state. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    /**
     * Both fields are replaced by each call to open, so a test that opens twice works on the
     * latest screen.
     */
    private SearchActivity search;
    private TextView input;

    private void open() throws Exception {
        search = visible(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        input = search.findViewById(R.id.et_search);
        FlowLayout hot = search.findViewById(R.id.flow_hot);
        // Waiting for a first hot word chip ensures the initial load has returned before any test
        // step runs.
        waitFor(() -> hot.getChildCount() > 0);
    }

    private void searchFor(String word) {
        input.setText(word);
        // Setting the text alone only brings up suggestions. The search action is what runs a full
        // search and records the word in history.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private RecyclerView list(int id) {
        return search.findViewById(id);
    }

    @Test
    public void hotWordsShowSixAtATimeWithNextAndOpenDetails() throws Exception {
        // Three extra titles raise the hot words to nine, which at six per page gives a full page
        // and a page of three.
        ContentServer nineHotWords = serverWithMoreMangas(3);
        ApiClient.setBaseUrl(nineHotWords.getBaseUrl());
        try {
            open();
            FlowLayout hot = search.findViewById(R.id.flow_hot);
            View next = search.findViewById(R.id.img_hot_refresh);
            List<String> first = Arrays.asList("Sky Harbour", "Paper Moon", "Iron Garden", "Winter Letters", "Stone Road", "Tea for Two");
            assertEquals(first, texts(hot));
            assertTrue(next.isShown());
            // Next shows the remaining three, and a second Next wraps back to the first six.
            next.performClick();
            assertEquals(Arrays.asList("Extra 7", "Extra 8", "Extra 9"), texts(hot));
            next.performClick();
            assertEquals(first, texts(hot));
            // Chip 1 is Paper Moon, id 4.
            hot.getChildAt(1).performClick();
            assertEquals(4, nextStarted().getIntExtra(CartoonDetailsActivity.KEY_CARTOON_ID, 0));
        } finally {
            nineHotWords.stop();
            serverReachable(true);
        }
    }

    @Test
    public void aFailedHotSearchShowsNoNextButton() throws Exception {
        serverReachable(false);
        try {
            // open is not used here because its wait for a hot word chip would never end once the
            // load fails.
            search = visible(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
            waitFor(() -> search.getString(R.string.network_unavailable).equals(ShadowToast.getTextOfLatestToast()));
            // The Next button is found through the first row of the hot and history list, and must
            // be hidden after the failed load.
            View next = row(list(R.id.rv_hot_and_history), 0).findViewById(R.id.img_hot_refresh);
            assertFalse(next.isShown());
        } finally {
            serverReachable(true);
        }
    }

    @Test
    public void historyIsStoredNewestFirstAtMostTwentyAndClearable() throws Exception {
        open();
        // Twenty-one different words, word0 to word20, one more than the history keeps.
        for (int i = 0; i <= 20; i++) {
            searchFor("word" + i);
        }
        // Searching word5 again moves it to the front rather than adding a second entry.
        searchFor("word5");
        // Reopening makes the history checked below the one a new screen loads.
        open();
        RecyclerView history = list(R.id.rv_hot_and_history);
        // Item 0 is the hot word row, followed by 20 entries: word5, word20 down to word6, then
        // word4 down to word1. word0 fell off the end, so row 20 is word1.
        assertEquals(21, history.getAdapter().getItemCount());
        assertEquals("word5", texts(row(history, 1)).get(0));
        assertEquals("word20", texts(row(history, 2)).get(0));
        assertEquals("word1", texts(row(history, 20)).get(0));

        // Tapping an entry puts its word in the box and moves it to the front of the history.
        row(history, 2).performClick();
        assertEquals("word20", input.getText().toString());
        assertEquals("word20", texts(row(history, 1)).get(0));

        search.findViewById(R.id.img_delete_history).performClick();
        assertEquals(1, history.getAdapter().getItemCount());
        // The default x differs from the expected result, so the assertion fails if the key is
        // missing rather than emptied.
        assertEquals("", PrefUtils.getValue(search, "sp_key_history", "x"));
    }

    @Test
    public void typingShowsSuggestionsThatOpenDetails() throws Exception {
        open();
        // Text set without the search action shows the suggestion list at once, before its single
        // match arrives.
        input.setText("moon");
        RecyclerView suggestions = list(R.id.rv_blur_search_result);
        assertTrue(suggestions.isShown());
        waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals("Paper Moon", texts(row(suggestions, 0)).get(0));
        row(suggestions, 0).performClick();
        assertEquals(4, nextStarted().getIntExtra(CartoonDetailsActivity.KEY_CARTOON_ID, 0));
        // Opening a suggestion also records its title in the stored history.
        assertTrue(PrefUtils.getValue(search, "sp_key_history", "").contains("Paper Moon"));
    }

    @Test
    public void fullSearchPagesAndAWordNoTitleHasShowsTheEmptyState() throws Exception {
        open();
        // Five titles contain an o. Their order is not asserted, so they are compared as a set.
        searchFor("o");
        RecyclerView results = list(R.id.rv_search_result);
        waitFor(() -> results.getAdapter().getItemCount() == 5);
        assertTrue(results.isShown());
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            titles.add(texts(row(results, i)).get(0));
        }
        assertEquals(new HashSet<>(Arrays.asList("Sky Harbour", "Stone Road", "Iron Garden", "Paper Moon", "Tea for Two")), titles);

        View refresh = search.findViewById(R.id.smartRefreshLayout);
        // Pulling up past the five results moves the list and lets it spring back, with no new
        // page.
        drag(refresh, -300);
        assertNotEquals(0f, results.getTranslationY());
        waitFor(() -> results.getTranslationY() == 0f);
        assertEquals(5, results.getAdapter().getItemCount());

        row(results, 0).performClick();
        assertEquals(CartoonDetailsActivity.class.getName(), startedClass(nextStarted()));

        // The empty text is absent while results show. It appears with an empty list for a word no
        // title contains, and goes away once the box is cleared.
        String empty = search.getString(R.string.browse_search_empty);
        assertFalse(texts(search.getWindow().getDecorView()).contains(empty));
        searchFor("zzz");
        waitFor(() -> texts(search.getWindow().getDecorView()).contains(empty));
        assertEquals(0, results.getAdapter().getItemCount());

        input.setText("");
        assertFalse(texts(search.getWindow().getDecorView()).contains(empty));
    }

    @Test
    public void aFailedSearchClosesItsDialogAndAFailedPageIsAskedForAgain() throws Exception {
        // 18 titles with "Extra": pages of 10 and 8
        ContentServer more = serverWithMoreMangas(18);
        ApiClient.setBaseUrl(more.getBaseUrl());
        try {
            open();
            // The search fails on the unreachable server, and the dialog it opened must close
            // rather than stay up.
            serverReachable(false);
            searchFor("Extra");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

            ApiClient.setBaseUrl(more.getBaseUrl());
            searchFor("Extra");
            RecyclerView results = list(R.id.rv_search_result);
            View refresh = search.findViewById(R.id.smartRefreshLayout);
            // the typed word's suggestions come first: their request would fail with the next
            waitFor(() -> results.getAdapter().getItemCount() == 10
                    && list(R.id.rv_blur_search_result).getAdapter().getItemCount() == 18);
            // After one failed attempt the retried page takes the count from 10 to 18.
            loadMoreFailingOnce(results, refresh, more);
            assertEquals(18, results.getAdapter().getItemCount());
        } finally {
            more.stop();
            serverReachable(true);
        }
    }
}
