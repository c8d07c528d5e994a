// Stand-in for Tencent MTA's EventType (not served by any registry): the event types
// com.tencent.wxop.stat.a.d names, each with its int code.
package com.tencent.wxop.stat.a;

public enum e {
	SESSION_ENV(1),
	NETWORK_DETECTOR(2);

	private final int code;

	e(int code) {
		this.code = code;
	}

	public int r() {
		return code;
	}
}
