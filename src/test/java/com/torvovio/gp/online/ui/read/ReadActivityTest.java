/*
 * Drives the reader through Robolectric against the content server started by AppServers. open
 * launches a chapter and waits until the page list has items. Helpers then lay out items, tap at
 * fractions of the screen, click bar buttons and read texts, and most actions end with settle so
 * the bar animations finish. Assertions read the adapter's ReadItem list: kind 0 is a page, 1 a
 * neighbour chapter's placeholder and 2 a paywall, as the checks show. Chapters 101 and 102 are
 * free with three pages each, and 103 is paid.
 */
package com.torvovio.gp.online.ui.read;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.ui.AppServers;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.ui.main.book.history.HistoryDataManager;
import com.torvovio.gp.online.ui.read.model.ReadItem;
import com.torvovio.gp.online.ui.read.widget.PortraitContentView;
import com.torvovio.gp.online.ui.read.widget.ReadPageAdapter;
import com.torvovio.gp.online.ui.read.widget.ReadSlideView;
import com.torvovio.gp.online.utils.PrefUtils;
import com.torvovio.gp.online.utils.ScreenUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.torvovio.gp.online.ui.AppServers.await;
import static com.torvovio.gp.online.ui.AppServers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader against the content server: pages, neighbours, paywall, bars, panels, settings and history. */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    @Before
    public void setUp() throws Exception {
        // Needed before any reader opens, since the reader loads its chapters from these servers.
        AppServers.start();
    }

    private static ReadActivity open(int chapterId) {
        // The Integer cast makes the language pick putExtra's Serializable overload; the stored
        // value is still an Integer.
        Intent intent = new Intent().putExtra(ReadActivity.KEY_CHAPTER_ID, (Integer) chapterId);
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        ReadActivity activity = controller.get();
        // A chapter counts as open once the first content view exists and its adapter has rows.
        await(() -> content(activity) != null && content(activity).getAdapter().getItemCount() > 0);
        settle();
        return activity;
    }

    /** Lets the 150 ms bar animations end. */
    private static void settle() {
        // Idles for twice the animation time so the bars reach their end positions.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static PortraitContentView content(ReadActivity activity) {
        android.view.ViewGroup container = activity.findViewById(R.id.contentContainer);
        // Returns null until the reader has added its page list; the tests read that as no pages
        // shown.
        return container.getChildCount() == 0 ? null : (PortraitContentView) container.getChildAt(0);
    }

    private static List<ReadItem> items(ReadActivity activity) {
        return ((ReadPageAdapter) content(activity).getAdapter()).getData();
    }

    /** The view of an item of the page list, scrolled into the screen. */
    private static View itemView(ReadActivity activity, int position) {
        PortraitContentView view = content(activity);
        // RecyclerView makes holders only on layout, so the list is scrolled, measured and laid
        // out at screen size before the holder is looked up.
        view.scrollToPosition(position);
        view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void unlock(ReadActivity activity) {
        // The paywall is the last item, and its unlock button sits inside that item's view.
        itemView(activity, items(activity).size() - 1).findViewById(R.id.recharge_button).performClick();
        settle();
    }

    private static boolean showsText(View view, String text) {
        // Hidden views and everything below them never count, so a dismissed guide reads as not
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(ReadActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void click(ReadActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** A tap at the given fractions of the screen's width and height. */
    private static void tap(ReadActivity activity, float fx, float fy) {
        PortraitContentView view = content(activity);
        // For example, fx 0.9 on a 480-pixel-wide screen gives x 432.
        float x = fx * ScreenUtils.getScreenWidth();
        float y = fy * ScreenUtils.getScreenHeight();
        long now = SystemClock.uptimeMillis();
        // Sends a down and an up at the same point, 50 ms apart, which the view handles as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static boolean barsShown(ReadActivity activity) {
        // The bars count as shown only when the title bar is fully in place. Values from the
        // middle of an animation read as hidden, which is why actions call settle.
        return activity.findViewById(R.id.titleBar).getTranslationY() == 0;
    }

    @Test
    public void opensTheChapterPagesWithStatusGuideHistoryAndBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected LTE mobile network, which the status line shows as 4G.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        ReadActivity activity = open(101);
        assertEquals("4G", text(activity, R.id.network_status_text));
        // Three pages, then the placeholder of the next chapter.
        assertEquals(4, items(activity).size());
        assertEquals(0, items(activity).get(2).getKind());
        assertEquals(1, items(activity).get(3).getKind());
        assertEquals("The Debt", text(activity, R.id.titleText));
        assertEquals("Ch. 1", text(activity, R.id.chapter_index_text));
        assertEquals("1/3", text(activity, R.id.progress_text));
        // Only the length is checked, five characters as in 09:41, because the clock's value
        // changes.
        assertEquals(5, text(activity, R.id.time_text).length());
        // A level of 40 on a scale of 100 is shown as 40%.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        settle();
        assertEquals("40%", text(activity, R.id.battery_progress));

        // Opening the chapter recorded it as the newest history entry.
        List<EditableItem<HistoryData>> history = HistoryDataManager.getInstance().getHistoryPage(1).blockingFirst();
        assertEquals(1, history.get(0).getData().getMangaId().intValue());
        assertEquals(101, history.get(0).getData().getReadChapter().getId().intValue());

        // The guide shows once; back closes it, then the bars, then the reader.
        View decor = activity.getWindow().getDecorView();
        assertTrue(showsText(decor, activity.getString(R.string.read_guide)));
        activity.onBackPressed();
        assertFalse(showsText(decor, activity.getString(R.string.read_guide)));
        // A second reader of the same chapter no longer shows the guide, so the shown flag
        // outlives the first activity.
        assertFalse(showsText(open(101).getWindow().getDecorView(), activity.getString(R.string.read_guide)));
        tap(activity, 0.5f, 0.5f);
        assertTrue(barsShown(activity));
        activity.onBackPressed();
        settle();
        assertFalse(barsShown(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNextFreeChapterJoinsThePagesAndAPaidOneShowsThePaywall() {
        ReadActivity activity = open(101);
        // Opens the progress panel, where the next and previous buttons are.
        click(activity, R.id.progressContainer);
        click(activity, R.id.nextImage);
        // Seven items: three pages of 101, three of 102 and the placeholder after them.
        await(() -> items(activity).size() == 7);
        assertEquals("First Flight", text(activity, R.id.titleText));

        click(activity, R.id.nextImage);
        // Chapter 103 is paid, so the list ends in a paywall instead of a placeholder.
        await(() -> items(activity).get(items(activity).size() - 1).getKind() == 2);
        ReadItem paywall = items(activity).get(items(activity).size() - 1);
        assertEquals(103, paywall.getPayInfo().getId().intValue());
        assertEquals(10, paywall.getPayInfo().getCredits());

        // A guest who taps unlock is sent to login, and no chapter opens.
        unlock(activity);
        started(activity, LoginActivity.class);
        // The last item is still the paywall: the guest unlocked nothing.
        assertEquals(2, items(activity).get(items(activity).size() - 1).getKind());

        // Opened directly, the unbought chapter is withdrawn by the server and shows no pages.
        Intent direct = new Intent().putExtra(ReadActivity.KEY_CHAPTER_ID, (Integer) 103);
        ReadActivity locked = Robolectric.buildActivity(ReadActivity.class, direct).setup().get();
        // The retry view marks the failed load, and no content view was ever added.
        await(() -> locked.findViewById(R.id.tv_retry).isShown());
        assertEquals(null, content(locked));
    }

    @Test
    public void unlockingFromThePaywallPaysOnTheServerAndLoadsTheChapter() {
        ReadActivity activity = open(102);
        // The user is signed up and has credits before the paywall appears, so its pay info is
        // enabled.
        AppServers.signUp(activity);
        AppServers.buyCredits();
        click(activity, R.id.progressContainer);
        click(activity, R.id.nextImage);
        await(() -> items(activity).get(items(activity).size() - 1).getKind() == 2);
        assertTrue(items(activity).get(items(activity).size() - 1).getPayInfo().isEnabled());

        unlock(activity);
        // The previous chapter's placeholder, both chapters' pages and the next one's placeholder.
        await(() -> items(activity).size() == 8);
        // Reads the balance from the server, which shows the payment was taken there and not only
        // on screen.
        assertEquals(90d, AppServers.serverBalance(103), 0);
        assertEquals(103, items(activity).get(5).getChapterId().intValue());
    }

    @Test
    public void afterThePreviousChapterJoinsThePaywallOfTheNextFollowsTheLastPage() {
        // Scrolled to the top, the previous chapter joins; scrolled to the end, the paid next
        // chapter's paywall follows all pages of the chapter.
        ReadActivity activity = open(102);
        // Scrolling to position 0 is what asks for the previous chapter.
        content(activity).smoothScrollToPosition(0);
        settle();
        // The placeholder at the top is replaced by chapter 101's pages, so item 0 becomes a page
        // of 101.
        await(() -> items(activity).get(0).getChapterId() == 101 && items(activity).get(0).getKind() == 0);
        content(activity).smoothScrollToPosition(items(activity).size() - 1);
        settle();
        await(() -> items(activity).get(items(activity).size() - 1).getKind() == 2);
        // Seven items: three pages of 101, three of 102 at positions 3 to 5, then the paywall.
        assertEquals(7, items(activity).size());
        assertEquals(102, items(activity).get(5).getChapterId().intValue());
        assertEquals(0, items(activity).get(5).getKind());
        assertEquals("3/3", text(activity, R.id.progress_text));
    }

    @Test
    public void tapsToggleTheBarsAndTurnPagesOnlyWhenClickToTurnIsOn() {
        ReadActivity activity = open(102);
        assertFalse(barsShown(activity));
        tap(activity, 0.5f, 0.5f);
        assertTrue(barsShown(activity));
        tap(activity, 0.5f, 0.5f);
        assertFalse(barsShown(activity));

        // Click-to-turn on: a tap at the side turns the page and leaves the bars hidden.
        tap(activity, 0.9f, 0.5f);
        assertFalse(barsShown(activity));
        // Click-to-turn off: the same tap toggles the bars.
        click(activity, R.id.settingContainer);
        ((Switch) activity.findViewById(R.id.clickPageSwitch)).setChecked(false);
        assertFalse(PrefUtils.getValue(activity, "SETTING_KEY_CLICK_PAGE", true));
        tap(activity, 0.9f, 0.5f);
        assertTrue(barsShown(activity));
    }

    @Test
    public void theChapterPanelListsChaptersAndJumps() {
        ReadActivity activity = open(101);
        tap(activity, 0.5f, 0.5f);
        click(activity, R.id.directoryContainer);
        // The panel is the list's grandparent; the cast fails if that nesting changes.
        ReadSlideView panel = (ReadSlideView) activity.findViewById(R.id.recyclerView).getParent().getParent();
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 4);
        // Measured and laid out at 800 by 1920 so that holders exist for the positions read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1920);
        // Newest first: position 2 is the second chapter.
        assertEquals("First Flight", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.text));
        boolean[] redrawn = {false};
        // Records whether the page adapter was told of a full data change when the jump lands.
        content(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> "First Flight".equals(text(activity, R.id.titleText)));
        settle();
        assertFalse(panel.isShowing());
        // The reader redraws for the jumped-to chapter's pages, and its previous chapter joins above
        // them when the reader scrolls to the top.
        assertTrue(redrawn[0]);
        content(activity).smoothScrollToPosition(0);
        settle();
        await(() -> items(activity).get(0).getKind() == 0);
        assertEquals(101, items(activity).get(0).getChapterId().intValue());
    }

    @Test
    public void theProgressBarSeeksWithinTheChapterAndStepsBack() {
        ReadActivity activity = open(102);
        click(activity, R.id.progressContainer);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Three pages give a maximum of 2, because positions run from 0 to 2.
        assertEquals(2, seekBar.getMax());
        seekBar.setProgress(2);
        // Calls the stop-tracking callback by hand, as the end of a drag would, and the reader
        // seeks there.
        org.robolectric.Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        await(() -> "3/3".equals(text(activity, R.id.progress_text)));
        // From the last page of 102, previous moves to chapter 101.
        click(activity, R.id.previousImage);
        await(() -> "The Debt".equals(text(activity, R.id.titleText)));
        assertEquals(101, items(activity).get(0).getChapterId().intValue());
    }

    @Test
    public void settingsAndFavouriteAndShareFromTheBars() {
        ReadActivity activity = open(101);
        tap(activity, 0.5f, 0.5f);
        click(activity, R.id.settingContainer);
        ((Switch) activity.findViewById(R.id.darkModeSwitch)).setChecked(true);
        assertTrue(PrefUtils.getValue(activity, "SETTING_KEY_DARK_MODE", false));
        // Dark mode sets the window brightness to 0.2.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        ReadActivity again = open(101);
        // A new reader applies the stored dark mode when it opens.
        assertEquals(0.2f, again.getWindow().getAttributes().screenBrightness, 0.001f);

        click(activity, R.id.moreImage);
        click(activity, R.id.favoriteContainer);
        // As a guest, adding a favourite sends the user to login.
        started(activity, LoginActivity.class);
        click(activity, R.id.shareContainer);
        assertEquals(Intent.ACTION_CHOOSER, AppServers.nextStarted(activity).getAction());
    }

    @Test
    public void aReaderClosedWhileAPaymentIsUnderWayIgnoresItsAnswer() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Collects any error from the destroyed reader handling the payment answer.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Intent intent = new Intent().putExtra(ReadActivity.KEY_CHAPTER_ID, (Integer) 102);
            ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
            ReadActivity activity = controller.get();
            await(() -> content(activity) != null && content(activity).getAdapter().getItemCount() > 0);
            AppServers.signUp(activity);
            AppServers.buyCredits();
            click(activity, R.id.progressContainer);
            click(activity, R.id.nextImage);
            await(() -> items(activity).get(items(activity).size() - 1).getKind() == 2);
            itemView(activity, items(activity).size() - 1).findViewById(R.id.recharge_button).performClick();
            // the server has taken the payment, and its answer waits on the main looper
            long paid = System.currentTimeMillis() + 15000;
            while (AppServers.serverBalance(103) != 90d && System.currentTimeMillis() < paid) {
                Thread.sleep(50);
            }
            assertEquals(90d, AppServers.serverBalance(103), 0d);
            // Destroyed while the payment answer is still waiting on the main looper.
            controller.destroy();
            long end = System.currentTimeMillis() + 1000;
            // Runs the main looper for about one real second, so the waiting answer reaches the
            // destroyed reader.
            await(() -> System.currentTimeMillis() > end);
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Passing null removes the collector; RxJava's other hooks are left as they are.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void aPageListWithNothingLaidOutIsNotAtItsTop() {
        // A view with an empty item list that has never been laid out must not report being at its
        // top.
        assertFalse(new PortraitContentView(RuntimeEnvironment.getApplication(), new ArrayList<>()).pageUp(0));
    }
}
