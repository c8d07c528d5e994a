/*
 * One process-wide object holding the session's flags and values in plain fields behind getters
 * and setters, with no locking. Screens set a guard on open and clear it on finish, as
 * TGPaymentActivity.finish does with the payment flag. clear() forgets the user: guards, register
 * and prefill credentials, Facebook values and login info; role, server, invite, page URLs, menu
 * switches, promotions and ad image states survive it.
 */
package com.ixsatix.olsdk.v3.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the SDK holds for the running session. A screen guard is set when its screen opens and
 * cleared when the screen finishes, so that a second call opens no second screen.
 */
public class SessionData {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this object.
     */
    private static final SessionData INSTANCE = new SessionData();

    public static SessionData getInstance() {
        return INSTANCE;
    }

    // screen and flow guards, and switches of the floating menu

    private boolean paymentEnabled;  // guard of the payment flow
    /**
     * All flags start false, and clear() returns every guard and bound flag to false.
     */
    private boolean loginStarted;
    private boolean emailBound;  // guard of the user centre; the floating menu's more-game switch
    private boolean shareShowing;
    private boolean inviteShowing;
    /**
     * noticeAvailable and the three switches below are not touched by clear(), so they keep their
     * values until set again.
     */
    private boolean noticeAvailable;
    private boolean dashboardShowing;
    private boolean fanPageEnabled;
    private boolean feedbackEnabled;
    private boolean shareEnabled;
    private boolean loginShowing;
    private boolean facebookBound;
    private boolean tgameBound;
    /**
     * Held as plain text until clear() sets it back to null.
     */
    private String registerUsername;  // account just registered, logged in next
    private String registerPassword;
    private String serverName;  // invite context: game server name (invite dialog title)
    /**
     * The role and server values are not reset by clear(); they stay until set again.
     */
    private String roleId;  // role data, reported and sent with the centre's requests
    private String roleName;
    private String serverCode;
    private String roleServerName;
    private String gameName;
    /**
     * Both page URLs survive clear().
     */
    private String dashboardUrl;  // the notice page
    private String fanPageUrl;  // the Facebook fan page
    private String prefillUsername;  // filled in on the login screen after register or forgot password
    private String prefillPassword;
    private String inviteMessage;  // invite context: message of the invite dialog
    private String playerId;  // invite context: the player the gifts go to
    private String facebookAppId;
    private String facebookUserId;
    private String facebookDetail;
    private String facebookName;
    /**
     * The setters store the given JSON object itself, not a copy, so later changes by its owner
     * show here; clear() sets both to null.
     */
    private JSONObject loginInfo;
    private JSONObject needLoginInfo;
    /**
     * Stored by reference and kept across clear().
     */
    private JSONArray promotionList;  // the promotion ads
    /**
     * Final and never replaced or emptied by clear(); callers fill it through getAdImageStates.
     */
    private final Map<String, Boolean> adImageStates = new HashMap<String, Boolean>();  // ad image loaded, by URL digest

    public boolean isPaymentEnabled() {
        return paymentEnabled;
    }

    /**
     * TGPaymentActivity.finish sets this back to false on every exit from the payment page.
     */
    public void setPaymentEnabled(boolean paymentEnabled) {
        this.paymentEnabled = paymentEnabled;
    }

    public boolean isLoginStarted() {
        return loginStarted;
    }

    public void setLoginStarted(boolean loginStarted) {
        this.loginStarted = loginStarted;
    }

    public boolean isEmailBound() {
        return emailBound;
    }

    public void setEmailBound(boolean emailBound) {
        this.emailBound = emailBound;
    }

    public boolean isShareShowing() {
        return shareShowing;
    }

    public void setShareShowing(boolean shareShowing) {
        this.shareShowing = shareShowing;
    }

    public boolean isInviteShowing() {
        return inviteShowing;
    }

    public void setInviteShowing(boolean inviteShowing) {
        this.inviteShowing = inviteShowing;
    }

    public boolean isNoticeAvailable() {
        return noticeAvailable;
    }

    public void setNoticeAvailable(boolean noticeAvailable) {
        this.noticeAvailable = noticeAvailable;
    }

