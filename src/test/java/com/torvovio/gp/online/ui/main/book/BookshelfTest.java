/*
 * Exercises the bookshelf's favourites page and history page, each hosted alone in a blank
 * AppCompatActivity, against servers set up by AccountServers. signIn, track, click, await and
 * pullDown come from that superclass. Favourites and history rows are made the way the app makes
 * them, through FavoriteRepository and HistoryDataManager, and results are checked both on screen
 * and with direct, blocking API calls. Local history lives in a database that lasts for the whole
 * run, so tests clear it before and after use. Screens started by a click are read back from the
 * application's shadow, one start at a time.
 */
package com.torvovio.gp.online.ui.main.book;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.event.EventBusHelper;
import com.torvovio.gp.online.event.entity.GoHomeEvent;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.model.repository.FavoriteRepository;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.HistoryApi;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.main.book.history.HistoryDataManager;
import com.torvovio.gp.online.ui.main.book.history.HistoryFragment;
import com.torvovio.gp.online.ui.main.book.history.SyncHistoryActivity;
import com.torvovio.gp.online.ui.main.book.history.repository.LocalHistoryRepository;
import com.torvovio.gp.online.ui.browse.BrowseTestSupport;
import com.torvovio.gp.online.ui.mine.AccountServers;
import com.torvovio.gp.online.ui.read.ReadActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookshelf: favourites, history, edit and delete, and the history sync after a login. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest extends AccountServers {

    /**
     * Counts GoHomeEvent posts; public and static so EventBus can build and call it without an
     * outer instance.
     */
    public static class HomeListener {
        /**
         * Left at 0 if no event was delivered while the listener was registered.
         */
        int events;

        @Subscribe
        public void onGoHome(GoHomeEvent event) {
            events++;
        }
    }

    /**
     * commitNow attaches the fragment at once, and the idle then runs the work its views posted,
     * such as a first load.
     */
    private static ActivityController<AppCompatActivity> host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = track(Robolectric.buildActivity(AppCompatActivity.class).setup());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String started() {
        // Reading the next start removes it, so each call sees a newer start than the one before.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static int favoritesOnServer(Integer userId) {
        // A blocking call, so it shows the server's state at this moment and is meant to be polled
        // through await.
        return ApiClient.getInstance().createService(UserApi.class).getFavorites(userId)
                .flatMap(ApiClient::toSingle).blockingFirst().size();
    }

    private static int historyOnServer(Integer userId) {
        // Counts only page 1 of the history.
        return ApiClient.getInstance().createService(HistoryApi.class).getHistory(userId, 1)
                .flatMap(ApiClient::toSingle).blockingFirst().getList().size();
    }

    @Test
    public void favouritesNeedLoginAndAreEditedSelectedAndDeletedOnTheServer() {
        BookFragment book = new BookFragment();
        ActivityController<AppCompatActivity> controller = host(book);
        AppCompatActivity host = controller.get();
        click(host.findViewById(R.id.toLogin));
        assertEquals(LoginActivity.class.getName(), started());

        signIn();
        Integer userId = UserRepository.getInstance().getUserInfo().getId();
        AtomicInteger added = new AtomicInteger();
        // Comics 1 and 4, added through the repository with no callback context, as the details
        // screen does.
        for (int mangaId : new int[]{1, 4}) {
            // as the details screen adds a favourite
            FavoriteRepository.getInstance().addFavorite(mangaId, userId, null).subscribe(r -> added.incrementAndGet());
        }
        await(() -> added.get() == 2);
        RecyclerView grid = host.findViewById(R.id.recyclerView);
        // Pause and resume, after which the grid must show both favourites added meanwhile.
        controller.pause().resume();
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        click(grid.getChildAt(0));
        assertEquals(CartoonDetailsActivity.class.getName(), started());

        // the pages' own reloads on the login may still be landing, and a page that turns up empty
        // ends the edit mode: they land first
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        click(host.findViewById(R.id.editButton));
        // The first back press is taken by the page and ends edit mode; with edit mode over, the
        // second is not taken.
        assertTrue(book.handleBackPressed());
        assertFalse(book.handleBackPressed());
        click(host.findViewById(R.id.editButton));
        // Edit mode is entered again, and this button brings up the popup whose delete button is
        // used next.
        click(host.findViewById(R.id.leftButtonContainer));
        PopupWindow delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(delete.getContentView().findViewById(R.id.deleteButtonContainer));
        // Deletion runs only after the confirmation dialog's positive button; the server then
        // holding 0 favourites shows both were removed.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> favoritesOnServer(userId) == 0);

        HomeListener home = new HomeListener();
        EventBusHelper.register(home);
        click(host.findViewById(R.id.toMain));
        // Unregistered before the assert, so the count covers only the click on toMain.
        EventBusHelper.unregister(home);
        assertEquals(1, home.events);
    }

    @Test
    public void theBookshelfViewGoingEndsTheEditModeAndItsDeleteButton() {
        signIn();
        AtomicInteger added = new AtomicInteger();
        FavoriteRepository.getInstance().addFavorite(1, UserRepository.getInstance().getUserInfo().getId(), null)
                .subscribe(r -> added.incrementAndGet());
        await(() -> added.get() == 1);
        BookFragment book = new BookFragment();
        AppCompatActivity host = host(book).get();
        RecyclerView grid = host.findViewById(R.id.recyclerView);
        // the history page's first load lands too, as an empty page ends the edit mode
        long settled = System.currentTimeMillis() + 500;
        // The grid showing its one favourite alone is not enough; the half second also lets the
        // history page's load arrive.
        await(() -> grid.getChildCount() == 1 && System.currentTimeMillis() > settled);
        click(host.findViewById(R.id.editButton));
        PopupWindow delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(delete.isShowing());

        // Detaching the fragment ends edit mode and dismisses the popup, with no back press or
        // button involved.
        host.getSupportFragmentManager().beginTransaction().detach(book).commitNow();
        assertFalse(delete.isShowing());
        assertFalse(FavoriteRepository.getInstance().isEditMode());
    }

    /**
     * Every row gets 4 chapters and a page index of chapterId % 100, for example chapter 102 gives
     * page 2.
     */
    private static HistoryData read(int mangaId, int chapterId, long time) {
        HistoryData read = new HistoryData();
        read.setMangaId(mangaId);
        read.setTitle("Comic " + mangaId);
        read.setUpdateTime(time);
        read.setChapterCount(4);
        HistoryData.HistoryChapter chapter = new HistoryData.HistoryChapter();
        chapter.setId(chapterId);
        chapter.setMangaPageIndex(chapterId % 100);
        read.setReadChapter(chapter);
        return read;
    }

    /** Records a reading in the local history, as the reader does, and waits until it is stored. */
    private static void save(HistoryData read) {
        AtomicInteger saved = new AtomicInteger();
        // addHistory is asynchronous, and the counter reaching 1 marks that the row was stored.
        HistoryDataManager.getInstance().addHistory(read).subscribe(r -> saved.incrementAndGet());
        await(() -> saved.get() == 1);
    }

    @Test
    public void historyIsLocalLoggedOutSyncedAfterALoginThenReadAndDeletedOnTheServer() {
        // the local database lives for the whole run: earlier test classes may have left rows in it
        LocalHistoryRepository.clearHistory();
        // as the reader records chapters read while logged out; reading comic 1 again moves it up
        long now = System.currentTimeMillis();
        save(read(1, 101, now));
        save(read(4, 401, now + 1));
        // Comic 1 read again is the newest row, so the list has 2 rows and row 0 is comic 1 at
        // chapter 102.
        save(read(1, 102, now + 2));

        HistoryFragment history = new HistoryFragment();
        AppCompatActivity host = host(history).get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        click(list.getChildAt(0).findViewById(R.id.right_container));
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(102, reader.getSerializableExtra(ReadActivity.KEY_CHAPTER_ID));

        signIn();
        Integer userId = UserRepository.getInstance().getUserInfo().getId();
        // An array, so the lambda can hand the intent it reads back to the test.
        Intent[] sync = new Intent[1];
        await(() -> (sync[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SyncHistoryActivity.class.getName(), sync[0].getComponent().getClassName());
        SyncHistoryActivity syncActivity = track(Robolectric.buildActivity(SyncHistoryActivity.class, sync[0]).setup()).get();
        // Confirming the sync uploads the local rows, after which the local table is empty and the
        // server holds 2, one per comic.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> LocalHistoryRepository.getAllHistory().isEmpty());
        assertEquals(2, historyOnServer(userId));
        // Three seconds on the main looper pass before the sync screen is found finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(syncActivity.isFinishing());

        // pulled down, the list shows the server's history
        pullDown(host.findViewById(R.id.refreshLayout));
        await(() -> list.getChildCount() == 2 && !history.isEmpty());
        // Edit mode, select all and delete together remove every row; the server count reaching 0
        // shows the deletes went there.
        history.setEditMode(true);
        history.setAllSelected(true);
        history.deleteSelected();
        await(() -> historyOnServer(userId) == 0);
    }

    @Test
    public void historyEditShowsTheCheckMarksAndThePullDownLetsTheListLoadMoreAgain() {
        LocalHistoryRepository.clearHistory();
        long now = System.currentTimeMillis();
        save(read(1, 101, now));
        HistoryFragment history = new HistoryFragment();
        AppCompatActivity host = host(history).get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);

        history.setEditMode(true);
        // The check marks are shown through an animation, so a second of looper time lets it end
        // before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View check = list.getChildAt(0).findViewById(R.id.checked_image);
        View content = list.getChildAt(0).findViewById(R.id.content_container);
        assertEquals(View.VISIBLE, check.getVisibility());
        // The mark must have a width and, once translations are counted, end no further right than
        // the content starts.
        assertTrue(check.getWidth() > 0 && check.getRight() + check.getTranslationX() <= content.getLeft() + content.getTranslationX());
        history.setEditMode(false);

        // pulled up, the one-row list has no more
        View refresh = host.findViewById(R.id.refreshLayout);
        // A drag of -300 pulls up for the next page; with one row there is none, and the list must
        // come back to rest.
        BrowseTestSupport.drag(refresh, -300);
        await(() -> list.getTranslationY() == 0f);
        // Adds comics 2 to 22, 22 rows in all, which a pull down loads as one page of 20.
        for (int mangaId = 2; mangaId <= 22; mangaId++) {
            save(read(mangaId, mangaId * 100 + 1, now + mangaId));
        }
        BrowseTestSupport.drag(refresh, 300);
        await(() -> list.getAdapter().getItemCount() == 20 && list.getTranslationY() == 0f);
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Pulled up at row 19, the list loads the next page, which holds the last 2 rows.
        BrowseTestSupport.drag(refresh, -300);
        await(() -> list.getAdapter().getItemCount() == 22);
        // a later sign-in would offer to sync these rows
        LocalHistoryRepository.clearHistory();
    }

    /** Pulls the list up at its end, for the next page. */
    private static void loadMore(RecyclerView list, View refresh, int expected) {
        // Scrolling to the last row first puts the list at its end, so the upward drag asks for
        // more and does not scroll.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        BrowseTestSupport.drag(refresh, -300);
        await(() -> list.getAdapter().getItemCount() == expected && list.getTranslationY() == 0f);
    }

    @Test
    public void historyReloadedOnReturnPagesOnFromItsSecondPage() {
        LocalHistoryRepository.clearHistory();
        long now = System.currentTimeMillis();
        // 45 rows make pages of 20, 20 and 5, so one load more after the first page gives 40.
        for (int mangaId = 1; mangaId <= 45; mangaId++) {
            save(read(mangaId, mangaId * 100 + 1, now + mangaId));
        }
        ActivityController<AppCompatActivity> controller = host(new HistoryFragment());
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        View refresh = controller.get().findViewById(R.id.refreshLayout);
        await(() -> list.getAdapter().getItemCount() == 20);
        loadMore(list, refresh, 40);

        // read meanwhile: back on the screen, the list is page 1 again, and the next page is page 2
        save(read(46, 4601, now + 46));
        // Back on the screen, the list reloads page 1 (20 rows). Had the page counter stayed on 3,
        // the next load would add rows 41–46 and give 26, not 40.
        controller.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 20);
        loadMore(list, refresh, 40);
        LocalHistoryRepository.clearHistory();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyRowsArePartedByAFilledDividerBand() {
        LocalHistoryRepository.clearHistory();
        long now = System.currentTimeMillis();
        save(read(1, 101, now));
        save(read(4, 401, now + 1));
        AppCompatActivity host = host(new HistoryFragment()).get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        Bitmap picture = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(picture));
        // The row immediately beneath the first row's bottom edge is where the divider is drawn.
        int band = list.getChildAt(0).getBottom(), divider = host.getResources().getColor(R.color.color_dadada);
        assertEquals(divider, picture.getPixel(1, band));
        // Pixels near both edges, at x = 1 and width - 2, must be the divider colour, so the band
        // crosses the whole width.
        assertEquals(divider, picture.getPixel(list.getWidth() - 2, band));
        LocalHistoryRepository.clearHistory();
    }
}
