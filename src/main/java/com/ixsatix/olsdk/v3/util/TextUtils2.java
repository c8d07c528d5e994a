/*
 * Small text helpers for URL decoding, JSON parsing and form-field checks. The decode and parse
 * helpers log failures and return a fallback instead of throwing.
 */
package com.ixsatix.olsdk.v3.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TextUtils2 {

    public static String urlDecode(String encoded) {
        String decoded = "";
        try {
            decoded = URLDecoder.decode(encoded, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * Returns null when the text is not a JSON object, so callers must check before use.
     */
    public static JSONObject parseJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String optString(String key, JSONObject jData) {
        return jData.optString(key);
    }

    public static boolean isEmptyJson(JSONObject jData) {
        return jData == null || "{}".equals(jData.toString().trim());
    }

    /**
     * Length is measured after trimming, so "  abcd  " counts as 4 and fails. A null string
     * throws.
     */
    public static boolean isLengthInRange5To64(String string) {
        return string.trim().length() >= 5 && string.trim().length() <= 64;
    }

    public static boolean isLengthInRange5To16(String string) {
        return string.trim().length() >= 5 && string.trim().length() <= 16;
    }

    public static boolean isNullOrBlank(String string) {
        return string == null || "".equals(string.trim());
    }

    public static boolean isAlphanumeric(String string) {
        // Allows zero to 100 ASCII letters or digits, so the empty string passes.
        return string.matches("^[0-9a-zA-Z]{0,100}$");
    }

    public static boolean isValidEmail(String string) {
        return string.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    }

    public static void main(String[] args) {
    }
}
