/*
 * Persists SDK state in one private SharedPreferences file: a terms-accepted flag, the last
 * logged-in user, a capped list of remembered accounts, the day ads and the dashboard were last
 * shown, and a saved screen point. Every read and write fetches the preferences from TGSDK's
 * application context, so TGSDK must already hold a context. Writes use commit, which blocks until
 * the value is stored. Structured values are kept as JSON text and parsed on read.
 */
package com.ixsatix.olsdk.v3.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.ixsatix.olsdk.v3.api.TGSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalStorage {
    private static final String KEY_FLAG_USER_TERMS = "TGFlagUserTerms";
    private static final String KEY_ACCOUNT_LIST = "TGAccountList";
    private static final String KEY_LAST_LOGIN_USER = "TGLastLoginUser";
    private static final String KEY_ADS_SHOW_TIME = "TGAdsShowTime";
    private static final String KEY_DASHBOARD_SHOW_TIME = "TGDashboardShowTime";
    private static final String KEY_DROPZONE_LOCATION = "TGDropzoneLocation";

    /**
     * All keys above live in this one file, so clearAll wipes them together.
     */
    private static final String PREFS_NAME = "TGConf";

    /**
     * Supports writing string into SharedPreferences
     */
    static void putString(String key, String value) {
        Context context = TGSDK.getInstance().getAppContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads string at key
     */
    static String getString(String key) {
        Context context = TGSDK.getInstance().getAppContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, which the JSON readers below treat as no data.
        return settings.getString(key, "");
    }

    /**
     * Supports writing boolean into SharedPreferences
     */
    static void putBoolean(String key, boolean value) {
        Context context = TGSDK.getInstance().getAppContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Reads boolean at key
     */
    static boolean getBoolean(String key, boolean defValue) {
        Context context = TGSDK.getInstance().getAppContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

    public static void clearAll() {
        SharedPreferences settings = TGSDK.getInstance().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }

    public static void saveLastLoginUser() {
        putString(KEY_LAST_LOGIN_USER, SessionData.getInstance().getLoginInfo().toString());
    }

    public static JSONObject getLastLoginUser() throws JSONException {
        String sUser = getString(KEY_LAST_LOGIN_USER);
        // Empty stored text yields an empty object. Stored text that is not a JSON object throws
        // JSONException to the caller.
        return sUser == null || "".equals(sUser) ? new JSONObject() : new JSONObject(sUser);
    }

    public static void clearLastLoginUser() {
        SharedPreferences settings = TGSDK.getInstance().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().remove(KEY_LAST_LOGIN_USER).commit();
    }

    public static JSONArray getAccountList() throws JSONException {
        String sAccountList = getString(KEY_ACCOUNT_LIST);
        return sAccountList == null || "".equals(sAccountList) ? new JSONArray() : new JSONArray(sAccountList);
    }

    /**
     * Saves the login as the last user. Unless it is a guest login, it is also merged into the
     * account list, which is then sorted and capped.
     */
    public static void saveAccount() throws JSONException {
        JSONObject loginInfo = SessionData.getInstance().getLoginInfo();
        // Only an explicit empty platformtype stops here. When the key is missing, opt returns
        // null, which is not equal to "", so the save goes ahead.
        if ("".equals(loginInfo.opt("platformtype"))) return;

        LocalStorage.saveLastLoginUser();
        // Guest logins become the last user but never enter the account list.
        if (ContextConfigure.TGLoginType.GUEST.getType().equals(loginInfo.optString("platformtype"))) {
            return;
        }

        String sAccountList = getString(KEY_ACCOUNT_LIST);
        JSONArray jsonAccountList = null;
        if (sAccountList != null && !"".equals(sAccountList)) {
            jsonAccountList = new JSONArray(sAccountList);
        }

        boolean loginIsFacebook = false;
        if (ContextConfigure.TGLoginType.FACEBOOK.getType().equals(loginInfo.optString("platformtype"))) {
            loginIsFacebook = true;
        }

        List<JSONObject> lJSONObject = new ArrayList();
        if (jsonAccountList != null) {
            for (int i = 0; i < jsonAccountList.length(); i++) {
                //replace the login Info
                if (ContextConfigure.TGLoginType.FACEBOOK.getType().equals(jsonAccountList.getJSONObject(i).optString("platformtype")) && loginIsFacebook) {
                    continue;
                }
                if (loginInfo.optString("username").equals(jsonAccountList.getJSONObject(i).optString("username"))) {
                    continue;
                }
                lJSONObject.add(jsonAccountList.getJSONObject(i));
            }
        }
        lJSONObject.add(loginInfo);
        // Compares loginTime as plain strings, putting larger values first. A missing loginTime
        // reads as "" and sorts last.
        Collections.sort(lJSONObject, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject json1, JSONObject json2) {
                return compareLoginTime(json1, json2);
            }

            public int compareLoginTime(JSONObject json1, JSONObject json2) {
                return json2.optString("loginTime").compareTo(json1.optString("loginTime"));
            }
        });
        JSONArray jsonAccountListNew = new JSONArray();
        int i = 0;
        // Keeps only the first ten after sorting. With ten stored accounts, a new username makes
        // eleven, and the one sorting last is dropped.
        while ((lJSONObject != null) && i < lJSONObject.size() && i < 10) {
            jsonAccountListNew.put(lJSONObject.get(i));
            i++;
        }
        putString(KEY_ACCOUNT_LIST, jsonAccountListNew.toString());
    }

    /**
     * Removes every entry whose username equals accountName exactly. A null or blank name leaves
     * the list untouched. The remaining entries keep their stored order, capped at ten.
     */
    public static void removeAccount(String accountName) throws JSONException {
        if (accountName == null || (accountName != null && "".equals(accountName.trim()))) {
            return;
        }

        String sAccountList = getString(KEY_ACCOUNT_LIST);
        JSONArray jsonAccountList = null;
        if (sAccountList != null && !"".equals(sAccountList)) {
            jsonAccountList = new JSONArray(sAccountList);
        }
        List<JSONObject> lJSONObject = new ArrayList();
        if (jsonAccountList != null) {
            for (int i = 0; i < jsonAccountList.length(); i++) {
                if (accountName.equals(jsonAccountList.getJSONObject(i).optString("username"))) {
                    continue;
                }
                lJSONObject.add(jsonAccountList.getJSONObject(i));
            }
        }

        JSONArray jsonAccountListNew = new JSONArray();
        int i = 0;
        while ((lJSONObject != null) && i < lJSONObject.size() && i < 10) {
            jsonAccountListNew.put(lJSONObject.get(i));
            i++;
        }
        putString(KEY_ACCOUNT_LIST, jsonAccountListNew.toString());
    }

    public static boolean shouldShowUserTerms() {
        // With nothing stored, the flag reads false, so the terms show until setUserTermsAccepted
        // runs.
        return !LocalStorage.getBoolean(KEY_FLAG_USER_TERMS, false);
    }

    public static void setUserTermsAccepted() {
        LocalStorage.putBoolean(KEY_FLAG_USER_TERMS, true);
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean shouldShowAds() {
        // Formats today's date in the device's default time zone and compares it with the date
        // markAdsShown stored. Returns true when they differ, including when nothing is stored, so
        // ads recur once per calendar day if each showing is marked.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        String oldDate = getString(KEY_ADS_SHOW_TIME);
        LOG.log("isShowAds curr : " + date).print();
        LOG.log("isShowAds last : " + oldDate).print();
        return !date.equals(oldDate);
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean shouldShowDashboard() {
        // Same daily rule as shouldShowAds, against the date stored by markDashboardShown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        String oldDate = getString(KEY_DASHBOARD_SHOW_TIME);
        LOG.log("isShowDashboard curr : " + date).print();
        LOG.log("isShowDashboard last : " + oldDate).print();
        return !date.equals(oldDate);
    }

    @SuppressLint("SimpleDateFormat")
    public static void markAdsShown() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the same format as shouldShowAds, so both compare equal on the same day.
        String date = sdf.format(new Date(System.currentTimeMillis()));
        LOG.log("isShowAds flagAds : " + date).print();
        LocalStorage.putString(KEY_ADS_SHOW_TIME, date);
    }

    @SuppressLint("SimpleDateFormat")
    public static void markDashboardShown() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        LOG.log("flagDashboard flagAds : " + date).print();
        LocalStorage.putString(KEY_DASHBOARD_SHOW_TIME, date);
    }

    public static void setDropzoneLocation(Point p) {
        LOG.log("setDropzoneLocation :" + p.x + ", " + p.y).print();
        // Stored as a JSON object with integer x and y, which getDropzoneLocation reads back.
        JSONObject json = new JSONObject();
        try {
            json.put("x", p.x);
            json.put("y", p.y);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        LOG.log("setDropzoneLocation JSON:" + json.toString()).print();
        putString(KEY_DROPZONE_LOCATION, json.toString());
    }

    public static Point getDropzoneLocation() {
        LOG.log("getDropzoneLocation").print();
        String sData = getString(KEY_DROPZONE_LOCATION);
        LOG.log("getDropzoneLocation JSON: " + sData).print();
        // Falls back to (0, 0) when nothing is stored (parsing "" throws), when x or y is missing
        // or not an int, or when either is negative. A stored x of 120 and y of -4 returns (0, 0).
        Point p = new Point(0, 0);
        try {
            JSONObject jData = new JSONObject(sData);
            LOG.log("getDropzoneLocation try").print();
            if (jData != null) {
                LOG.log("getDropzoneLocation != null").print();
                int x = jData.getInt("x");
                int y = jData.getInt("y");
                if (x >= 0 && y >= 0) {
                    p.set(x, y);
                    LOG.log("getDropzoneLocation :" + p.x + ", " + p.y).print();
                }
            }
        } catch (Exception e) {
            // missing or invalid data keeps the default location
        }
        return p;
    }

    private static final TgLogger LOG = new TgLogger(LocalStorage.class);

    public static void main(String[] args) {
    }
}
