package com.ixsatix.olsdk.v3.util;

import android.content.Context;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.torvovio.gp.id.online.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform server's address, the request signature, the user-centre bridge URLs and pixel sizes.
 */
public class ApiHelper {

    /** A system property that overrides the tg_server_url setting (tests point it at their own server). */
    public static final String SERVER_URL_PROPERTY = "olsdk.server.url";

    private static final String TWGMP_PREFIX = "http://twgmp/?";

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        // An empty property counts as unset.
        if (url == null || url.length() == 0) {
            url = TGSDK.getInstance().getAppContext().getString(R.string.tg_server_url);
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** MD5 of the path, then each value in key order as key=value joined with "&". */
    public static String signParams(String path, HashMap<String, String> params) {
        return signParamsWithSuffix(path, params, "");
    }

    /** As signParams, with the raw body JSON appended before hashing. */
    public static String signParamsWithSuffix(String path, HashMap<String, String> params, String suffix) {
        StringBuilder text = new StringBuilder(path);
        for (Map.Entry<String, String> entry : MapSorter.sortEntriesByKey(params)) {
            // The first pair is joined with ? and later ones with &: path /login with {b=2, a=1}
            // hashes /login?a=1&b=2 plus the suffix. Values go in unencoded, and a null value as
            // the text null.
            text.append(text.length() == path.length() ? "?" : "&");
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(suffix == null ? "" : suffix);
        return Md5Util.md5(text.toString());
    }

    /** The ids the app's business holds for this Facebook user, sorted and each followed by ",". */
    public static String joinBusinessIds(JSONArray businessIds, String fbUserId) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < businessIds.length(); i++) {
            JSONObject entry = businessIds.optJSONObject(i);
            // Entries may be objects with an id or bare strings; empty ids and the user's own id
            // are dropped.
            String id = entry == null ? businessIds.optString(i) : entry.optString("id");
            if (id != null && id.length() > 0 && !id.equals(fbUserId)) {
                ids.add(id);
            }
        }
        Collections.sort(ids);
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            // Every id is followed by a comma, the last too: [{"id":"7"},"5","3"] with user 3
            // gives 5,7, and sorting is by text, so 10 comes before 9.
            joined.append(id).append(',');
        }
        return joined.toString();
    }

    /** The query of a user-centre bridge URL "http://twgmp/?k=v&…" as a JSON object, or null. */
    public static JSONObject decodeTwgmpUrl(String url) {
        if (url == null || !url.startsWith(TWGMP_PREFIX)) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            // Splitting precedes decoding so an encoded & stays inside its value; pairs without =
            // or with an empty key are skipped, keys are not decoded, and a repeated key keeps its
            // last value.
            for (String pair : url.substring(TWGMP_PREFIX.length()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), TextUtils2.urlDecode(pair.substring(eq + 1)));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return result.length() == 0 ? null : result;
    }

    /** The language of the server's localised pages: the device language if it has them, else English. */
    public static String getSupportedLocale() {
        String language = Locale.getDefault().getLanguage();
        // Only the language part counts: zh_TW gives zh, ja gives en.
        return "zh".equals(language) || "en".equals(language) ? language : ContextConfigure.DEFAULT_LOCALE;
    }

    public static int dpToPx(float dp) {
        Context context = TGSDK.getInstance().getAppContext();
        // Math.round rounds halves up: 3dp at density 1.5 is 4.5, giving 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
