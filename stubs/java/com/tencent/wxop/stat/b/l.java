// Stand-in for Tencent MTA's common Util (not served by any registry): the members
// com.tencent.wxop.stat.a.d calls. State is kept in the "wxop_stat" SharedPreferences.
package com.tencent.wxop.stat.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class l {
	private static final String PREFS = "wxop_stat";

	/** Server clock minus this device's clock, in seconds (or ms), as last stored; 0 if unknown. */
	public static long a(Context ctx, boolean millis) {
		long offsetMs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("server_time_offset_ms", 0);
		return millis ? offsetMs : offsetMs / 1000;
	}

	/** A non-empty string. */
	public static boolean c(String s) {
		return s != null && s.length() > 0;
	}

	/** The installed app's version name, or null. */
	public static String j(Context ctx) {
		PackageInfo info = packageInfo(ctx);
		return info == null ? null : info.versionName;
	}

	/** The next event index on this device: 1, 2, 3, ... */
	public static synchronized int q(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int next = prefs.getInt("event_index", 0) + 1;
		prefs.edit().putInt("event_index", next).apply();
		return next;
	}

	/** 1 when the app runs as first installed (never updated), else 0. */
	public static int t(Context ctx) {
		PackageInfo info = packageInfo(ctx);
		return info != null && info.firstInstallTime == info.lastUpdateTime ? 1 : 0;
	}

	private static PackageInfo packageInfo(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
