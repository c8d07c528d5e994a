/*
 * Shows a Facebook game request dialog built from the title and message extras of the launching
 * intent, and passes the chosen recipients to the social module through the command center. The
 * share callback is told onViewShow when the activity starts and onViewHide when it finishes,
 * whatever the dialog's outcome. Dialog results arrive through onActivityResult, which hands them
 * to the shared callback manager.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.FacebookManager;
import com.ixsatix.olsdk.v3.util.SessionData;

import java.util.List;

public class TGFacebookInviteActivity extends Activity {

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(ResourceIds.Style.translucent);

		activity = this;


		// Paired with the onViewHide call in finish.
		if(TGSDK.getInstance().getShareCallback() != null){
			TGSDK.getInstance().getShareCallback().onViewShow(TGSDK.TGViewType.TG_VIEW_INVITE);
		}

		Intent intent = getIntent();

		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");

		requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(FacebookManager.getInstance().getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				List<String> list = result.getRequestRecipients();
				// Only a non-empty recipient list dispatches the command; every answer finishes here.
				if(list!=null){
					if (list==null || list.size() > 0){
						// recipients are passed on as a comma-separated list
						StringBuffer sb = new StringBuffer("");
						for(String recipient:list){
							sb.append( recipient).append(",");
						}
						// The recipient string keeps a trailing comma: recipients a and b give
						// "a,b,".
						Command command = new Command("ITGSocialModule", "facebookInvite", sb.toString());
						CommandCenter.getInstance().execute(command);
					}
				}
				activity.finish();
			}

			@Override
			public void onCancel() {
				activity.finish();
			}

			@Override
			public void onError(FacebookException error) {
				activity.finish();
			}
		});

		// Null title or message extras are passed to the builder as they are.
		GameRequestContent content = new GameRequestContent.Builder()
				.setTitle(title)
				.setMessage(message).build();
		requestDialog.show(content);
	}

	/**
	 * Registered with the shared callback manager, so results passed in onActivityResult reach its
	 * callback.
	 */
	GameRequestDialog requestDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// Every exit (success, cancel or error) goes through here, so the invite flag is reset and
		// the closed notice is sent on each path.
		SessionData.getInstance().setInviteShowing(false);
		if(TGSDK.getInstance().getShareCallback() != null){
			TGSDK.getInstance().getShareCallback().onViewHide(TGSDK.TGViewType.TG_VIEW_INVITE);
		}
		super.finish();
	}




	public static void main(String[] args) {
	}

}
