// Stand-in for Tencent MTA's JSON helper (not served by any registry), as com.tencent.wxop.stat.a.d
// calls it.
package com.tencent.wxop.stat.b;

import org.json.JSONException;
import org.json.JSONObject;

public class r {
	/** Puts the value only when it is a non-empty string. */
	public static void a(JSONObject json, String key, String value) throws JSONException {
		if (l.c(value)) {
			json.put(key, value);
		}
	}
}
