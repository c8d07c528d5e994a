/*
 * Tests the login, register and forgot-password screens, and the saved-account list, as the SDK
 * opens them, using the host activity and helpers of SdkScreenTest. Each test opens a screen
 * through TGSDK.handler or loginWithCallback, fills in the fields, and clicks. It then waits for
 * isSdkReady or a dialog and compares the dialog's text with string resources. Moves between
 * screens are checked with started(host, ...), and the screen being left is expected to finish.
 * Accounts are registered with fresh names so that tests sharing the server do not collide.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.listener.ShareListener;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.SessionData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK's login, register and forgot-password screens, opened the way TGSDK opens them. */
public class LoginScreensTest extends SdkScreenTest {

    /**
     * Sending message 1 to TGSDK.handler and idling is what makes the host start TGLoginActivity
     * here.
     */
    private TGLoginActivity openLogin() {
        TGSDK.handler.sendEmptyMessage(1);
        idle();
        return started(host, TGLoginActivity.class);
    }

    /**
     * Resolves a resource id to text, so the assertions follow whatever the resources say.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void emptyNameShowsTheMessageAndSendsNothing() {
        TGLoginActivity login = openLogin();
        ((EditText) login.findViewById(ResourceIds.Id.passwordET)).setText("secret1");
        login.findViewById(ResourceIds.Id.loginBtn).performClick();
        idle();
        assertEquals(text(DialogUtils.USERNAME_EMPTY_MSG), dialogText());
        // Still not signed in after the rejected click.
        assertFalse(TGSDK.getInstance().isSdkReady());
        assertFalse(login.isFinishing());
        // No LoadingDialog among the shown dialogs proves that no request was started.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a request was started", shown instanceof LoadingDialog);
        }
    }

    @Test
    public void loginWithNameAndPasswordSignsIn() {
        String name = registerAccount("secret1");
        TGLoginActivity login = openLogin();
        ((EditText) login.findViewById(ResourceIds.Id.usernameET)).setText(name);
        ((EditText) login.findViewById(ResourceIds.Id.passwordET)).setText("secret1");
        // With both fields filled in, the button must be enabled before it is clicked.
        assertTrue(login.findViewById(ResourceIds.Id.loginBtn).isEnabled());
        login.findViewById(ResourceIds.Id.loginBtn).performClick();
        // Sign-in is asynchronous, so the test waits for it before checking the user name and that
        // the screen finished.
        await(() -> TGSDK.getInstance().isSdkReady());
        assertEquals(name, TGSDK.getInstance().getUserName());
        assertTrue(login.isFinishing());
    }

    /**
     * Opens the login screen, submits the name and password, and returns once the SDK is ready.
     */
    private TGLoginActivity signIn(String name, String password) {
        TGLoginActivity login = openLogin();
        ((EditText) login.findViewById(ResourceIds.Id.usernameET)).setText(name);
        ((EditText) login.findViewById(ResourceIds.Id.passwordET)).setText(password);
        login.findViewById(ResourceIds.Id.loginBtn).performClick();
        await(() -> TGSDK.getInstance().isSdkReady());
        return login;
    }

    @Test
    public void aSavedAccountIsPickedOrDeleted() throws Exception {
        String kept = registerAccount("secret1");
        String dropped = registerAccount("secret2");
        // Each sign-in saves its account, and logging out in between leaves both accounts in the
        // list.
        signIn(kept, "secret1");
        TGSDK.getInstance().logout();
        signIn(dropped, "secret2");
        TGSDK.getInstance().logout();

        List<String> told = new ArrayList<>();
        TGLoginActivity login = gameLogin(told);
        LinearLayout list = (LinearLayout) login.findViewById(ResourceIds.Id.accountsLL);
        // Two rows, one for each saved account.
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, login.findViewById(ResourceIds.Id.moreImgBtn).getVisibility());
        // opened with the arrow before any field is touched
        login.findViewById(ResourceIds.Id.moreImgBtn).performClick();

