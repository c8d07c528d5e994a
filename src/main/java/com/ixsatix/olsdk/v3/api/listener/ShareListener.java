/*
 * Three callbacks: opening, a string result paired with a key, and closing.
 */
package com.ixsatix.olsdk.v3.api.listener;

public interface ShareListener {

    void onOpen();

    void onResult(String key, String result);

    void onClose();
}