    public boolean isDashboardShowing() {
        return dashboardShowing;
    }

    public void setDashboardShowing(boolean dashboardShowing) {
        this.dashboardShowing = dashboardShowing;
    }

    public boolean isFanPageEnabled() {
        return fanPageEnabled;
    }

    public void setFanPageEnabled(boolean fanPageEnabled) {
        this.fanPageEnabled = fanPageEnabled;
    }

    public boolean isFeedbackEnabled() {
        return feedbackEnabled;
    }

    public void setFeedbackEnabled(boolean feedbackEnabled) {
        this.feedbackEnabled = feedbackEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    /**
     * Only setters exist here for loginShowing, facebookBound and tgameBound; clear() resets all
     * three to false.
     */
    public void setLoginShowing(boolean loginShowing) {
        this.loginShowing = loginShowing;
    }

    public void setFacebookBound(boolean facebookBound) {
        this.facebookBound = facebookBound;
    }

    public void setTgameBound(boolean tgameBound) {
        this.tgameBound = tgameBound;
    }

    public String getRegisterUsername() {
        return registerUsername;
    }

    public void setRegisterUsername(String registerUsername) {
        this.registerUsername = registerUsername;
    }

    public String getRegisterPassword() {
        return registerPassword;
    }

    public void setRegisterPassword(String registerPassword) {
        this.registerPassword = registerPassword;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getRoleServerName() {
        return roleServerName;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getDashboardUrl() {
        return dashboardUrl;
    }

    public void setDashboardUrl(String dashboardUrl) {
        this.dashboardUrl = dashboardUrl;
    }

    public String getFanPageUrl() {
        return fanPageUrl;
    }

    public void setFanPageUrl(String fanPageUrl) {
        this.fanPageUrl = fanPageUrl;
    }

    public String getPrefillUsername() {
        return prefillUsername;
    }

    public void setPrefillUsername(String prefillUsername) {
        this.prefillUsername = prefillUsername;
    }

    public String getPrefillPassword() {
        return prefillPassword;
    }

    public void setPrefillPassword(String prefillPassword) {
        this.prefillPassword = prefillPassword;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInviteMessage(String inviteMessage) {
        this.inviteMessage = inviteMessage;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    // Facebook sign-in values, stored by the details interceptor, sent by the login interceptor
    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public String getFacebookDetail() {
        return facebookDetail;
    }

    public void setFacebookDetail(String facebookDetail) {
        this.facebookDetail = facebookDetail;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public JSONObject getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(JSONObject loginInfo) {
        this.loginInfo = loginInfo;
    }

    public JSONObject getNeedLoginInfo() {
        return needLoginInfo;
    }

    public void setNeedLoginInfo(JSONObject needLoginInfo) {
        this.needLoginInfo = needLoginInfo;
    }

    public JSONArray getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(JSONArray promotionList) {
        this.promotionList = promotionList;
    }

    /**
     * Returns the live map, so puts by the caller change what isAllAdImagesLoaded reports.
     */
    public Map<String, Boolean> getAdImageStates() {
        return adImageStates;
    }

    /** True once every ad image has loaded. */
    public boolean isAllAdImagesLoaded() {
        // False is autoboxed, so only entries set to false count as not loaded: {a:true, b:false}
        // gives false, and an empty map, or one whose values are true or null, gives true.
        return !adImageStates.containsValue(false);
    }

    /** Forgets the signed-in user and resets the screen guards; the app details stay. */
    public void clear() {
        // Chained assignments set each named flag to false; the menu switches and noticeAvailable
        // stay as they are.
        paymentEnabled = loginStarted = emailBound = shareShowing = inviteShowing = dashboardShowing = false;
        loginShowing = facebookBound = tgameBound = false;
        // Credentials and Facebook values go to null, so their getters return null after clear().
        registerUsername = registerPassword = prefillUsername = prefillPassword = null;
        facebookAppId = facebookUserId = facebookDetail = facebookName = null;
        // Objects already handed out are left unchanged; this only drops the references held here.
        loginInfo = needLoginInfo = null;
    }
}
