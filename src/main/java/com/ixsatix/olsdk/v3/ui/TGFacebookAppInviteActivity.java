/*
 * Opens the Facebook app invite dialog using the link and preview image URLs from the launching
 * intent, optionally sent through Messenger, and reports the outcome to the game's Facebook
 * callback. The activity has no layout of its own and finishes as soon as the dialog answers or
 * cannot show. Dialog results reach the registered callback through onActivityResult, which passes
 * them to the shared callback manager the dialog is registered with.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;
import com.ixsatix.olsdk.v3.util.TgLogger;

public class TGFacebookAppInviteActivity extends Activity {

	private static TgLogger log = new TgLogger(TGFacebookAppInviteActivity.class);

	private Activity activity;

	/**
	 * Boolean intent extra; when true the invite is sent to Messenger.
	 */
	public static final String EXTRA_IS_MESSAGE = "ismessage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent theme leaves the app visible behind the dialog.
		this.setTheme(ResourceIds.Style.translucent);

		log.info("TGFacebookAppInviteActivity").print();

		activity = this;

		Intent intent = getIntent();

		String appLinkUrl = intent.getStringExtra("appLinkUrl");
		String previewImgUrl = intent.getStringExtra("previewImgUrl");
		boolean isMessage  = intent.getBooleanExtra(EXTRA_IS_MESSAGE,false);

		// The invite dialog opens only when it can be shown; otherwise the game is told onHide and
		// the activity finishes at once.
		if (AppInviteDialog.canShow()) {
			log.info("AppInviteDialog.canShow()").print();
			AppInviteContent.Builder builder = new AppInviteContent.Builder();
			// Null, empty or blank URLs are left unset on the builder.
			if (appLinkUrl != null && !"".equals(appLinkUrl.trim())) {
				builder.setApplinkUrl(appLinkUrl);
			}
			if (previewImgUrl != null && !"".equals(previewImgUrl.trim())) {
				builder.setPreviewImageUrl(previewImgUrl);
			}
			if(isMessage){
				builder.setDestination(AppInviteContent.Builder.Destination.MESSENGER);
			}

			AppInviteDialog dialog = new AppInviteDialog(activity);
			// Success reports onShow; cancel and error both report onHide. Every outcome
			// closes this activity.
			dialog.registerCallback(FacebookManager.getInstance().getCallbackManager(), new FacebookCallback<AppInviteDialog.Result>() {
				@Override
				public void onSuccess(AppInviteDialog.Result result) {
					log.info("AppInviteDialog onSuccess:" + result.getData().toString()).print();
					if(TGSDK.getInstance().getFacebookCallback() != null){
						TGSDK.getInstance().getFacebookCallback().onShow();
					}

					activity.finish();
				}

				@Override
				public void onCancel() {
					log.info("AppInviteDialog onCancel").print();
					if(TGSDK.getInstance().getFacebookCallback() != null){
						TGSDK.getInstance().getFacebookCallback().onHide();
					}

					activity.finish();
				}

				@Override
				public void onError(FacebookException error) {
					log.info("AppInviteDialog onError:" + error.getMessage()).print();
					if(TGSDK.getInstance().getFacebookCallback() != null){
						TGSDK.getInstance().getFacebookCallback().onHide();
					}

					activity.finish();
				}
			});
			dialog.show(builder.build());

		} else {
			if(TGSDK.getInstance().getFacebookCallback() != null){
				TGSDK.getInstance().getFacebookCallback().onHide();
			}
			activity.finish();
		}
	}

	/**
	 * Hands the result to the shared callback manager, which is how the callback registered in
	 * onCreate is reached and the activity gets finished.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log.info("onActivityResult : requestCode:" + requestCode + ", resultCode :" + resultCode + ", data :" + (data != null ? data.getExtras() : null)).print();
		FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}


	public static void main(String[] args) {
	}

}
