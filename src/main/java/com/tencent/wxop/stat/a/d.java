/*
 * Abstract base for a record that serializes itself to JSON. The constructor captures a seconds
 * timestamp, a session index and values derived from the Context, and a non-null y can override
 * some of them. g() calls the private b(JSONObject), which writes the common fields and then lets
 * the subclass add its own through the abstract a(JSONObject). The subclass's b() return sets the
 * "et" value and controls which fields are written. The static j is shared by all instances.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.am;
import com.tencent.wxop.stat.b.l;
import com.tencent.wxop.stat.b.r;
import com.tencent.wxop.stat.w;
import com.tencent.wxop.stat.y;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class d {
	protected static String j = null;

	protected String b = null;
	protected int d;
	protected long c;
	protected int f;

	protected com.tencent.wxop.stat.b.c e_3 = null;
	protected Context l_2;
	protected String g = null;

	protected String h_2 = null;
	protected String i = null;
	protected boolean k = false;

	private y a_4 = null;

	/**
	 * Values supplied through params replace the Context-derived ones only when l.c accepts them;
	 * k is always taken from params whenever params is non-null.
	 */
	d(Context ctx, int sessionIndex, y params) {
		l_2 = ctx;
		// 用s为单位，方便传输；s精度已经足够了
		c = (System.currentTimeMillis()) / 1000;
		d = sessionIndex;

		h_2 = w.b(ctx);
		i = l.j(ctx);
		b = w.a(ctx);

		if (params != null) {
			a_4 = params;

			if (l.c(params.c())) {
				b = a_4.c();
			}

			if (l.c(params.d())) {
				h_2 = a_4.d();
			}

			if (l.c(params.b())) {
				i = a_4.b();
			}

			k = a_4.e();
		}

		g = w.d(ctx);

		e_3 = am.a(ctx).b(ctx);

		// For NETWORK_DETECTOR, f is the negated r() value of that constant instead of the value
		// from l.q.
		if (b() != e.NETWORK_DETECTOR) {
			f = l.q(ctx);
		} else {
			f = -e.NETWORK_DETECTOR.r();
		}

		// fall back to "0" when no mid can be obtained
		if (!com.tencent.a.a.a.a.h.b(j)) {
			// Because j is static, a value stored here is reused by later instances until the h.b
			// check on it fails.
			j = w.e(ctx);

			if (!l.c(j)) {
				j = "0";
			}
		}
	}

	public abstract boolean a(JSONObject extraJSONObject) throws JSONException;

	public abstract e b();

	/**
	 * Any Throwable is swallowed and false is returned. Keys written before the failure stay in
	 * jsonObject.
	 */
	private boolean b(JSONObject jsonObject) {
		boolean result = false;

		try {
			r.a(jsonObject, "ky", b);
			jsonObject.put("et", b().r());
			if (e_3 != null) {
				jsonObject.put("ui", e_3.a());
				r.a(jsonObject, "mc", e_3.b());
				int userType = e_3.d();
				jsonObject.put("ut", userType);

				// "ia" is added only when the user type is 0 and l.t returns 1.
				if (userType == 0 && l.t(l_2) == 1) {
					jsonObject.put("ia", 1);
				}
			}
			r.a(jsonObject, "cui", g);
			// "av" and "ch" are left out for SESSION_ENV.
			if (b() != e.SESSION_ENV) {
				r.a(jsonObject, "av", i);
				r.a(jsonObject, "ch", h_2);
			}

			if (k) {
				jsonObject.put("impt", 1);
			}

			r.a(jsonObject, "mid", j);
			jsonObject.put("idx", f);
			jsonObject.put("si", d);
			jsonObject.put("ts", c);

			jsonObject.put("dts", l.a(l_2, false));

			// The subclass's a() runs last, so it can add fields to the common ones or overwrite
			// them, and its boolean becomes the result.
			result = a(jsonObject);
		} catch (Throwable t) {
		}
		return result;
	}

	public final long c() {
		return c;
	}

	public final y d() {
		return a_4;
	}

	public final Context e() {
		return l_2;
	}

	public final boolean f() {
		return k;
	}

	/**
	 * The boolean from b is ignored, so a partly filled object is still serialized. "" is returned
	 * only if building the string throws.
	 */
	public final String g() {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			b(jsonObject);
			result = jsonObject.toString();
		} catch (Throwable t) {
		}
		return result;
	}
}
