// Stand-in for Tencent's mid helper (not served by any registry): the mid check
// com.tencent.wxop.stat.a.d calls. A mid is 32 hex digits (see com.tencent.wxop.stat.w.e).
package com.tencent.a.a.a.a;

public class h {
	public static boolean b(String mid) {
		return mid != null && mid.matches("[0-9a-f]{32}");
	}
}