        // The account signed in last is the first row.
        View droppedCell = list.getChildAt(0);
        assertEquals(dropped, ((TextView) droppedCell.findViewById(ResourceIds.Id.accountCellTV)).getText().toString());
        droppedCell.findViewById(ResourceIds.Id.accountCellDelete).performClick();
        idle();
        assertEquals(text(DialogUtils.DELETE_ACCOUNT_MSG), dialogText());
        // Confirming removes the row from the screen and the account from LocalStorage.
        confirmDialog();
        assertEquals(1, list.getChildCount());
        assertEquals(1, LocalStorage.getAccountList().length());

        // Tapping a saved account signs in with no password typed.
        list.getChildAt(0).findViewById(ResourceIds.Id.accountCellTV).performClick();
        await(() -> !told.isEmpty());
        // Exactly one greeting, "Hello." followed by the kept name.
        assertEquals(Collections.singletonList("Hello." + kept), told);
        assertTrue(TGSDK.getInstance().isSdkReady());
        assertTrue(login.isFinishing());
    }

    /** The game asks for a login past the terms, ads and notice already seen; told gets each greeting the game is told of. */
    private TGLoginActivity gameLogin(List<String> told) {
        // With the terms, ads and notice marked as seen, loginWithCallback goes straight to the
        // login screen.
        LocalStorage.setUserTermsAccepted();
        LocalStorage.markAdsShown();
        LocalStorage.markDashboardShown();
        // Only onResult records anything; it reads the greeting from the SDK's UI activity at the
        // moment it is called.
        TGSDK.getInstance().loginWithCallback(new ShareListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onResult(String userId, String password) {
                // greeted first (the SDK keeps this callback for later tests, on their own screens)
                told.add(((TextView) TGSDK.getInstance().getUiActivity().findViewById(ResourceIds.Id.helloTV)).getText().toString());
            }

            @Override
            public void onClose() {
            }
        });
        // Runs the posted work, then returns the login screen that the host started.
        idle();
        return started(host, TGLoginActivity.class);
    }

    @Test
    public void aRememberedFacebookAccountPickedAfterALogoutLogsInWithFacebookAgain() throws Exception {
        // a Facebook login left its account in the list; the logout cleared Facebook's token
        SessionData.getInstance().setLoginInfo(new JSONObject().put("username", "fb_kim")
                .put("platformtype", ContextConfigure.TGLoginType.FACEBOOK.getType()));
        // Saves the login info just set, so the list holds a Facebook row named fb_kim.
        LocalStorage.saveAccount();
        TGSDK.getInstance().logout();

        List<String> told = new ArrayList<>();
        TGLoginActivity login = gameLogin(told);
        ((LinearLayout) login.findViewById(ResourceIds.Id.accountsLL)).getChildAt(0)
                .findViewById(ResourceIds.Id.accountCellTV).performClick();
        idle();
        // A Facebook row opens TGFacebookTransparentActivity instead of signing in with a
        // password.
        TGFacebookTransparentActivity facebook = started(host, TGFacebookTransparentActivity.class);

        // Facebook and its Graph service answered (kim): the screen signs in on the platform
        SessionData.getInstance().setFacebookUserId("kim");
        // The screen's commandListener is handed to FacebookManager.login, so the platform sign-in
        // runs as that screen handles it, with the Facebook user id set above.
        FacebookManager.getInstance().login(facebook.commandListener);
        await(() -> !told.isEmpty());
        assertEquals(Collections.singletonList("Hello.fb_kim"), told);
        assertTrue(TGSDK.getInstance().isSdkReady());
    }

    @Test
    public void guestPlaySignsInAfterTheTip() {
        TGLoginActivity login = openLogin();
        login.findViewById(ResourceIds.Id.guestBtn).performClick();
        // The login screen closes first and the tip appears afterwards, so the test waits for
        // both.
        await(() -> login.isFinishing() && shownDialog() != null);
        assertEquals(text(DialogUtils.GUEST_TIP_MSG), dialogText());
        // Playing as a guest does not sign in until the tip is confirmed.
        assertFalse(TGSDK.getInstance().isSdkReady());
        confirmDialog();
        assertTrue(TGSDK.getInstance().isSdkReady());
        // The guest account's name starts with "guest_".
        assertTrue(TGSDK.getInstance().getUserName().startsWith("guest_"));
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        TGLoginActivity login = openLogin();
        login.findViewById(ResourceIds.Id.registerTabBtn).performClick();
        idle();
        // Switching to the register tab closes the login screen.
        assertTrue(login.isFinishing());
        TGRegisterActivity register = started(host, TGRegisterActivity.class);
        // The shared counter gives every run a name that has not been used before.
        String name = "newreader" + (++accounts);
        ((EditText) register.findViewById(ResourceIds.Id.usernameET)).setText(name);
        ((EditText) register.findViewById(ResourceIds.Id.passwordET)).setText("secret1");
        ((EditText) register.findViewById(ResourceIds.Id.confirmET)).setText("secret1");
        register.findViewById(ResourceIds.Id.registerBtn).performClick();
        await(() -> shownDialog() != null);
        // The success message is a format string that takes the new name.
        assertEquals(register.getString(DialogUtils.REGISTER_SUCCESS_MSG, name), dialogText());
        confirmDialog();

        // Confirming reopens the login screen with the new name already filled in.
        TGLoginActivity again = started(host, TGLoginActivity.class);
        assertEquals(name, ((EditText) again.findViewById(ResourceIds.Id.usernameET)).getText().toString());
        again.findViewById(ResourceIds.Id.loginBtn).performClick();
        await(() -> TGSDK.getInstance().isSdkReady());
        assertEquals(name, TGSDK.getInstance().getUserName());
    }

    @Test
    public void forgotPasswordChecksNameAndEmail() {
        String name = registerAccount("secret1");
        TGLoginActivity login = openLogin();
        login.findViewById(ResourceIds.Id.forgotTV).performClick();
        idle();
        TGForgotActivity forgot = started(host, TGForgotActivity.class);
        ((EditText) forgot.findViewById(ResourceIds.Id.usernameET)).setText(name);
        ((EditText) forgot.findViewById(ResourceIds.Id.emailET)).setText("other@example.com");
        forgot.findViewById(ResourceIds.Id.findPassBtn).performClick();
        await(() -> shownDialog() != null);
        // the e-mail is not the one bound to that account
        assertEquals("用未绑定邮箱", dialogText());
        // Dismissed rather than confirmed, so the forgot screen stays open for a second try.
        shownDialog().dismiss();

        ((EditText) forgot.findViewById(ResourceIds.Id.emailET)).setText(name + "@example.com");
        forgot.findViewById(ResourceIds.Id.findPassBtn).performClick();
        // Waits for the success text itself, not just any dialog.
        await(() -> shownDialog() != null && text(DialogUtils.GET_PASS_SUCCESS_MSG).equals(dialogText()));
        confirmDialog();
        TGLoginActivity back = started(host, TGLoginActivity.class);
        // After confirming, the login screen opens with the account's name filled in.
        assertEquals(name, ((EditText) back.findViewById(ResourceIds.Id.usernameET)).getText().toString());
    }

    @Test
    public void aTouchBesideTheRegisterOrLoginPanelWithNoFieldFocusedClosesIt() {
        TGLoginActivity login = openLogin();
        login.findViewById(ResourceIds.Id.registerTabBtn).performClick();
        idle();
        TGRegisterActivity register = started(host, TGRegisterActivity.class);
        // in touch mode no field takes the focus until the user taps one
        register.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 310, 460, 0));
        idle();
        assertTrue(register.isFinishing());
        TGLoginActivity again = started(host, TGLoginActivity.class);
        // The same touch closes the login screen too.
        again.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 310, 460, 0));
        assertTrue(again.isFinishing());
    }
}
