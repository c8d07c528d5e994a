// Stand-in for Tencent MTA's StatConfig (not served by any registry): the settings that
// com.tencent.wxop.stat.a.d reads from the context. The app key and channel come from the app's
// manifest meta-data; the custom user id and the device's local mid are kept in the
// "wxop_stat" SharedPreferences.
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class w {
	private static final String PREFS = "wxop_stat";

	/** App key: meta-data "wxop.stat.app_key", or null. */
	public static String a(Context ctx) {
		return metaData(ctx, "wxop.stat.app_key");
	}

	/** Install channel: meta-data "wxop.stat.channel", or null. */
	public static String b(Context ctx) {
		return metaData(ctx, "wxop.stat.channel");
	}

	/** User id the app gave for this user, or null. */
	public static String d(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("custom_user_id", null);
	}

	/** The device's local mid: made once (32 hex digits) and kept. */
	public static synchronized String e(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String mid = prefs.getString("mid", null);
		if (mid == null) {
			mid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("mid", mid).apply();
		}
		return mid;
	}

	private static String metaData(Context ctx, String key) {
		try {
			Bundle data = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return data == null ? null : data.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
