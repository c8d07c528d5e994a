/*
 * Runs a Facebook login and then signs in to the SDK account with the token it produces. A
 * FacebookLoginCallback is handed to FacebookManager before LoginManager starts the login. The
 * result comes back through onActivityResult, which forwards it to the shared callback manager. On
 * Facebook success, loginWithCurrentToken runs, and its success leads to a further
 * FacebookManager.login call with commandListener. Each failure path finishes the screen and posts
 * 113 to TGSDK's handler.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;

import java.util.Arrays;
import java.util.List;

/**
 * 用来处理facebook授权；
 */
public class TGFacebookTransparentActivity extends Activity {
    /**
     * Reference to this screen, passed to LoginManager as the activity that starts the login.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(ResourceIds.Style.translucent);
        activity = this;

        // These are the read permissions requested from Facebook in the login started at the end
        // of onCreate.
        List<String> permissions = Arrays.asList("public_profile", "email", "user_birthday");

        // Registered before logInWithReadPermissions so the callback is in place when the result
        // arrives through onActivityResult.
        FacebookManager.getInstance().login(new FacebookManager.FacebookLoginCallback() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                FacebookManager.getInstance().loginWithCurrentToken(new Command.Callback() {
                       @Override
                       public void onResult(CommandResult result) {
                          switch (result.getType()) {
                             case Success:
                                // A second FacebookManager login is made with commandListener; the
                                // final outcome is reported from there.
                                FacebookManager.getInstance().login(commandListener);
                                break;

                             case Failed:
                                // The screen is finished first, then 113 is posted to the SDK
                                // handler; cancel and error paths do the same.
                                finish();
                                TGSDK.getInstance().handler.sendEmptyMessage(113);
                                  break;
                           }
                        }
                             }
                );
              }

            @Override
            public void onCancel() {
                finish();
                TGSDK.getInstance().handler.sendEmptyMessage(113);
            }

            @Override
            public void onError() {
                finish();
                TGSDK.getInstance().handler.sendEmptyMessage(113);
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(activity, permissions); // first authorize and get Facebook Access Token.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login result reaches the callback registered in onCreate only through this
        // forwarding.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

   /**
    * Posts 112 on success or 113 on failure, each after finishing the screen. It then posts 7
    * whatever the result type. A type that is neither Success nor Failed posts only 7 and leaves
    * the screen open.
    */
   Command.Callback commandListener = new Command.Callback() {
        @Override
        public void onResult(CommandResult result) {
           switch (result.getType()) {
              case Success:
                  finish();
                  TGSDK.getInstance().handler.sendEmptyMessage(112);
                 break;

              case Failed:
                  finish();
                  TGSDK.getInstance().handler.sendEmptyMessage(113);
                break;
          }
           TGSDK.getInstance().handler.sendEmptyMessage(7);
       }
   };
}
