/*
 * Wraps the Facebook SDK for the game SDK. init sets up the Facebook SDK and a CallbackManager,
 * and login(FacebookLoginCallback) attaches a result handler to that manager. The Command-based
 * methods pass login and detail lookups to ITGAccountModule through CommandCenter. Sharing and
 * invites each fill an Intent for one of three UI activities and start it from TGSDK's app
 * context, with a shareType extra choosing the share mode. A photo share hands its Bitmap over
 * through the singleton's shareImage field rather than through the Intent.
 */
package com.ixsatix.olsdk.v3.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareHashtag;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.ui.TGFacebookAppInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGFacebookInviteActivity;
import com.ixsatix.olsdk.v3.ui.TGFacebookShareActivity;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TgLogger;

public class FacebookManager {
    private final static TgLogger LOG = new TgLogger(FacebookManager.class);

    /**
     * Created eagerly when the class loads, but the Facebook SDK is not set up until init() is
     * called.
     */
    private static FacebookManager instance = new FacebookManager();

    /**
     * Stays null until init(), so getCallbackManager and login(FacebookLoginCallback) depend on
     * init having run first.
     */
    private CallbackManager callbackManager;

    public static FacebookManager getInstance() {
        return instance;
    }

    private Bitmap shareImage;
    private ShareHashtag shareHashtag;

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Uses the application context of TGSDK's UI activity, and Facebook debug mode follows TGSDK's
     * debug flag.
     */
    public void init() {
        FacebookSdk.sdkInitialize(TGSDK.getInstance().getUiActivity().getApplicationContext());
        FacebookSdk.setIsDebugEnabled(TGSDK.getInstance().isDebugEnabled());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * callback may be null. On cancel, the current access token is set to null before the callback runs.
     * On error, the exception is not passed on.
     */
    public void login(final FacebookLoginCallback callback) {
        // This only registers the result handler on callbackManager; nothing in this method starts
        // a login.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(LoginResult loginResult) {
                LOG.info("FB LoginManager onSuccess").print();
                // The new token is made current and a profile fetch is requested before the
                // caller's callback runs.
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                Profile.fetchProfileForCurrentAccessToken();
                System.out.println(" AssetsToken : " + loginResult.getAccessToken().toString());
                if (callback != null) {
                    callback.onSuccess(loginResult.getAccessToken());
                }
            }

            @Override public void onCancel() {
                AccessToken.setCurrentAccessToken((AccessToken) null);
                Profile.fetchProfileForCurrentAccessToken();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override public void onError(FacebookException e) {
                if (callback != null) {
                    callback.onError();
                }

            }
        });
    }

    /**
     * Sends the token as the argument of a getFacebookDetails command to ITGAccountModule, and the
     * outcome reaches listener through CommandCenter.
     */
    public void fetchDetails(AccessToken token, Command.Callback listener) {
        Command command = new Command("ITGAccountModule", "getFacebookDetails", token);
        command.setCallback(listener);
        CommandCenter.getInstance().execute(command);
    }

    /**
     * Unlike the other login overload, this does not use LoginManager: it sends an argument-free
     * loginByFacebook command.
     */
    public void login(Command.Callback listener) {
        Command command = new Command("ITGAccountModule", "loginByFacebook");
        command.setCallback(listener);
        CommandCenter.getInstance().execute(command);
    }

    public void loginWithCurrentToken(Command.Callback listener) {
        // Whatever getCurrentAccessToken() returns is passed on unchecked, null included.
        AccessToken token = AccessToken.getCurrentAccessToken();
        fetchDetails(token, listener);
    }

    /**
     * Returns null when there is no profile or it has no name.
     */
    public String getProfileName() {
        String name = null;
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            if (profile.getName() != null) {
                name = profile.getName();
            }
        }
        return name;
    }

    /**
     * Handler used by login(FacebookLoginCallback); onSuccess receives the AccessToken from the
     * login result.
     */
    public interface FacebookLoginCallback {
        void onSuccess(AccessToken token);

        void onCancel();

        void onError();
    }

    @Deprecated
    public void shareDeprecated(String name, String caption, String description, Bitmap image, String link, String quote, String appId, String appName) {
    }

    /**
     * 分享open graph。
     */
    public void shareOpenGraph(String actionType, String objectName, String image, String message, String place, String link) {
        // The parameter names differ from the extra keys: objectName goes in objectType, message
        // in title, place in description and the image string in picture. shareType "openGraph"
        // selects this mode in TGFacebookShareActivity.
        Intent intent = new Intent(TGSDK.getInstance().getAppContext(), TGFacebookShareActivity.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("objectType", objectName);
        intent.putExtra("picture", image);
        intent.putExtra("title", message);
        intent.putExtra("description", place);
        intent.putExtra("link", link);
        intent.putExtra("shareType", "openGraph");
        TGSDK.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * 分享Link
     */
    public void shareLink(String link, String quote, String hashTag) {
        // The hashtag is passed as a plain string, and shareType "shareLink" selects this mode.
        Intent intent = new Intent(TGSDK.getInstance().getAppContext(), TGFacebookShareActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("quote", quote);
        intent.putExtra("hashtag", hashTag);
        intent.putExtra("shareType", "shareLink");
        TGSDK.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * 分享图片。
     */
    public void sharePhoto(Bitmap image) {
        // The Bitmap is not placed in the Intent; it is kept on the singleton, so the share
        // activity has to fetch it with getShareImage. It stays referenced until the next
        // sharePhoto or setShareImage call.
        getInstance().setShareImage(image);
        Intent intent = new Intent(TGSDK.getInstance().getAppContext(), TGFacebookShareActivity.class);
        intent.putExtra("shareType", "shareBitmap");
        TGSDK.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * 邀请FB好友。
     */
    public void invite() {
        Intent intent = new Intent(TGSDK.getInstance().getAppContext(), TGFacebookInviteActivity.class);
        // The server name is sent as the title and the invite message as the message.
        intent.putExtra("title", SessionData.getInstance().getServerName());
        intent.putExtra("message", SessionData.getInstance().getInviteMessage());
        TGSDK.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * 邀请段的展示。
     */
    public void appInvite(String appLinkUrl, String previewImageUrl, Boolean isMessage) {
        // Opens TGFacebookAppInviteActivity, with the link and preview image URL sent as extras.
        Intent intent = new Intent(TGSDK.getInstance().getAppContext(), TGFacebookAppInviteActivity.class);
        // ismessage is added only when isMessage is true, so null and false look the same.
        intent.putExtra("appLinkUrl", appLinkUrl);
        intent.putExtra("previewImgUrl", previewImageUrl);
        if (isMessage != null && isMessage) {
            intent.putExtra("ismessage", isMessage);
        }
        TGSDK.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * Builds the same extras as appInvite, but the Intent is created against the given activity;
     * it is still started through TGSDK's app context.
     */
    public void appInviteFromActivity(Activity activity, String appLinkUrl, String previewImageUrl, Boolean isMessage) {
        Intent intent = new Intent(activity, TGFacebookAppInviteActivity.class);
        intent.putExtra("appLinkUrl", appLinkUrl);
        intent.putExtra("previewImgUrl", previewImageUrl);
        if (isMessage != null && isMessage) {
            intent.putExtra("ismessage", isMessage);
        }
        TGSDK.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * Holds the image handed over from sharePhoto; it is null until a photo share or setShareImage
     * sets it.
     */
    public Bitmap getShareImage() {
        return shareImage;
    }

    public void setShareImage(Bitmap shareImage) {
        this.shareImage = shareImage;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public void setShareHashtag(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

}
