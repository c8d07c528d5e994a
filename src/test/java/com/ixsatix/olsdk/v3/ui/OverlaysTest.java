/*
 * Tests the SDK's overlays on the SdkScreenTest host: the floating button and its menu, the
 * welcome banner, the loading and message dialogs, and the image ads. signIn logs in through the
 * account command, then runs the handler's message 5 directly. find searches the view tree for a
 * TextView with an exact text, and touch dispatches a single MotionEvent, idling the main looper
 * after ACTION_UP so that the work a tap or drag posts has run before the next check. Tests that
 * care about the floating window read its position back from LocalStorage.
 */
package com.ixsatix.olsdk.v3.ui;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.LoadingDialogManager;
import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's overlays: floating button and menu, welcome banner, loading and message dialogs. */
public class OverlaysTest extends SdkScreenTest {

    /** Signs in and tells the SDK the login screen is done (message 5, as TGLoginActivity sends it). */
    private String signIn() {
        // The password is sent as md5("secret1"), and the command runs synchronously.
        String name = registerAccount("secret1");
        CommandCenter.getInstance().executeSync(new Command("ITGAccountModule", "loginByTGame", name, md5("secret1")));
        // handleMessage is called directly, so message 5 is handled now on this thread rather than
        // queued.
        TGSDK.handler.handleMessage(Message.obtain(TGSDK.handler, 5));
        return name;
    }

