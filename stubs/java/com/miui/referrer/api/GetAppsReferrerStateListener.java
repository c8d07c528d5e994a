// Stand-in for the Xiaomi GetApps install-referrer API that the served AppsFlyer SDK looks for
// (the app store's own library, served by no registry here): told how the connection went.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
