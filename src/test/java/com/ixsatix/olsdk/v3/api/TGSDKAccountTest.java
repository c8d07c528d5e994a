/*
 * Robolectric tests driving TGSDK's account calls against a PlatformServer started once for the
 * class, whose url reaches ApiHelper through a system property. Each test gets a new activity and
 * a freshly initialized SDK, then waits on the main looper until the app status is "1". Calls
 * answer through Outcome, whose await polls until one of its callbacks has run, so results are
 * read only after they arrive. Emails come from a counter so registrations never collide on the
 * shared server.
 */
package com.ixsatix.olsdk.v3.api;

import com.torvovio.gp.online.MainLooperWait;
import android.app.Activity;
import android.app.Application;

import com.ixsatix.olsdk.v3.api.callback.AccountCallback;
import com.ixsatix.olsdk.v3.api.callback.OperationCallback;
import com.ixsatix.olsdk.v3.api.callback.PaymentCallback;
import com.ixsatix.olsdk.v3.api.callback.QueryCallback;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;
import com.ixsatix.olsdk.v3.model.AccountInfo;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;
import com.torvovio.stub.server.PlatformServer;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's account flows through TGSDK and its command modules, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TGSDKAccountTest {

    private static final String PASSWORD = "secret1";
    private static PlatformServer server;
    /**
     * Never reset, so emails stay unique across every test in the class against the one server.
     */
    private static int accounts;

    /** What a callback got: the account, or the failure code. */
    static class Outcome implements AccountCallback, QueryCallback, PaymentCallback, OperationCallback {
        final AtomicReference<AccountInfo> account = new AtomicReference<>();
        /**
         * Left at 0 on success, which is how forgotPasswordChecksTheAccount reads a successful
         * send.
         */
        final AtomicInteger code = new AtomicInteger();
        /**
         * volatile because the callback may set it on a thread other than the one polling it.
         */
        volatile boolean done;

        @Override
        public void onSuccess(AccountInfo info) {
            account.set(info);
            done = true;
        }

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code.set(code);
            done = true;
        }

        /**
         * One object can be passed to any of the four SDK callback kinds; this blocks for up to
         * 10000 ms through MainLooperWait and returns this so a field can be read in the same
         * expression.
         */
        Outcome await() {
            TGSDKAccountTest.await(() -> done);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.start(0);
        // Set before any test initializes the SDK, and cleared after the class so later classes do
        // not inherit it.
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ApiHelper.SERVER_URL_PROPERTY);
        server.stop();
    }

    @Before
    public void initialize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().initialize(activity, "app-1");
        await(() -> "1".equals(TGSDK.getInstance().getAppStatus()));
    }

    static void await(java.util.concurrent.Callable<Boolean> condition) {
        MainLooperWait.until(10000, condition);
    }

    private static String newEmail() {
        return "reader" + (++accounts) + "@example.com";
    }

    private static AccountInfo register(String email) {
        Outcome outcome = new Outcome();
        TGSDK.getInstance().register(email, PASSWORD, outcome);
        return outcome.await().account.get();
    }

    private static Outcome login(String email, String password) {
        Outcome outcome = new Outcome();
        TGSDK.getInstance().login(email, password, outcome);
        return outcome.await();
    }

    @Test
    public void initializeLoadsTheAppDetails() {
        // the SDK loads its details once per process, maybe from another test class's stand-in
        assertTrue(SessionData.getInstance().getFanPageUrl().matches("http://localhost:\\d+/fanpage.html"));
        assertTrue(SessionData.getInstance().isFanPageEnabled());
    }

    @Test
    public void registerLogsTheNewAccountInAndRemembersIt() throws Exception {
        String email = newEmail();
        AccountInfo account = register(email);
        // The new account comes back with the email as its name and is placed first in the stored
        // account list.
        assertEquals(email, account.name);
        assertEquals(AccountInfo.PLATFORM_TG, account.type);
        assertFalse(account.id.isEmpty());
        assertEquals(email, LocalStorage.getAccountList().getJSONObject(0).getString("username"));

        Outcome again = new Outcome();
        // Registering the same email a second time fails with 1000008.
        TGSDK.getInstance().register(email, PASSWORD, again);
        assertEquals(1000008, again.await().code.get());
    }

    @Test
    public void emailLoginGivesTheAccount() {
        String email = newEmail();
        String id = register(email).id;
        // Logging out first makes the following login a fresh one, which must return the
        // registration's id and a non-empty token.
        TGSDK.getInstance().logout();

        AccountInfo account = login(email, PASSWORD).account.get();
        assertEquals(email, account.name);
        assertEquals(id, account.id);
        assertFalse(account.token.isEmpty());
        assertTrue(TGSDK.getInstance().isSdkReady());
    }

    @Test
    public void loginFailsWithTheSdkErrorCodes() {
        String email = newEmail();
        register(email);
        // A wrong password gives 1000007, and an email never registered gives 1000009.
        assertEquals(1000007, login(email, "wrong12").code.get());
        assertEquals(1000009, login(newEmail(), PASSWORD).code.get());
        // checked locally, before anything is sent
        assertEquals(1000003, login("not-an-email", PASSWORD).code.get());
        // A three-character password and the seven-character abc-123 are turned down with
        // different codes, 1000013 and 1000004.
        assertEquals(1000013, login(email, "abc").code.get());
        assertEquals(1000004, login(email, "abc-123").code.get());
    }

    @Test
    public void forgotPasswordChecksTheAccount() {
        String email = newEmail();
        register(email);
        Outcome sent = new Outcome();
        TGSDK.getInstance().forgotPassword(email, sent);
        assertEquals(0, sent.await().code.get());

        Outcome unknown = new Outcome();
        TGSDK.getInstance().forgotPassword(newEmail(), unknown);
        // An email never registered gets 1000009, the same code login gives for it.
        assertEquals(1000009, unknown.await().code.get());
    }

    @Test
    public void autoLoginUsesTheLastStoredUser() {
        Outcome none = new Outcome();
        // Asked before this test stores any user, autoLogin fails with 1000014.
        TGSDK.getInstance().autoLogin(none);
        assertEquals(1000014, none.await().code.get());

        String email = newEmail();
        register(email);
        Outcome auto = new Outcome();
        TGSDK.getInstance().autoLogin(auto);
        // After register, the newly stored user is the one auto-logged in.
        assertEquals(email, auto.await().account.get().name);
    }

    @Test
    public void autoLoginAskedBeforeTheAppDetailsLoadIsAnsweredWhetherTheyFailOrLoad() throws Exception {
        TGSDK.getInstance().release();
        // Pointing at /down makes the app details load fail for the initialize below.
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url() + "/down");
        // the game starts the SDK off the main thread, and asks for the auto login while it starts
        Thread start = new Thread(() -> TGSDK.getInstance().initialize(TGSDK.getInstance().getUiActivity(), "app-1"));
        start.start();
        // join ensures initialize has returned before autoLogin is asked, though the details load
        // may still be pending.
        start.join();
        Outcome pending = new Outcome();
        TGSDK.getInstance().autoLogin(pending);
        // The pending request is answered with 1000000 once the load fails, not left waiting.
        assertEquals(1000000, pending.await().code.get());

        // the details load once the platform answers; no user is stored after release()
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url());
        Outcome auto = new Outcome();
        TGSDK.getInstance().autoLogin(auto);
        assertEquals(1000014, auto.await().code.get());
    }

    @Test
    public void aFailedFacebookStepOfTheAutoLoginAnswersTheAutoLogin() {
        Outcome auto = new Outcome();
        // Set directly, so the Facebook step answers through the auto-login callback without a
        // full autoLogin call.
        TGSDK.getInstance().setAutoLoginCallback(auto);
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url() + "/down");
        FacebookManager.getInstance().login(TGSDK.getInstance().facebookAutoLoginListener);
        // The failure arrives as 1000014, and isAutoLoginRequested goes back to false.
        assertEquals(1000014, auto.await().code.get());
        assertFalse(TGSDK.getInstance().isAutoLoginRequested());
        // Restores the working url for the tests that follow.
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url());
    }

    @Test
    public void guestLoginSignsInWithoutJoiningTheAccountList() throws Exception {
        // Runs the account module's loginByGuest command synchronously through CommandCenter
        // rather than through TGSDK.
        CommandResult result = CommandCenter.getInstance().executeSync(new Command("ITGAccountModule", "loginByGuest"));
        assertEquals(CommandResult.Type.Success, result.getType());
        assertTrue(TGSDK.getInstance().getUserName().startsWith("guest_"));
        assertFalse(TGSDK.getInstance().getUserId().isEmpty());

        // Saved as the last login user with type GUEST, yet the account list stays empty.
        LocalStorage.saveAccount();
        assertEquals("GUEST", LocalStorage.getLastLoginUser().getString("platformtype"));
        assertEquals(0, LocalStorage.getAccountList().length());
    }

    @Test
    public void logoutClearsTheSessionAndTheStoredUser() throws Exception {
        register(newEmail());
        TGSDK.getInstance().logout();
        assertFalse(TGSDK.getInstance().isSdkReady());
        assertEquals("", TGSDK.getInstance().getUserId());
        assertNull(SessionData.getInstance().getLoginInfo());
        // getLastLoginUser now returns an object with no keys.
        assertEquals(0, LocalStorage.getLastLoginUser().length());
    }

    @Test
    public void gameInfoIsReportedForTheSignedInUser() {
        String id = register(newEmail()).id;
        TGSDK.getInstance().sendGameInfo("role-7", "Hero", "s1", "Server One", "Game");
        // The report is sent in the background, so the test polls until the server holds one.
        await(() -> !server.reports().isEmpty());
        JsonObject report = server.reports().get(0);
        assertEquals("/api/user/userDataAcquisition", report.get("path").getAsString());
        // The report carries the registered user's id alongside the role and server name given to
        // sendGameInfo.
        assertEquals(id, report.get("userId").getAsString());
        assertEquals("role-7", report.get("roleId").getAsString());
        assertEquals("Server One", report.get("serverName").getAsString());
    }

    @Test
    public void accountListKeepsTenNewestAndOneFacebookEntry() throws Exception {
        // Twelve TGAME saves with times 1000 to 1011, two FACEBOOK saves at 1020 and 1021, then a
        // GUEST save at 1022.
        for (int i = 0; i < 12; i++) {
            saveLogin("TGAME", "user" + i + "@example.com", i);
        }
        saveLogin("FACEBOOK", "fb-a", 20);
        saveLogin("FACEBOOK", "fb-b", 21);
        saveLogin("GUEST", "guest_x", 22);

        assertEquals(10, LocalStorage.getAccountList().length());
        JSONObject newest = LocalStorage.getAccountList().getJSONObject(0);
        assertEquals("fb-b", newest.getString("username"));
        assertEquals("user11@example.com", LocalStorage.getAccountList().getJSONObject(1).getString("username"));
        assertEquals("guest_x", LocalStorage.getLastLoginUser().getString("username"));

        assertTrue(LocalStorage.shouldShowUserTerms());
        // The terms prompt keeps showing until setUserTermsAccepted is called.
        LocalStorage.setUserTermsAccepted();
        assertFalse(LocalStorage.shouldShowUserTerms());
    }

    private static void saveLogin(String type, String username, long time) throws Exception {
        JSONObject info = new JSONObject();
        info.put("username", username);
        info.put("platformtype", type);
        // Stored as a string; 1000 + time keeps the entries' order equal to the order of the time
        // arguments.
        info.put("loginTime", String.valueOf(1000 + time));
        SessionData.getInstance().setLoginInfo(info);
        LocalStorage.saveAccount();
    }
}