    /**
     * Depth-first in child order; returns the first match, or null when no view has the text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
        if (action == MotionEvent.ACTION_UP) {
            idle();
        }
    }

    @Test
    public void floatingButtonOpensItsMenuAndSnapsToAnEdge() {
        // the game's onResume builds the floating window once the SDK has started
        await(() -> {
            TGSDK.getInstance().onResume();
            return TGDropzoneView.getInstance().getChildCount() == 2;
        });
        signIn();
        idle();
        TGDropzoneView dropzone = TGDropzoneView.getInstance();
        assertEquals(View.VISIBLE, dropzone.getVisibility());
        View icon = dropzone.getChildAt(1);

        // A down and an up at the same point make a tap, which shows the menu.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_UP, 10, 300);
        ViewGroup menu = (ViewGroup) dropzone.getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());

        find(menu, host.getString(ResourceIds.StringIds.tg_dropzone_user)).performClick();
        idle();
        started(host, TGCenterActivity.class);
        find(menu, host.getString(ResourceIds.StringIds.tg_dropzone_dashboard)).performClick();
        idle();
        started(host, TGDashboardActivity.class);
        find(menu, host.getString(ResourceIds.StringIds.tg_dropzone_funpage)).performClick();
        // The fan page item starts an activity whose data is the session's fan page URL.
        assertEquals(SessionData.getInstance().getFanPageUrl(), shadowOf(host).getNextStartedActivity().getDataString());
        find(menu, host.getString(ResourceIds.StringIds.tg_dropzone_logout)).performClick();
        // The logout item signs the player out.
        assertFalse(TGSDK.getInstance().isSdkReady());

        // a drag of 200 px to the right and 100 px up lands on the right edge, and the place is kept
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_UP, 10, 300);
        Point before = LocalStorage.getDropzoneLocation();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 210, 200);
        touch(icon, MotionEvent.ACTION_UP, 210, 200);
        Point after = LocalStorage.getDropzoneLocation();
        Point screen = new Point();
        host.getWindowManager().getDefaultDisplay().getSize(screen);
        // x snaps to the right edge, which is the screen width minus the icon's width: a 480 px
        // screen and a 60 px icon give 420.
        assertEquals(screen.x - icon.getLayoutParams().width, after.x);
        // The check expects y to differ from the baseline by the 100 px of vertical drag.
        assertEquals(before.y + 100, after.y);
    }

    @Test
    public void welcomeBannerGreetsThePlayerAndOffersAnotherAccount() {
        String name = signIn();
        // the banner plays its animation and goes; it is looked at while it shows
        View banner = find(host.findViewById(android.R.id.content), "Hello." + name);
        assertNotNull(banner);
        ((View) banner.getParent()).findViewById(ResourceIds.Id.changeBtn).performClick();
        idle();
        // Choosing another account signs out before the login screen opens.
        assertFalse(TGSDK.getInstance().isSdkReady());
        started(host, TGLoginActivity.class);
    }

    @Test
    public void loadingDialogSpinsUntilDismissed() {
        LoadingDialogManager.getInstance().show(host);
        // The dialog shown last is the loading dialog.
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ImageView spinner = (ImageView) loading.findViewById(ResourceIds.Id.loadingEtc);
        assertTrue(((AnimationDrawable) spinner.getBackground()).isRunning());
        // The cancel button is hidden in this dialog.
        assertEquals(View.GONE, loading.findViewById(ResourceIds.Id.loadingCancelBtn).getVisibility());
        LoadingDialogManager.getInstance().dismiss();
        idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void messageDialogsReportConfirmOnlyAsTheirTypeSays() {
        AtomicInteger confirmed = new AtomicInteger();
        TGDialog.OnConfirmListener count = confirmed::incrementAndGet;

        TGDialog tip = new TGDialog(host, "saved", TGDialog.TGDialogType.ACTION_TIP, count);
        tip.show();
        assertEquals("saved", dialogText());
        // Advances main-looper time by 3 seconds; an action tip must hide itself within that time
        // without any tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(tip.isShowing());

        TGDialog confirm = new TGDialog(host, "sure?", TGDialog.TGDialogType.CONFIRM_TIP, count);
        confirm.show();
        // Back on a confirm tip counts as a confirm, so the count becomes 1.
        confirm.onBackPressed();
        idle();
        assertEquals(1, confirmed.get());

        TGDialog choice = new TGDialog(host, "delete?", TGDialog.TGDialogType.CONFIRM_CANCEL_TIP, count);
        choice.show();
        // Cancel on a confirm-or-cancel dialog leaves the count unchanged.
        choice.findViewById(ResourceIds.Id.cancelBtn).performClick();
        assertEquals(1, confirmed.get());
        // A new dialog is built, because the cancel click closed the first one.
        choice = new TGDialog(host, "delete?", TGDialog.TGDialogType.CONFIRM_CANCEL_TIP, count);
        choice.show();
        choice.findViewById(ResourceIds.Id.confirmBtn).performClick();
        assertEquals(2, confirmed.get());
    }

    @Test
    public void imageAdsPageByPageThenGoOnToTheNotice() {
        // Image states are keyed by the md5 of each image's URL; the test waits until the second
        // image is known and all of them have loaded.
        await(() -> SessionData.getInstance().getAdImageStates().containsKey(md5(server.url() + "/ads/2.png"))
                && SessionData.getInstance().isAllAdImagesLoaded());
        LocalStorage.setUserTermsAccepted();
        // With the terms accepted, beforeLogin shows the ads window.
        TGSDK.getInstance().beforeLogin();
        idle();
        TGImageAdsView ads = TGImageAdsView.getInstance();
        assertNotNull(ads.getWindowToken());
        ViewGroup pages = (ViewGroup) ((ViewGroup) ads.getChildAt(0)).getChildAt(0);
        assertEquals(2, pages.getChildCount());
        View second = ((ViewGroup) pages.getChildAt(1)).getChildAt(0);
        // The page's background turns into a BitmapDrawable once its image has loaded.
        await(() -> second.getBackground() instanceof BitmapDrawable);

        View box = ads.getChildAt(1);
        // A swipe of 230 px to the left moves to page 2, and the tap that follows opens that
        // page's link, ad=2.
        touch(box, MotionEvent.ACTION_DOWN, 250, 200);
        touch(box, MotionEvent.ACTION_MOVE, 20, 200);
        touch(box, MotionEvent.ACTION_UP, 20, 200);
        touch(box, MotionEvent.ACTION_DOWN, 100, 200);
        touch(box, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(server.url() + "/fanpage.html?ad=2", shadowOf(host).getNextStartedActivity().getDataString());

        // Child 2 closes the ads; the window loses its token and the dashboard starts next.
        ads.getChildAt(2).performClick();
        idle();
        assertNull(ads.getWindowToken());
        started(host, TGDashboardActivity.class);
    }

    @Test
    public void aTapOnTheAdsFrameWithNoAdsOpensNothing() {
        // An empty promotion list leaves the frame with no ads.
        SessionData.getInstance().setPromotionList(new JSONArray());
        TGImageAdsView ads = TGImageAdsView.getInstance();
        ads.show();
        View box = ads.getChildAt(1);
        touch(box, MotionEvent.ACTION_DOWN, 100, 200);
        touch(box, MotionEvent.ACTION_UP, 100, 200);
        // A tap on an empty frame starts no activity.
        assertNull(shadowOf(host).getNextStartedActivity());
        ads.hide();
    }
}
