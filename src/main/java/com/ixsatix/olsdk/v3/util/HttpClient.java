/*
 * Sends signed HTTP requests to a base URL plus path, with optional query parameters, caller
 * headers and a JSON body. requestText and the method-taking sendRequest follow the same steps:
 * build the URL, open the connection with fixed timeouts, set headers, sign, write the body, then
 * read the whole reply or only trigger it. postForJson and postForString are POST wrappers over
 * requestText. Failures in building, sending, reading or parsing reach the caller as a
 * TalentException carrying DialogUtils.NETWORK_ERROR_MSG.
 */
package com.ixsatix.olsdk.v3.util;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * POST with no query parameters and no extra headers. A null body means nothing is written and
     * the signature covers only the path and header values.
     */
    public static JSONObject postForJson(String serverUrl, String path, JSONObject body) throws TalentException {
        return postForJson(serverUrl, path, null, body, null);
    }

    /**
     * A null, empty or whitespace-only reply becomes an empty JSONObject. Text that is not a JSON
     * object is logged and turned into a TalentException.
     */
    public static JSONObject postForJson(String serverUrl, String path, HashMap<String, Object> getParams, JSONObject body,
                                         HashMap<String, String> headers) throws TalentException {
        String resultStr = requestText(serverUrl, path, getParams, body, headers, "POST");
        try {
            return resultStr == null || "".equals(resultStr.trim()) ? new JSONObject() : new JSONObject(resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TalentException("Network Error!", DialogUtils.NETWORK_ERROR_MSG);
        }
    }

    /**
     * POST with no parameters, headers or body. Returns the raw reply, with a line separator after
     * each line.
     */
    public static String postForString(String serverUrl, String path) throws TalentException {
        return requestText(serverUrl, path, null, null, null, "POST");
    }

    /**
     * The returned map holds only the SDK header values, not the caller's, so caller headers are
     * sent but do not feed the signature.
     */
    public static HashMap<String, String> applyHeaders(HttpURLConnection conn,
                                                       HashMap<String, String> headers) {
        if (headers == null) headers = new HashMap<String, String>();
        for (java.util.Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        // Runs after the caller's headers, so a caller header with the same name as an SDK header
        // is replaced by the SDK value.
        return addStandardHeaders(conn, new HashMap<String, String>());
    }

    /**
     * Sets the same name/value pairs both on the connection and in signParams, so the signature is
     * computed over exactly the header values that are sent.
     */
    public static HashMap<String, String> addStandardHeaders(HttpURLConnection conn, HashMap<String, String> signParams) {
        // Read once so the TG_TIMESTAMP header and its signing entry always match.
        String timestamp = TimeUtils.getCurrentTimeSeconds();
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Charset", "utf-8");
        conn.setRequestProperty("Accept-Language", ContextConfigure.DEFAULT_LOCALE);
        conn.setRequestProperty("TG_APP_ID", TGSDK.getInstance().getAppId());
        conn.setRequestProperty("TG_USER_ID", TGSDK.getInstance().getUserId());
        conn.setRequestProperty("TG_SDK_VERSION", "3.2.1");
        conn.setRequestProperty("TG_DEVICE_ID", SystemInfo.getDeviceIdentifier());
        conn.setRequestProperty("TG_SYS_LAN", SystemInfo.getLocaleTag());
        conn.setRequestProperty("TG_GAME_VERSION", SystemInfo.getAppVersionName());
        conn.setRequestProperty("TG_OS_TYPE", "Android");
        conn.setRequestProperty("TG_TIMESTAMP", timestamp);

        if (signParams == null)
            signParams = new HashMap<String, String>();
        signParams.put("TG_APP_ID", TGSDK.getInstance().getAppId());
        signParams.put("TG_USER_ID", TGSDK.getInstance().getUserId());
        signParams.put("TG_SDK_VERSION", "3.2.1");
        signParams.put("TG_DEVICE_ID", SystemInfo.getDeviceIdentifier());
        signParams.put("TG_SYS_LAN", SystemInfo.getLocaleTag());
        signParams.put("TG_GAME_VERSION", SystemInfo.getAppVersionName());
        signParams.put("TG_OS_TYPE", "Android");
        signParams.put("TG_TIMESTAMP", timestamp);

        return signParams;
    }

    /**
     * Performs one request and returns the whole reply as text. Once a connection has been opened,
     * it is disconnected in finally on success and on failure.
     */
    public static String requestText(String serverUrl, String path, HashMap<String, Object> getParams, JSONObject body,
                                     HashMap<String, String> headers, String method) throws TalentException {

        java.net.HttpURLConnection conn = null;
        java.io.InputStreamReader in = null;
        URL url = null;
        String resultStr = null;
        try {
            StringBuffer serverUrlBuf = new StringBuffer();
            serverUrlBuf.append(serverUrl);
            serverUrlBuf.append(path);
            // Keys are appended as they are, and values are URL-encoded from toString(). For
            // {page=2, q="a b"} this gives ?page=2&q=a+b, with the pairs in HashMap order. A null
            // value throws and surfaces as a TalentException.
            if (getParams != null && getParams.size() >= 1) {
                serverUrlBuf.append("?");
                for (Map.Entry<String, Object> k : getParams.entrySet()) {
                    serverUrlBuf.append(k.getKey());
                    serverUrlBuf.append("=");
                    serverUrlBuf.append(URLEncoder.encode(k.getValue().toString(), "utf-8"));
                    serverUrlBuf.append("&");
                }
                // The size check guarantees at least one pair, so there is always a trailing '&'
                // to drop.
                serverUrlBuf.setLength(serverUrlBuf.length() - 1);
            }
            LOG.log("url : " + serverUrlBuf.toString()).print();
            url = new URL(serverUrlBuf.toString());
            conn = (java.net.HttpURLConnection) url.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod(method);
            // Read timeout is 30 seconds and connect timeout is 10 seconds, both in milliseconds.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(10000);

            String signKey = null;
            // Headers must be set before getOutputStream or getInputStream connects, because
            // HttpURLConnection rejects header changes once connected. TG_SIGN is set last for the
            // same reason.
            HashMap<String, String> signParams = applyHeaders(conn, headers);
            if (body != null) {
                LOG.log(body.toString()).print();
                // With a body, its JSON text is signed along with the path and SDK header values.
                // Without one, only the path and header values are signed.
                signKey = ApiHelper.signParamsWithSuffix(path, signParams, body.toString());
            } else {
                signKey = ApiHelper.signParams(path, signParams);
            }
            //sign
            conn.setRequestProperty("TG_SIGN", signKey);
            if (body != null) {
                java.io.DataOutputStream outStream =
                        new java.io.DataOutputStream(conn.getOutputStream());
                // Writes the URL-encoded form of the JSON text. URLEncoder output is ASCII, so
                // writeBytes, which keeps only each char's low byte, loses nothing.
                outStream.writeBytes(URLEncoder.encode(body.toString(), "utf-8"));
                outStream.flush();
                outStream.close();
            }
            // getInputStream throws when the connection fails or the status is 400 or above. That
            // becomes the network error, which the outer catch wraps again.
            try {
                in = new java.io.InputStreamReader(conn.getInputStream());
            } catch (Exception e) {
                throw new TalentException("Network Error!", DialogUtils.NETWORK_ERROR_MSG);
            }

            java.io.BufferedReader reader = new java.io.BufferedReader(in);
            java.lang.StringBuffer resultBuffer = new java.lang.StringBuffer();
            String tempStr = "";
            // Decodes with the platform default charset. Terminators are normalised, and a
            // separator follows the last line too.
            while ((tempStr = reader.readLine()) != null) {
                resultBuffer.append(tempStr).append(System.getProperty("line.separator"));
            }
            resultStr = resultBuffer.toString();
            LOG.log("url : " + url).print();
            LOG.log("resultStr : " + resultStr).print();
        } catch (Exception e) {
            e.printStackTrace();
            throw new TalentException("Network Error!", DialogUtils.NETWORK_ERROR_MSG);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new TalentException("Network Error!", DialogUtils.NETWORK_ERROR_MSG);
                }
            }
        }
        return resultStr;
    }

    public static void sendRequest(String serverUrl, String path) throws TalentException {
        sendRequest(serverUrl, path, null);
    }

    public static void sendRequest(String serverUrl, String path, JSONObject body) throws TalentException {
        sendRequest(serverUrl, path, null, body, null);
    }

    public static void sendRequest(String serverUrl, String path, HashMap<String, Object> getParams, JSONObject body,
                                   HashMap<String, String> headers) throws TalentException {
        sendRequest(serverUrl, path, getParams, body, headers, "POST");
    }

    /**
     * Same steps as requestText, but the reply body is never read.
     */
    public static void sendRequest(String serverUrl, String path, HashMap<String, Object> getParams, JSONObject body,
                                   HashMap<String, String> headers, String method) throws TalentException {

        java.net.HttpURLConnection conn = null;
        URL url = null;
        try {
            StringBuffer serverUrlBuf = new StringBuffer();
            serverUrlBuf.append(serverUrl);
            serverUrlBuf.append(path);
            if (getParams != null && getParams.size() >= 1) {
                serverUrlBuf.append("?");
                for (Map.Entry<String, Object> k : getParams.entrySet()) {
                    serverUrlBuf.append(k.getKey());
                    serverUrlBuf.append("=");
                    serverUrlBuf.append(URLEncoder.encode(k.getValue().toString(), "utf-8"));
                    serverUrlBuf.append("&");
                }
                serverUrlBuf.setLength(serverUrlBuf.length() - 1);
            }
            LOG.log("url : " + serverUrlBuf.toString()).print();
            url = new URL(serverUrlBuf.toString());
            conn = (java.net.HttpURLConnection) url.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod(method);
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(10000);

            String signKey = null;
            HashMap<String, String> signParams = applyHeaders(conn, headers);
            if (body != null) {
                LOG.log(body.toString()).print();
                signKey = ApiHelper.signParamsWithSuffix(path, signParams, body.toString());
            } else {
                signKey = ApiHelper.signParams(path, signParams);
            }
            //sign
            conn.setRequestProperty("TG_SIGN", signKey);
            if (body != null) {
                java.io.DataOutputStream outStream =
                        new java.io.DataOutputStream(conn.getOutputStream());
                outStream.writeBytes(URLEncoder.encode(body.toString(), "utf-8"));
                outStream.flush();
                outStream.close();
            }
            // Forces the request out and the status check. A status of 400 or above throws here
            // and becomes a TalentException. The returned stream is not read, and disconnect in
            // finally releases the connection.
            conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw new TalentException("Network Error!", DialogUtils.NETWORK_ERROR_MSG);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static final TgLogger LOG = new TgLogger(HttpClient.class);

    public static void main(String[] args) {
    }
}
