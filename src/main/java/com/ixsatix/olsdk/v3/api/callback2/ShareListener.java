package com.ixsatix.olsdk.v3.api.callback2;

/**
 * Told when a share view opens, gives a keyed result, and closes.
 */
public interface ShareListener {

    void onOpen();

    void onResult(String key, String result);

    void onClose();
}
