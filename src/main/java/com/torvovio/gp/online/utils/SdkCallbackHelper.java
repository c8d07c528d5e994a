/*
 * Routes the main activity's lifecycle to the TGSDK singleton: start it and log in again, forward
 * activity results, and end its session.
 */
package com.torvovio.gp.online.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.repository.UserRepository;

/**
 * Joins the main screen to the login and payment SDK.
 */
public final class SdkCallbackHelper {

    private SdkCallbackHelper() {
    }

    /**
     * Starts the SDK on the activity (it needs one for its dialogs and payments), then logs the
     * last user in again.
     */
    public static void autoLoginSdk(Activity activity) {
        // The app id comes from the sdk_app_id string, and the SDK is initialized before the
        // repository's autoLogin runs.
        TGSDK.getInstance().initialize(activity, activity.getString(R.string.sdk_app_id));
        UserRepository.getInstance().autoLogin();
    }

    /**
     * Hands an activity result to the SDK: its payment and Facebook flows report through it.
     */
    public static void onSdkActivityResult(int requestCode, int resultCode, Intent data) {
        // Call this from the activity's onActivityResult, passing the values unchanged.
        TGSDK.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    public static void destroySession() {
        TGSDK.getInstance().onDestroy();
    }
}
