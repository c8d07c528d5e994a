/*
 * Defines how an operation reports back: a bare success with no data, otherwise an error code and
 * message.
 */
package com.ixsatix.olsdk.v3.api.callback;

public interface OperationCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
