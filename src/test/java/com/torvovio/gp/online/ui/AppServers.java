/*
 * Shared setup for screen tests that run the app under Robolectric against a content server and an
 * SDK platform server on loopback ports. start must run before each test: the servers are created
 * once per run and kept in static fields, while the app's singletons outlive a test and so are
 * pointed at them again and reset each time. The helpers drive the app as a user would (signUp,
 * topUp, buyCredits), and await runs the main looper because the app's requests finish on other
 * threads. nextStarted and started read the activities the app launched and skip the history-sync
 * screen a first login opens.
 */
package com.torvovio.gp.online.ui;

import com.torvovio.gp.online.MainLooperWait;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.PlayBillingService;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.ui.TGNewPaymentActivity;
import com.ixsatix.olsdk.v3.ui.TGPaymentActivity;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.QueryChapterExpendData;
import com.torvovio.gp.online.model.repository.FavoriteRepository;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.network.entity.QueryChapterExpendRequest;
import com.torvovio.gp.online.ui.main.book.history.HistoryDataManager;
import com.torvovio.gp.online.ui.main.book.history.SyncHistoryActivity;
import com.torvovio.gp.online.ui.main.book.history.repository.LocalHistoryRepository;
import com.torvovio.gp.online.ui.mine.myasset.AssetActivity;
import com.torvovio.gp.online.utils.SdkCallbackHelper;
import com.torvovio.stub.server.ContentServer;
import com.torvovio.stub.server.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The content and SDK platform servers on loopback ports for the app's screens under Robolectric,
 * with waiting for the app's requests and a sign-up through the app's own UserRepository.
 */
public final class AppServers {
    /**
     * Started on first use and never stopped here, so every test in the run shares the servers'
     * data.
     */
    private static ContentServer content;
    private static PlatformServer platform;
    /**
     * Set after the first signUp, so the SDK's auto-login runs only once per run.
     */
    private static boolean sdkStarted;

    private AppServers() {
    }

