/*
 * A single callback that hands over one token as a string.
 */
package com.ixsatix.olsdk.v3.api.listener;

public interface TokenListener {

	void onToken(final String tokenString);
}
