// Stand-in for Tencent MTA's StatStore (not served by any registry): hands com.tencent.wxop.stat.a.d
// the user of this device. The uid is the device's ANDROID_ID, the mac its Wi-Fi address; the user
// is new (type 0) on the first run that asks and returning (type 1) after that.
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.tencent.wxop.stat.b.c;

public class am {
	private static am instance;

	private c user;

	public static synchronized am a(Context ctx) {
		if (instance == null) {
			instance = new am();
		}
		return instance;
	}

	public synchronized c b(Context ctx) {
		if (user == null) {
			SharedPreferences prefs = ctx.getSharedPreferences("wxop_stat", Context.MODE_PRIVATE);
			int userType = prefs.getBoolean("user_seen", false) ? 1 : 0;
			prefs.edit().putBoolean("user_seen", true).apply();
			String uid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			user = new c(uid, wifiMac(ctx), userType);
		}
		return user;
	}

	private static String wifiMac(Context ctx) {
		try {
			WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
