/*
 * Stand-in for Tencent COS SDK v4 (com.tencent.cos.COSClient), the cloud file storage client. The
 * stand-in sends the file for real, on a background thread, as the body of a POST to
 * <storage>/upload?bucket=&path=&sign=; the storage is the content server stand-in, whose address
 * is the setting "cos.endpoint" (a system property) or else the app's string resource cos_endpoint.
 * Its JSON answer {code, msg, data: {url, access_url, source_url}} becomes the PutObjectResult.
 */
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class COSClient {
    private final Context context;
    private boolean logOpen;

    /**
     * Only the context is kept; appId, config and persistenceId are ignored, while the SDK builds
     * its requests from them.
     */
    public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
        this.context = context;
    }

    /**
     * The flag is stored but never read, while the SDK turns its own logging on or off with it.
     */
    public void openLog(boolean open) {
        this.logOpen = open;
    }

    private String endpoint() {
        String url = System.getProperty("cos.endpoint");
        if (url == null) {
            int id = context.getResources().getIdentifier("cos_endpoint", "string", context.getPackageName());
            url = context.getString(id);
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public void putObject(PutObjectRequest request) {
        new Thread(() -> upload(request), "cos-upload").start();
    }

    private void upload(PutObjectRequest request) {
        COSResult failure = new COSResult();
        try {
            // The whole file goes in one POST; insertOnly, sliceFlag and sliceSize are never read,
            // while the SDK can upload in slices.
            File file = new File(request.srcPath);
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint() + "/upload?bucket="
                    + URLEncoder.encode(request.bucket, "UTF-8") + "&path=" + URLEncoder.encode(request.cosPath, "UTF-8")
                    + "&sign=" + URLEncoder.encode(request.sign, "UTF-8")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(file.length());
            long sent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (request.listener != null) {
                        request.listener.onProgress(request, sent, file.length());
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (body != null) {
                try (InputStream in = body) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        reply.write(buffer, 0, n);
                    }
                }
            }
            JSONObject json = new JSONObject(reply.toString("UTF-8"));
            if (json.optInt("code", -1) == 0) {
                JSONObject data = json.getJSONObject("data");
                PutObjectResult result = new PutObjectResult();
                result.url = data.optString("url");
                result.access_url = data.optString("access_url");
                result.source_url = data.optString("source_url");
                if (request.listener != null) {
                    request.listener.onSuccess(request, result);
                }
                return;
            }
            failure.code = json.optInt("code", status);
            failure.msg = json.optString("msg");
        } catch (Exception e) {
            failure.code = -1;
            failure.msg = String.valueOf(e);
        }
        if (request.listener != null) {
            request.listener.onFailed(request, failure);
        }
    }
}
