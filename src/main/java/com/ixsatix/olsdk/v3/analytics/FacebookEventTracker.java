/*
 * Reports game events to Facebook App Events after reading the Facebook application id from the
 * app's manifest meta-data. init gets the application context from TGSDK, reads the id, activates
 * the app and creates the AppEventsLogger. Only after all of that does it set the static
 * initialized flag. Every event and lifecycle method checks that flag first and just logs and
 * returns while it is false, so events sent before a successful init are dropped, not queued.
 */
package com.ixsatix.olsdk.v3.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TgLogger;

/**
 * @Title: FacebookEventTracker
 * @Package com.ixsatix.olsdk.v3.analytics
 * @Description: 该类用于FACEBOOK的数据统计.
 */
public class FacebookEventTracker {

    /**
     * meta-data 设置中常量显示名，内容为值
     */
    public static final String FACEBOOK_APP_ID_KEY = "com.facebook.sdk.ApplicationId";

    private static final TgLogger LOG = new TgLogger(FacebookEventTracker.class);

    /**
     * Eager singleton, so all callers share one context, appId and logger.
     */
    private static FacebookEventTracker instance = new FacebookEventTracker();

    private Context context;

    public static FacebookEventTracker getInstance() {
        return instance;
    }

    /**
     * The flag is static, but the fields it guards belong to the instance. It is set only after
     * logger has been created, so logger is non-null whenever the flag is true.
     */
    private static boolean initialized = false;

    /**
     * Kept after the first successful read, so a later init retry reuses it and does not read the
     * meta-data again.
     */
    private String appId;

    AppEventsLogger logger;

    /**
     * @Title: init
     * @return void
     */
    public void init() {
        LOG.log(" init.").print();
        // A second init after success returns here without activating the app again.
        if (initialized == true) {
            LOG.log(" is always init.").print();
            return;
        }
        // TGSDK must already hold an app context here, or this call chain throws before the null
        // check below.
        context = TGSDK.getInstance().getAppContext().getApplicationContext();
        if (this.context == null) {
            LOG.error(" Not init.").print();
            return;
        }
        // 获取app相关信息
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e2) {
            // A missing package entry ends init silently, with no error log, and leaves
            // initialized false.
            return;
        }
        // 读取fb appid meta-data
        if ((ai == null) || (ai.metaData == null)) {
            LOG.error(" Not conf meta data.").print();
            return;
        }
        // A meta-data value written as a number arrives as an Integer, for example 12345, which
        // becomes "12345". Any type other than String or Integer leaves appId null and fails the
        // check below.
        if (this.appId == null) {
            Object appId = ai.metaData.get(FACEBOOK_APP_ID_KEY);
            if (appId instanceof String) {
                this.appId = (String) appId;
            } else if (appId instanceof Integer) {
                this.appId = appId.toString();
            }
        }
        if (this.appId == null) {
            LOG.error(" Not conf fb_id.").print();
            return;
        }
        // Activates with the explicit id here, while onResume later uses the overload without an
        // id.
        com.facebook.appevents.AppEventsLogger.activateApp(TGSDK.getInstance().getAppContext(), appId);
        logger = AppEventsLogger.newLogger(TGSDK.getInstance().getAppContext());
        // Set last, so any early return above leaves the tracker uninitialized and a later init
        // can try again.
        initialized = true;
    }

    /**
     * @Title: registerGameRole
     * @param roleId
     *            游戏角色用户名
     * @return void
     */
    public void registerGameRole(String roleId) {
        LOG.log("gameRoleRegister").print();
        if (!initialized) {
            LOG.log("gameRoleRegister not init").print();
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("gameRoleId", roleId);
        // Sent under the event name fb_mobile_complete_registration, with the role id as the
        // gameRoleId parameter.
        logger.logEvent("fb_mobile_complete_registration", parameters);
    }

    /**
     * @Title: loginGameRole
     * @param roleId
     *            游戏角色名
     * @return void
     */
    public void loginGameRole(String roleId) {
        LOG.log("gameRoleLogin").print();
        if (!initialized) {
            LOG.log("gameRoleLogin not init").print();
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("gameRoleId", roleId);
        // Uses a separate event name, with the same gameRoleId parameter as registration.
        logger.logEvent("Facebook Login", parameters);
    }

    /**
     * @Title: onProductPurchased
     * @param price
     *            产品价格
     * @param productId
     *            产品ID
     * @param productName
     * @return void
     */
    public void onProductPurchased(Float price, String productId, Double productName) {
        LOG.log("productSucc").print();
        if (!initialized) {
            LOG.log("productSucc not init").print();
            return;
        }
        // The Float is turned into a double through its decimal string, so 9.99f is logged as 9.99
        // rather than the widened 9.989999771118164. The value goes in as the event's value to
        // sum.
        logger.logEvent("Purchased", Double.parseDouble(price.toString()));
    }

    /**
     * @Title: onPause
     * @return void
     */
    public void onPause() {
        LOG.log("onPause").print();
        if (!initialized) {
            LOG.log("onPause not init").print();
            return;
        }
        // Runs only after init, so this deactivation always follows the activation done in init.
        com.facebook.appevents.AppEventsLogger.deactivateApp(TGSDK.getInstance().getAppContext());
    }

    /**
     * @Title: onResume
     * @return void
     */
    public void onResume() {
        LOG.log("onResume").print();
        if (!initialized) {
            LOG.log("onResume not init").print();
            return;
        }
        com.facebook.appevents.AppEventsLogger.activateApp(TGSDK.getInstance().getAppContext());
    }

    /**
     * @Title: main
     * @param args
     * @return void
     */
    public static void main(String[] args) {
    }

}
