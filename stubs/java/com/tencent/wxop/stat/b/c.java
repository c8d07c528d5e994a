// Stand-in for Tencent MTA's User (not served by any registry): the user that
// com.tencent.wxop.stat.a.d writes into an event.
package com.tencent.wxop.stat.b;

public class c {
	private final String uid;
	private final String mac;
	private final int userType;

	public c(String uid, String mac, int userType) {
		this.uid = uid;
		this.mac = mac;
		this.userType = userType;
	}

	public String a() {
		return uid;
	}

	public String b() {
		return mac;
	}

	/** 0 for a new user, 1 for a returning one. */
	public int d() {
		return userType;
	}
}
