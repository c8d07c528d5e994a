/*
 * Defines how an account request reports back: account info on success, otherwise an error code
 * and message.
 */
package com.ixsatix.olsdk.v3.api.callback;

import com.ixsatix.olsdk.v3.model.AccountInfo;

public interface AccountCallback {
    void onSuccess(AccountInfo info);

    void onFailure(int code, String msg);
}