    /** Starts both servers once and points the app at them; a signed-in user from an earlier test signs out. */
    public static void start() throws Exception {
        if (content == null) {
            content = ContentServer.start(0);
            platform = PlatformServer.start(0);
        }
        // Set on every start, because another test may have pointed ApiClient at its own server.
        ApiClient.setBaseUrl(content.getBaseUrl());
        // The favourites repository lives for the whole run and keeps the service it was made with,
        // which may point at another test's server.
        java.lang.reflect.Field service = FavoriteRepository.class.getDeclaredField("userApi");
        service.setAccessible(true);
        service.set(FavoriteRepository.getInstance(), ApiClient.getInstance().createService(UserApi.class));
        // Points the SDK at the platform server through the property named by ApiHelper.
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, platform.url());
        // A login still under way from an earlier test is dropped first.
        UserRepository.getInstance().cancel();
        if (UserRepository.getInstance().isLoginIn()) {
            UserRepository.getInstance().logout();
        }
        // The history source follows logins through listeners on the main looper: a test that ended
        // right after its logout leaves it on the server's history.
        HistoryDataManager.getInstance().setDataSource(new LocalHistoryRepository());
    }

    /** Runs the main looper until the condition holds, while the app's requests run on their threads. */
    public static void await(BooleanSupplier condition) {
        // Waits up to 15000 ms; the final idle then runs whatever the last step posted, such as
        // view updates from the result.
        MainLooperWait.until(15000, condition::getAsBoolean);
        ShadowLooper.idleMainLooper();
    }

    /** Registers a new account through the SDK and the content server, as the register screen does. */
    public static void signUp(Activity activity) {
        // The SDK keeps its state for the whole run, as in the app, so it starts once.
        if (!sdkStarted) {
            // Needs an activity, so the first caller's activity is used.
            SdkCallbackHelper.autoLoginSdk(activity);
            sdkStarted = true;
        }
        // The random part keeps accounts apart, since the content server keeps every account for
        // the whole run.
        String email = "r" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        UserRepository.getInstance().register(email, "secret1");
        // The wait ends only once this new account is signed in: its name is the email, so a user
        // left from an earlier test does not count.
        await(() -> UserRepository.getInstance().isLoginIn()
                && email.equals(UserRepository.getInstance().getUserInfo().getName()));
        // A fresh login also offers the history sync (HistoryDataManager); that start is dropped here.
        while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The signed-in user's balance as the server keeps it. */
    public static double serverBalance(int chapterId) {
        // The chapter id is there only because the query needs one; only the balance from the
        // answer is used, and a user must be signed in.
        QueryChapterExpendRequest request = new QueryChapterExpendRequest();
        request.setUserId(UserRepository.getInstance().getUserInfo().getId());
        request.setChapterIds(Collections.singletonList(chapterId));
        QueryChapterExpendData data = ApiClient.getInstance().createService(PaymentApi.class)
                .queryChapterExpend(request).flatMap(ApiClient::toSingle).blockingFirst();
        return data.getUser().getCreditsBalance();
    }

    /**
     * Tops up as the user does: My credits, Top up, the checkout's Google Play type, then the
     * platform page's Google Play link. Paid only after the test's own PlayBillingService.setPurchase.
     */
    public static AssetActivity topUp() {
        // Each step builds the activity that the previous click started, since Robolectric does
        // not launch them itself.
        AssetActivity asset = Robolectric.buildActivity(AssetActivity.class).setup().get();
        asset.findViewById(R.id.tv_recharge).performClick();
        TGNewPaymentActivity checkout = Robolectric.buildActivity(TGNewPaymentActivity.class,
                started(asset, TGNewPaymentActivity.class)).setup().get();
        RecyclerView types = checkout.findViewById(ResourceIds.Id.payment_list);
        // The list must be measured and laid out before its view holders exist; the last payment
        // type in the list is then tapped.
        types.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1000, 1000);
        types.findViewHolderForAdapterPosition(types.getAdapter().getItemCount() - 1).itemView.performClick();
        TGPaymentActivity page = Robolectric.buildActivity(TGPaymentActivity.class,
                started(checkout, TGPaymentActivity.class)).setup().get();
        WebView web = page.findViewById(ResourceIds.Id.webViewCon);
        // The page's HTML arrives asynchronously; the link is cut from the marker up to the next
        // double quote and handed to the WebView client as if tapped.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        int link = html.indexOf("http://twgmp/?action=");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, html.substring(link, html.indexOf('"', link)));
        // The asset screen is returned for the caller.
        return asset;
    }

    /** Buys credits with a top-up the test pays for, and waits for the app to show them. */
    public static void buyCredits() {
        // Reading the balance first lets the wait end only on an increase; setPurchase must come
        // before topUp, or the purchase is not paid.
        double before = UserRepository.getInstance().getUserInfo().getCreditsBalance();
        PlayBillingService.getInstance().setPurchase("credits_100");
        topUp();
        await(() -> UserRepository.getInstance().getUserInfo().getCreditsBalance() > before);
    }

    /** Spends the signed-in user's credits on chapters, straight at the server. */
    public static void buy(int mangaId, int... chapterIds) {
        PayRequest request = new PayRequest();
        request.setUser_id(UserRepository.getInstance().getUserInfo().getId());
        request.setManga_id(mangaId);
        request.setChapter_ids(chapterIds);
        request.setPay_type("read");
        // A refusal that comes back as a result code does not throw here, so callers check the
        // balance or the screen.
        ApiClient.getInstance().createService(PaymentApi.class).payChapter(request).blockingFirst();
    }

    /**
     * The next activity started, leaving out the history-sync screen that a first login opens
     * from the application; null when there is none.
     */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        // Skips every sync-history intent; an intent with no component is returned as it is.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(SyncHistoryActivity.class.getName()));
        return intent;
    }

    /** Waits for the next activity started, which must be of the given class. */
    public static Intent started(Activity activity, Class<? extends Activity> expected) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(activity)) != null);
        // A different activity fails the test and shows both class names.
        org.junit.Assert.assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
