/*
 * Shows a Facebook share dialog for the kind of content named by the "shareType" extra. The three
 * kinds are a link with a quote and hashtag, a bitmap held by FacebookManager, or an Open Graph
 * action built from intent strings. Each dialog registers shareCallback with FacebookManager's
 * shared callback manager. onActivityResult forwards results to that manager, which is how they
 * reach shareCallback. onViewShow is reported in onCreate and onViewHide in finish, so the game
 * sees the screen open and close around every share.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;
import com.ixsatix.olsdk.v3.util.SessionData;

/**
 * Facebook 分享
 */
public class TGFacebookShareActivity extends Activity {
	/**
	 * Reference to this screen, used by the share callbacks to close it.
	 */
	private Activity activity;
	/**
	 * Built in onCreate before any dialog exists, so each branch can register it right away.
	 */
	private FacebookCallback<Sharer.Result> shareCallback;
	/*
	 * 分享方式
	 * */
	public static final String EXTRA_SHARE_TYPE = "shareType";
	/*
	 * 分享链接
	 * */
	public static final String EXTRA_SHARE_LINK = "shareLink";
	/*
	 * 分享图片
	 * */
	public static final String EXTRA_SHARE_BITMAP = "shareBitmap";
	/*
	 * 分享OPEN_GRAPH
	 * */
	public static final String EXTRA_OPEN_GRAPH = "openGraph";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(ResourceIds.Style.translucent);
		activity = this;
		/*
		 * 调用分享前的回调
		 * */
		if (TGSDK.getInstance().getShareCallback() != null) {
			// Reported only when the game has registered a share callback; finish reports the
			// matching onViewHide under the same check.
			TGSDK.getInstance().getShareCallback().onViewShow(TGSDK.TGViewType.TG_VIEW_SHARE);
		}

		// Every outcome ends in finish(), so onViewHide is reported once per share. A cancel is
		// reported to the game as a failure.
		shareCallback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				if (TGSDK.getInstance().getShareResultCallback() != null) {
					TGSDK.getInstance().getShareResultCallback().onShareSuccess();
				}

				// The facebookShare command runs only on success and is executed with no result
				// callback.
				Command command = new Command("ITGSocialModule","facebookShare");
				CommandCenter.getInstance().execute(command);

				activity.finish();

			}

			@Override
			public void onError(FacebookException error) {
				if (TGSDK.getInstance().getShareResultCallback() != null) {
					TGSDK.getInstance().getShareResultCallback().onShareFailed();
				}
				activity.finish();
			}

			@Override
			public void onCancel() {
				if (TGSDK.getInstance().getShareResultCallback() != null) {
					TGSDK.getInstance().getShareResultCallback().onShareFailed();
				}
				activity.finish();
			}
		};
		Intent intent = getIntent();
		// The value is matched against the EXTRA_* constant values, for example "shareLink"
		// selects the link branch. A type matching none of the three opens no dialog, fires no
		// callback and leaves the screen open.
		String shareType = intent.getStringExtra(EXTRA_SHARE_TYPE);
		if(shareType.equals(EXTRA_SHARE_LINK))
		{
			// The link fields are read from the extras "link", "quote" and "hashtag", not from the
			// EXTRA_* keys.
			String link = intent.getStringExtra("link");
			String quote = intent.getStringExtra("quote");
			String hashTag = intent.getStringExtra("hashtag");
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(link))
					.setQuote(quote)
					.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build())
					.build();
			// Each branch makes its own dialog but registers it with the one shared callback
			// manager. That manager is what onActivityResult feeds.
			ShareDialog shareDialog =new ShareDialog(this);
			shareDialog.registerCallback(FacebookManager.getInstance().getCallbackManager(), shareCallback);
			shareDialog.show(content);
		}
		else if(shareType.equals(EXTRA_SHARE_BITMAP)){

			// The image comes from FacebookManager, not the intent. With no image set, no dialog
			// opens, no share callback fires and the screen just finishes.
			Bitmap image = FacebookManager.getInstance().getShareImage();
			if(image ==null){
				activity.finish();
				return;
			}
			SharePhoto sharePhoto = new SharePhoto.Builder()
					.setBitmap(image)
					.build();

			SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

			ShareDialog shareDialog =new ShareDialog(this);
			shareDialog.registerCallback(FacebookManager.getInstance().getCallbackManager(), shareCallback);
			// The photo dialog is shown in AUTOMATIC mode explicitly, while the link and Open
			// Graph dialogs use show without a mode.
			shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
		}else if(shareType.equals(EXTRA_OPEN_GRAPH)){
			String link = intent.getStringExtra("link");
			String actionType = intent.getStringExtra("actionType");
			String objectType = intent.getStringExtra("objectType");
			String picture = intent.getStringExtra("picture");
			String title = intent.getStringExtra("title");
			String description = intent.getStringExtra("description");

			// The og:* properties come straight from intent extras; an absent extra is passed on
			// as null.
			ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
					.putString("og:type", objectType)
					.putString("og:title", title)
					.putString("og:description", description)
					.putString("og:url", link)
					.putString("og:image", picture)
					.build();
			// objectType is used as the og:type, as the action's property name and, at the content
			// builder, as the preview property name. With objectType "article", the object is
			// stored under "article" and previewed from "article".
			ShareOpenGraphAction action =new ShareOpenGraphAction.Builder()
					.setActionType(actionType)
					.putObject(objectType,object)
					.build();
			ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
					.setPreviewPropertyName(objectType)
					.setAction(action)
					.build();
			ShareDialog shareDialog =new ShareDialog(this);
			shareDialog.registerCallback(FacebookManager.getInstance().getCallbackManager(), shareCallback);
			shareDialog.show(content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the share dialog's result never reaches shareCallback, so finish
		// is not called and the screen stays open.
		FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// All share outcomes reach this point, so the share-showing flag is always cleared before the
		// screen closes.
		SessionData.getInstance().setShareShowing(false);
		if (TGSDK.getInstance().getShareCallback() != null) {
			TGSDK.getInstance().getShareCallback().onViewHide(TGSDK.TGViewType.TG_VIEW_SHARE);
		}
		super.finish();
	}

	public static void main(String[] args) {

	}
}
