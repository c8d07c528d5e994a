/*
 * Sends AppsFlyer events for app start, login and purchase. The tracker is a lazily built
 * singleton, and its constructor takes the Application from TGSDK's UI activity. The dev key is
 * read once from the manifest meta-data at construction. init() must run before any track method,
 * so that the library is initialised and started with that key.
 */
package com.ixsatix.olsdk.v3.appsflyer;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.ixsatix.olsdk.v3.api.TGSDK;

public class AppsFlyerTracker {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed tracker
	 * to other threads.
	 */
	private static volatile AppsFlyerTracker instance;
	private static final String devKeyMetaName = "com.appsflyer.sdk.DevKey";

	private static final String appStartEvent = "app_start";
	private static final String loginEvent = "af_login";

	private static final String purchaseEvent = "af_purchase";

	private String devKey;
	private Application application;

	public static AppsFlyerTracker getInstance() {
		if (instance == null) {
			synchronized (AppsFlyerTracker.class) {
				if (instance == null) {
					instance = new AppsFlyerTracker();
				}
			}
		}
		return instance;
	}
	
	/**
	 * TGSDK's UI activity must already be set when getInstance is first called, because the
	 * Application comes from it.
	 */
	private AppsFlyerTracker() {
		application = TGSDK.getInstance().getUiActivity().getApplication();
		devKey = readDevKey(application);
		
	}

	public void init() {
		AppsFlyerLib.getInstance().init(devKey, null, application).start(application);
	}

	/**
	 * A numeric manifest value is stored as an Integer, so 12345 becomes "12345". Missing
	 * meta-data, an absent key, any other type, or an unknown package each produce "".
	 */
	private String readDevKey(Application application) {
		String devKey = null;
		try {
			ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			Object obj = bundle == null ? null : bundle.get(devKeyMetaName);
			if (obj == null) {
				devKey = "";
			} else if (obj instanceof String) {
				devKey = (String) obj;
			} else if (obj instanceof Integer) {
				devKey = obj.toString();
			} else {
				devKey = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			devKey = "";
		}
		return devKey;
	}
	
	/**
	 * Events are logged with a null value map, so only the event name is sent.
	 */
	public void trackAppStart() {
		AppsFlyerLib.getInstance().logEvent(application.getApplicationContext(), appStartEvent, null);
	}

	public void trackLogin() {
		AppsFlyerLib.getInstance().logEvent(application.getApplicationContext(), loginEvent, null);
	}

	public void trackPurchase() {
		AppsFlyerLib.getInstance().logEvent(application.getApplicationContext(), purchaseEvent, null);
	}

}
