/*
 * Robolectric test that builds one event of a subclass of d, turns it into JSON with g(), and
 * checks the shared fields. Their expected values were planted beforehand in the secure settings
 * and in the wxop_stat preferences; the subclass's own field is checked as well.
 */
package com.tencent.wxop.stat.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.tencent.wxop.stat.y;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventJsonTest {

	/** An example event: a network detector event with one field of its own. */
	static class ProbeEvent extends d {
		ProbeEvent(Context ctx, int sessionIndex, y params) {
			super(ctx, sessionIndex, params);
		}

		@Override
		public boolean a(JSONObject json) throws JSONException {
			// The field this subclass adds on top of the shared ones; it is checked last, under
			// host.
			json.put("host", "example.org");
			return true;
		}

		@Override
		public e b() {
			return e.NETWORK_DETECTOR;
		}
	}

	@Test
	public void writesSharedFieldsFromContextAndParams() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The planted ANDROID_ID is expected back under ui.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// custom_user_id is expected back as cui. The 30000 ms offset is expected as dts 30, i.e.
		// 30000 / 1000 seconds.
		ctx.getSharedPreferences("wxop_stat", Context.MODE_PRIVATE).edit()
				.putString("custom_user_id", "reader-7").putLong("server_time_offset_ms", 30000).commit();
		// Taken in seconds before the event is built, so ts must lie between this value and the
		// time read after building.
		long before = System.currentTimeMillis() / 1000;

		// Session index 5 is expected back as si. The strings given to y are expected as ky
		// "key-1", ch "play" and av "2.0".
		ProbeEvent event = new ProbeEvent(ctx, 5, new y("key-1", "play", "2.0", true));
		JSONObject json = new JSONObject(event.g());

		assertEquals("key-1", json.getString("ky"));
		assertEquals(e.NETWORK_DETECTOR.r(), json.getInt("et"));
		assertEquals("a1b2c3d4", json.getString("ui"));
		assertEquals("02:00:00:00:00:00", json.getString("mc"));
		assertEquals(0, json.getInt("ut"));
		assertEquals(1, json.getInt("ia"));
		assertEquals("reader-7", json.getString("cui"));
		assertEquals("2.0", json.getString("av"));
		assertEquals("play", json.getString("ch"));
		assertEquals(1, json.getInt("impt"));
		assertEquals(ctx.getSharedPreferences("wxop_stat", Context.MODE_PRIVATE).getString("mid", null),
				json.getString("mid"));
		// mid must be 32 lowercase hex digits and equal the value stored under mid in wxop_stat.
		assertTrue(json.getString("mid").matches("[0-9a-f]{32}"));
		// idx holds the negated value of r(), while et holds it as it is.
		assertEquals(-e.NETWORK_DETECTOR.r(), json.getInt("idx"));
		assertEquals(5, json.getInt("si"));
		long ts = json.getLong("ts");
		assertTrue(ts >= before && ts <= System.currentTimeMillis() / 1000);
		assertEquals(30, json.getLong("dts"));
		assertEquals("example.org", json.getString("host"));
	}
}
