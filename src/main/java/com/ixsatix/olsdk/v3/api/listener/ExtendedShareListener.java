/*
 * Three callbacks: opening, a string result paired with an entity id, and closing.
 */
package com.ixsatix.olsdk.v3.api.listener;

public interface ExtendedShareListener {

	void onOpen();

	void onResult(String entityId, String result);

	void onClose();
}
