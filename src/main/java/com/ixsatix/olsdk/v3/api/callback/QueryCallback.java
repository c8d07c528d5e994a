/*
 * Defines how a query reports back: account info on success, otherwise an error code and message.
 */
package com.ixsatix.olsdk.v3.api.callback;

import com.ixsatix.olsdk.v3.model.AccountInfo;

public interface QueryCallback {
    void onSuccess(final AccountInfo info);

    void onFailure(int code, String msg);
}
