// Stand-in for Tencent MTA's StatSpecifyReportedInfo (not served by any registry): the per-event
// settings that com.tencent.wxop.stat.a.d reads. Only the members d calls, plus the constructor
// that fills them.
package com.tencent.wxop.stat;

public class y {
	private final String appKey;
	private final String channel;
	private final String version;
	private final boolean important;

	public y(String appKey, String channel, String version, boolean important) {
		this.appKey = appKey;
		this.channel = channel;
		this.version = version;
		this.important = important;
	}

	/** App version to report instead of the installed one. */
	public String b() {
		return version;
	}

	/** App key to report instead of the configured one. */
	public String c() {
		return appKey;
	}

	/** Install channel to report instead of the configured one. */
	public String d() {
		return channel;
	}

	/** Whether the event is marked important. */
	public boolean e() {
		return important;
	}
}
