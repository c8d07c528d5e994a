/*
 * Placeholder payment entry point whose start, pay and stop methods do nothing; a shared instance
 * is available through getInstance().
 */
package com.ixsatix.olsdk.v3.payment;

import android.annotation.SuppressLint;

public class PaymentStub {
	private static PaymentStub instance = new PaymentStub();

	public static PaymentStub getInstance() {
		return instance;
	}

	public PaymentStub() {
	}

	@SuppressLint("HandlerLeak")
	public void start() {
 
	}

	public void pay(String userId, String appId, int payCashType) {
	}
	
	public void stop() {

	}
}
