/*
 * Outcome of one upload as passed to UploadCallback: a code from UploadResultCode, a message and,
 * after a success, the three URLs. toJson turns it into a JSON string.
 */
package com.torvovio.gp.online.utils.upload;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResult {
    public static interface UploadResultCode {
        int SUCCESS = 0;
        int FAILURE = 1;
        int PARAMS_INVALID = 2;
        int CANCELED = 3;
        int EXCEPTION = 4;
        int TYPE_MISMATCH = 5;
    }

    public int code;
    public String message;
    public String url;
    public String accessUrl;
    public String sourceUrl;

    /**
     * Android's JSONObject.put removes a key whose value is null, so a failure result, which has
     * no URLs, serializes with only code and message; the URL keys are written in snake_case.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
            json.put("url", url);
            json.put("access_url", accessUrl);
            json.put("source_url", sourceUrl);
        } catch (JSONException ignore) {
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                ", access_url='" + accessUrl + '\'' +
                ", source_url='" + sourceUrl + '\'' +
                '}';
    }
}
