/*
 * Forwards game analytics calls to FacebookEventTracker through one eagerly created singleton, and
 * logs each call by name before forwarding it. init must run before the role, purchase and
 * lifecycle calls, because the tracker drops every event until its own init has succeeded.
 * startEvent, endEvent, onStart and onDestroy only log and never reach the tracker.
 */
package com.ixsatix.olsdk.v3.analytics;

import com.ixsatix.olsdk.v3.util.TgLogger;

/**
 * @Title: AnalyticsManager
 * @Package com.ixsatix.olsdk.v3.analytics
 * @Description: 该管理类用于管理不同Analytics平台的数据统计.
 */
public class AnalyticsManager {

    private static final TgLogger LOG = new TgLogger(AnalyticsManager.class);

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AnalyticsManager instance = new AnalyticsManager();

    /**
     * @Title: getInstance
     * @return AnalyticsManager
     */
    public static AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * @Title: init
     * @return void
     */
    public void init() {
        LOG.log("init").print();
        // After a successful init, a second call only logs, because the tracker checks its
        // initialized flag first.
        FacebookEventTracker.getInstance().init();
    }

    /**
     * @Title: registerGameRole
     * @param roleId
     *            游戏内唯一标示,用户角色名
     * @return void
     */
    public void registerGameRole(String roleId) {
        LOG.log("gameRoleRegister").print();
        FacebookEventTracker.getInstance().registerGameRole(roleId);
    }

    /**
     * @Title: loginGameRole
     * @param roleId
     *            游戏内唯一标示，用户角色名
     * @return void
     */
    public void loginGameRole(String roleId) {
        LOG.log("gameRoleLogin").print();
        FacebookEventTracker.getInstance().loginGameRole(roleId);
    }

    /**
     * @Title: onProductPurchased
     * @param price
     *            价格
     * @param productId
     *            产品ID
     * @param orderID
     * @return void
     */
    public void onProductPurchased(Float price, String productId, Double orderID) {
        LOG.log("productSucc").print();
        // The three values are handed on unchanged, but only price reaches the Facebook event, and
        // price must be non-null.
        FacebookEventTracker.getInstance().onProductPurchased(price, productId, orderID);
    }

    public void startEvent(String event) {
        LOG.log("startEvent " + event).print();
    }

    public void endEvent(String event) {
        LOG.log("endEvent " + event).print();
    }

    /**
     * @Title: onStart
     * @return void
     */
    public void onStart() {
        LOG.log("onStart").print();
    }

    /**
     * @Title: onPause
     * @return void
     */
    public void onPause() {
        LOG.log("onPause").print();
        // Pairs with onResume: the tracker deactivates the app here and activates it again there.
        FacebookEventTracker.getInstance().onPause();
    }

    /**
     * @Title: onResume
     * @return void
     */
    public void onResume() {
        LOG.log("onResume").print();
        FacebookEventTracker.getInstance().onResume();
    }

    /**
     * @Title: onDestroy
     * @return void
     */
    public void onDestroy() {
        LOG.log("onDestroy").print();
    }

}
