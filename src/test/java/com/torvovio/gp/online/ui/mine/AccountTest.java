/*
 * Drives the login, register, mine tab, profile, settings, bill and feedback screens through
 * Robolectric against the local servers that AccountServers starts. Assertions look at views,
 * toasts, started intents and what the server stores. Helpers fill the forms: login fills and
 * submits the login screen, and pickFromGallery runs the avatar chooser through a content provider
 * registered here. Each test relies on the base class to start logged out and to destroy the
 * activities it opened. Server-backed steps finish off the main thread, so their results are
 * awaited rather than asserted at once.
 */
package com.torvovio.gp.online.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.model.AccountInfo;
import com.ixsatix.olsdk.v3.ui.TGFacebookTransparentActivity;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.ui.AppServers;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.login.view.RegisterActivity;
import com.torvovio.gp.online.ui.main.mine.MineFragment;
import com.torvovio.gp.online.ui.mine.bill.BillActivity;
import com.torvovio.gp.online.ui.mine.suggest.SuggestActivity;
import com.torvovio.gp.online.utils.PrefUtils;
import com.torvovio.stub.server.ContentServer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, the mine tab, profile, settings, bill and feedback against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountServers {

    /** The system's media store as a gallery's content:// Uri reaches it: the picture's path and its bytes. */
    public static class MediaStore extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself. pickFromGallery sets it before
         * registering the provider, and query throws if it is still null.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row holding the file path, whatever the Uri or selection. The row has a
            // single value, so the caller's projection has to name exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the real file read-only, so the app reads the PNG that pickFromGallery wrote.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports PNG, which matches the only file this provider serves.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Reads resource strings from the application, so expected texts follow the app's resources.
     */
    private static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Opens a new LoginActivity on each call and submits the form. Earlier activities stay in the
     * tracked list until the after-hook.
     */
    private static LoginActivity login(String email, String password) {
        LoginActivity activity = open(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        click(activity.findViewById(R.id.login));
        return activity;
    }

    /** The tip the error ViewStub turned into, or null before the first error. */
    private static String tip(Activity activity) {
        // Walks from the content view to the form, its first child, and then to the form's second
        // child. That slot holds the tip TextView only after the stub has inflated.
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View tip = form.getChildAt(1);
        // EditText is excluded because it subclasses TextView; otherwise the input occupying that
        // slot would be read as a tip.
        return tip instanceof TextView && !(tip instanceof EditText) ? ((TextView) tip).getText().toString() : null;
    }

    @Test
    public void loginChecksTheFieldsInOrderAndShowsTheSdkErrors() {
        // Shows the order of the checks: empty field first, then the email format, then a
        // four-character password. All three are caught before any server call.
        assertEquals(string(R.string.error_empty), tip(login("", PASSWORD)));
        assertEquals(string(R.string.error_email_format), tip(login("reader", PASSWORD)));
        assertEquals(string(R.string.error_pwd_length), tip(login("a@example.com", "abcd")));

        // Creates a real account, so the wrong-password and unknown-account answers both come from
        // the server.
        signIn();
        String email = UserRepository.getInstance().getUserInfo().getName();
        UserRepository.getInstance().logout();
        LoginActivity wrong = login(email, "wrong12");
        // Awaited because the SDK reports the failure asynchronously.
        await(() -> string(R.string.login_failed_username_pwd_unmatched).equals(tip(wrong)));
        LoginActivity unknown = login(newEmail(), PASSWORD);
        await(() -> string(R.string.login_failed_username_unexists).equals(tip(unknown)));
        assertFalse(UserRepository.getInstance().isLoginIn());
    }

    @Test
    public void registerThenLoginEndOnTheUserAndALoginAfterACancelStillReports() {
        String email = newEmail();
        RegisterActivity register = open(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.email)).setText(email);
        ((EditText) register.findViewById(R.id.password)).setText(PASSWORD);
        click(register.findViewById(R.id.register));
        await(register::isFinishing);
        assertEquals(email, UserRepository.getInstance().getUserInfo().getName());

        // Runs two rounds, so the second login follows one whose dialog was dismissed and must
        // still toast success and sign in.
        for (int i = 0; i < 2; i++) {
            // the first login's dismissed progress dialog cancels through UserRepository.cancel()
            UserRepository.getInstance().logout();
            LoginActivity activity = login(email, PASSWORD);
            await(activity::isFinishing);
            assertEquals(string(R.string.login_success), ShadowToast.getTextOfLatestToast());
            assertTrue(UserRepository.getInstance().isLoginIn());
        }

        // Uses a fresh activity because the earlier login screens have finished.
        LoginActivity links = open(LoginActivity.class);
        click(links.findViewById(R.id.registerText));
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(links).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookLoginOpensFacebookAndItsAnswerSignsIn() {
        LoginActivity activity = open(LoginActivity.class);
        click(activity.findViewById(R.id.facebookLogin));
        // A one-element array lets the lambda hand the started intent out of the await.
        Intent[] started = new Intent[1];
        // the SDK call runs on an io thread
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(TGFacebookTransparentActivity.class.getName(), started[0].getComponent().getClassName());

        AccountInfo answer = new AccountInfo();
        // newEmail makes the id unique, so each run signs in as a new account.
        answer.id = "fb-" + newEmail();
        answer.token = "token";
        answer.name = "Kim Facebook";
        answer.type = AccountInfo.PLATFORM_FB;
        // Calls the callback the SDK holds, as the login screen it started would on success.
        TGSDK.getInstance().getFacebookLoginCallback().onSuccess(answer);
        await(activity::isFinishing);
        assertEquals("Kim Facebook", UserRepository.getInstance().getUserInfo().getName());
    }

    @Test
    public void mineTabShowsTheUserOrTheSignedOutStateAndOpensItsPages() {
        AppCompatActivity host = open(AppCompatActivity.class);
        // commitNow attaches the fragment at once, so its views exist for the lookup that follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        TextView name = host.findViewById(R.id.username);
        assertEquals(string(R.string.unlogin), name.getText().toString());
        click(host.findViewById(R.id.suggest));
        // While signed out, the feedback entry opens login instead of the feedback screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        signIn();
        // The name view updates through a listener on the main looper, so the change is awaited.
        await(() -> name.getText().toString().equals(UserRepository.getInstance().getUserInfo().getName()));
        click(host.findViewById(R.id.headImage));
        assertEquals(PersonSetActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(host.findViewById(R.id.suggest));
        assertEquals(SuggestActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        UserRepository.getInstance().logout();
        // Logging out must turn the label back to the signed-out text through the same listener.
        await(() -> name.getText().toString().equals(string(R.string.unlogin)));
    }

    /** Picks a 40 x 20 picture that the gallery hands back as a content:// Uri; returns the crop screen's intent. */
    private static Intent pickFromGallery(PersonSetActivity activity) throws Exception {
        // Writes real PNG bytes with ImageIO: a black picture 40 pixels wide and 20 high.
        File picked = new File(activity.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picked);
        ShadowActivity shadow = shadowOf(activity);
        click(activity.findViewById(R.id.img_head));
        // Item 1 of the chooser dialog is the one that starts the gallery.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        // Set before the result is delivered, because the app reads the Uri through the provider
        // only when it receives the result.
        MediaStore.picture = picked;
        // Registers the provider under the authority "media", which the Uri below uses.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        Uri content = Uri.parse("content://media/external/images/media/1");
        // Returning a content Uri makes the app resolve it through MediaStore and go on to start
        // the crop screen.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(content));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    @Test
    public void profileSavesTheNicknameAndTheCroppedAvatarOnTheServer() throws Exception {
        signIn();
        UserInfo user = UserRepository.getInstance().getUserInfo();
        String email = user.getName();
        PersonSetActivity activity = open(PersonSetActivity.class);
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("Kim Lee of the Copper Lamp");
        click(activity.findViewById(R.id.linear_sex));
        // Picks item 2; the reload at the end expects gender 2 from the server.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals(activity.getResources().getStringArray(R.array.me_select_sex)[2],
                ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());

        ShadowActivity shadow = shadowOf(activity);
        Intent crop = pickFromGallery(activity);
        // Only create() is run; the result the crop screen sets there is handed back unchanged to
        // the profile screen.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        assertEquals(3, shadowOf(cropper).getResultCode());
        shadow.receiveResult(crop, 3, shadowOf(cropper).getResultIntent());

        click(activity.findViewById(R.id.tv_title_right));
        // The save is complete once the avatar points at the server's avatars path.
        await(() -> user.getAvatar() != null && user.getAvatar().contains("/files/avatars/"));
        assertEquals("Kim Lee of the Copper Lamp", user.getName());

        // Fetching the URL shows that the server both stored the upload and serves it.
        try (InputStream in = new URL(user.getAvatar()).openStream()) {
            assertTrue(in.read() >= 0);
        }
        UserRepository.getInstance().logout();
        // Logs in again so the checked values come from the server rather than the in-memory user.
        UserRepository.getInstance().login(email, PASSWORD);
        await(() -> UserRepository.getInstance().isLoginIn());
        assertEquals("Kim Lee of the Copper Lamp", UserRepository.getInstance().getUserInfo().getName());
        assertEquals(2, UserRepository.getInstance().getUserInfo().getGender().intValue());
        assertEquals(user.getAvatar(), UserRepository.getInstance().getUserInfo().getAvatar());
    }

    @Test
    public void aUserWithoutAvatarSavesTheProfileAndACancelledCropKeepsTheAvatar() throws Exception {
        signIn();
        UserInfo user = UserRepository.getInstance().getUserInfo();
        // a server that sends no avatar
        user.setAvatar(null);
        PersonSetActivity activity = open(PersonSetActivity.class);
        // A cancelled crop leaves no file, so the save below must go through without an avatar.
        shadowOf(activity).receiveResult(pickFromGallery(activity), Activity.RESULT_CANCELED, null);
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("Kim Lee");
        click(activity.findViewById(R.id.tv_title_right));
        await(() -> "Kim Lee".equals(user.getName()));
        // Nothing was uploaded, so the avatar stays null instead of being set to something else.
        assertNull(user.getAvatar());
    }

    @Test
    public void aPhotoTakenWhileTheProfileWasRecreatedIsCroppedAndCanBeRetaken() {
        signIn();
        // Grants the camera permission so the camera item can start its capture intent in this
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Built through track so the after-hook destroys whichever instance the controller holds
        // after the recreate.
        ActivityController<PersonSetActivity> controller = track(Robolectric.buildActivity(PersonSetActivity.class).setup());
        click(controller.get().findViewById(R.id.img_head));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, AppServers.nextStarted(controller.get()).getAction());

        // The result reaches the recreated instance, so the crop starts only if the capture's
        // state outlived the old activity.
        PersonSetActivity activity = controller.recreate().get();
        shadowOf(activity).callOnActivityResult(PersonSetActivity.REQUEST_CODE_CAMERA, Activity.RESULT_OK, null);
        assertEquals(UCropActivity.class.getName(), AppServers.nextStarted(activity).getComponent().getClassName());
        // the crop screen asks for another shot
        shadowOf(activity).callOnActivityResult(69, 4, new Intent().putExtra("com.yalantis.ucrop.PHOTO_SOURCE", 1));
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, AppServers.nextStarted(activity).getAction());
    }

    @Test
    public void settingsLeftBeforeTheCacheSizeIsKnownDropIt() {
        List<Throwable> errors = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected instead of thrown, so the
        // assertion at the end can see them.
        RxJavaPlugins.setErrorHandler(errors::add);
        // the size is worked out at once; its answer waits on the main looper
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            // Destroys the activity straight after create, before the posted size answer has run.
            Robolectric.buildActivity(SetActivity.class).create().destroy();
            // Runs that answer after the destroy; any error it raises lands in errors.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset in finally so neither handler leaks into other tests.
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void settingsKeepTheWifiSwitchShowTheCacheAndLogOut() {
        signIn();
        SetActivity activity = open(SetActivity.class);
        // The cache size text ends in MB once it has been computed.
        await(() -> ((TextView) activity.findViewById(R.id.tv_cache_size)).getText().toString().endsWith("MB"));
        click(activity.findViewById(R.id.sw_wifi));
        // Checked right after the click: the switch stores the preference without any await.
        assertTrue(PrefUtils.getValue(activity, "sp_key_wifi_load", false));
        click(activity.findViewById(R.id.tv_help));
        assertEquals("file:///android_asset/help_center.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));

        // Logout and finishing are checked at once, with no await, so they happen on the click
        // itself.
        click(activity.findViewById(R.id.tv_logout));
        assertFalse(UserRepository.getInstance().isLoginIn());
        assertTrue(activity.isFinishing());
    }

    /**
     * Pays through the API and blocks for the answer. The manga id is chapterId / 100, so chapter
     * 103 belongs to manga 1.
     */
    private static void buyChapter(int chapterId) {
        PayRequest pay = new PayRequest();
        pay.setUser_id(UserRepository.getInstance().getUserInfo().getId());
        pay.setManga_id(chapterId / 100);
        pay.setChapter_ids(new int[]{chapterId});
        pay.setPay_type("read");
        ApiClient.getInstance().createService(PaymentApi.class).payChapter(pay).blockingFirst();
    }

    @Test
    public void billListsChapterPurchasesAndPullingDownReloadsIt() {
        signIn();
        // Adds credits first so the chapter purchase can be paid.
        AppServers.buyCredits();
        buyChapter(103);

        BillActivity activity = open(BillActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        TextView title = list.getChildAt(0).findViewById(R.id.title_text);
        // The first row is the chapter 103 purchase, formatted with the app's own resource string.
        assertEquals(activity.getString(R.string.purchase_manga_cost, "Sky Harbour", 3), title.getText().toString());

        buyChapter(104);
        // Counted before the pull, so the reload must add exactly the one new purchase.
        int before = list.getAdapter().getItemCount();
        pullDown(activity.findViewById(R.id.smartRefreshLayout));
        await(() -> list.getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void aUserTheServerNoLongerKnowsIsToldTheSessionExpiredAndSentToLogin() throws Exception {
        signIn();
        // the content server restarted and lost its users
        String url = ApiClient.getBaseUrl();
        // A fresh server with no accounts, so the signed-in token is unknown to it.
        ContentServer restarted = ContentServer.start(0);
        ApiClient.setBaseUrl(restarted.getBaseUrl());
        try {
            open(BillActivity.class);
            await(() -> string(R.string.token_invalid).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restored in finally so later tests reach the shared server again.
            ApiClient.setBaseUrl(url);
            restarted.stop();
        }
    }

    @Test
    public void feedbackCountsItsCharactersAndSendsOnlyText() {
        signIn();
        SuggestActivity activity = open(SuggestActivity.class);
        // With no text, sending shows a prompt and the screen stays open.
        click(activity.findViewById(R.id.tv_title_right));
        assertEquals(string(R.string.suggestion_text1), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_suggest)).setText("More airships");
        // "More airships" has 13 characters, so the counter reads 13 of 500 as soon as the text is
        // set.
        assertEquals("13/500", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        click(activity.findViewById(R.id.tv_title_right));
        await(activity::isFinishing);
        assertEquals(string(R.string.suggestion_toast_success), ShadowToast.getTextOfLatestToast());
    }
}
