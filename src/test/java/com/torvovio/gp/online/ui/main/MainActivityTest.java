/*
 * Builds the main screen with Robolectric and checks its four bottom tabs: their titles, the
 * fragment each one shows, and tab switching after the activity is recreated. shownFragment
 * collects the fragments in the main container that are added and not hidden. It fails unless
 * exactly one is found, so a screen that stacks fragments after a tab switch or a recreation also
 * fails.
 */
package com.torvovio.gp.online.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.ui.main.book.BookFragment;
import com.torvovio.gp.online.ui.main.home.HomeFragment;
import com.torvovio.gp.online.ui.main.mine.MineFragment;
import com.torvovio.gp.online.ui.main.sort.SortFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tab container ids in screen order; index i matches title i of main_tab_titles.
     */
    private static final int[] TABS = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4};

    @Test
    public void startsWithFourTabsAndEachTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] titles = activity.getResources().getStringArray(R.array.main_tab_titles);
        for (int i = 0; i < TABS.length; i++) {
            TextView title = activity.findViewById(TABS[i]).findViewById(R.id.tab_title_tv);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(HomeFragment.class, shownFragment(activity));

        Class<?>[] expected = {SortFragment.class, BookFragment.class, MineFragment.class, HomeFragment.class};
        // Clicks tabs 1, 2 and 3 and then returns to tab 0, so expected[i] is the fragment for
        // TABS[order[i]].
        int[] order = {1, 2, 3, 0};
        for (int i = 0; i < order.length; i++) {
            activity.findViewById(TABS[order[i]]).performClick();
            // The fragment transaction runs on the main looper, so the shown fragment changes only
            // after this idle.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], shownFragment(activity));
            assertEquals(true, activity.findViewById(TABS[order[i]]).isSelected());
        }
    }

    @Test
    public void aRecreatedScreenShowsOneFragmentAndItsTabsStillSwitch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The book tab is picked before recreation, yet Home is expected afterwards.
        controller.get().findViewById(TABS[2]).performClick();
        MainActivity activity = controller.recreate().get();
        // Restored fragments attach on the main looper; shownFragment's count of one catches
        // restored and newly added fragments both showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, shownFragment(activity));
        activity.findViewById(TABS[2]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BookFragment.class, shownFragment(activity));
    }

    private static Class<?> shownFragment(MainActivity activity) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments in the main container count, so fragments hosted elsewhere in the
            // activity are ignored.
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getId() == R.id.main_container) {
                shown.add(fragment.getClass());
            }
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}
