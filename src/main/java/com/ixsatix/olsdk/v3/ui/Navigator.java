/*
 * Static helpers that start SDK screens and open web links. The start methods all take the
 * application context from TGSDK and pass it to launchActivity, which puts the optional bundle
 * under the "param" extra, starts the class and, when a source activity is given, finishes that
 * activity afterwards. openUrl sends a VIEW intent for the URL from the SDK's UI activity.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixsatix.olsdk.v3.api.TGSDK;

public class Navigator{

	public static void startActivity(Class<?> clazz) {
		Context currActivity = TGSDK.getInstance().getAppContext();
		Navigator.launchActivity(currActivity, clazz, null, null);
	}

	public static void startActivityWithBundle(Class<?> clazz, Bundle bundle) {
		Context currActivity = TGSDK.getInstance().getAppContext();
		Navigator.launchActivity(currActivity, clazz, null, bundle);
	}

	public static void startActivityFrom(Class<?> clazz, Activity from, Bundle bundle) {
		Context currActivity = TGSDK.getInstance().getAppContext();
		Navigator.launchActivity(currActivity, clazz, from, bundle);
	}

	/**
	 * The new screen is requested before the source screen is finished. A null bundle is still
	 * stored under "param", so the receiver finds the key with a null value.
	 */
	public static void launchActivity(Context context, Class<?> clazz, Activity from, Bundle bundle) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra("param", bundle);
		context.startActivity(intent);
		if (from != null)
			from.finish();
	}
	
	public static void openUrl(String url){
		Activity activity = TGSDK.getInstance().getUiActivity();
		openUrlFrom(url, activity);
	}
	
	/**
	 * Uri.parse does not validate the string. The implicit VIEW intent goes to whichever app
	 * handles the URI's scheme, and startActivity throws ActivityNotFoundException when none does.
	 */
	public static void openUrlFrom(String url, Activity activity){
		Intent intent = new Intent();  
        intent.setAction("android.intent.action.VIEW");      
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
	}

	public static void main(String[] args) {
	}
}
