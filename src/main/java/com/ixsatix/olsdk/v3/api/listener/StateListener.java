/*
 * Two argument-free callbacks, onShow and onHide, which carry no detail about what changed.
 */
package com.ixsatix.olsdk.v3.api.listener;

public interface StateListener {
	
	void onShow();

	void onHide();
}
