package com.torvovio.gp.online.utils.upload;

import android.content.Context;

import com.tencent.cos.a.u;
import com.tencent.cos.a.v;
import com.tencent.cos.c_2;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.e;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton around one COS client. The client is built on the first upload and reused
 * afterwards.
 */
public final class CosUploader {
    private static final String PERSIST_ID_KEY = "TALENT_COS_PERS_ID";

    private c_2 cosClient;

    private CosUploader() {
    }

    /**
     * Holder idiom: the instance is created on the first call, and class initialisation makes that
     * thread-safe.
     */
    public static CosUploader getInstance() {
        return InstanceHolder.instance;
    }

    public interface UploadCallback {
        void onProgress(long currentSize, long totalSize);

        void onResult(UploadResult result);
    }

    /**
     * Keeps only the application context, so the client does not hold on to the caller's activity
     * or service.
     */
    private void initClient(Context context) {
        e config = new e();
        config.a(COSEndPoint.COS_GZ);
        config.a("https://");

        cosClient = new c_2(context.getApplicationContext(), "YOUR_COS_APP_ID",
                config, PERSIST_ID_KEY);
        cosClient.a(false);
    }

    public void upload(Context context, UploadParam param, final UploadCallback callback) {
        if (cosClient == null) {
            // Only the first call's context is used. The client is created even when the params
            // then fail validation.
            initClient(context);
        }

        // Failures are reported through onResult with a non-zero code, never thrown. With a null
        // callback they are dropped.
        if (param == null || !param.isValid()) {
            notifyFailure(callback, UploadResult.UploadResultCode.PARAMS_INVALID, "params unavailable");
            return;
        }

        u request = new u();
        request.d(param.bucket);
        request.e(param.cosPath);
        request.g(param.srcPath);
        request.f(param.sign);
        request.l(param.insertOnly);
        request.a(param.sliceFlag);
        // -1 is what UploadParam.parse sets when sliceSize is absent. In that case no slice size
        // is passed.
        if (param.sliceFlag && param.sliceSize != -1) {
            request.a(param.sliceSize);
        }

        request.a(new com.tencent.cos.task.a.e() {
            @Override
            public void a(com.tencent.cos.a.a cosRequest, long progress, long max) {
                if (callback != null) {
                    callback.onProgress(progress, max);
                }
            }

            @Override
            public void a(com.tencent.cos.a.a cosRequest, com.tencent.cos.a.b cosXmlResult) {
                // Cancellation reaches the caller as a failure with code CANCELED.
                notifyFailure(callback, UploadResult.UploadResultCode.CANCELED, "upload canceled");
            }

            @Override
            public void b(com.tencent.cos.a.a cosRequest, com.tencent.cos.a.b cosXmlResult) {
                // Only a v result carries the URLs. Any other result type is reported as
                // TYPE_MISMATCH.
                if (cosXmlResult instanceof v) {
                    v result = (v) cosXmlResult;
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.code = UploadResult.UploadResultCode.SUCCESS;
                    uploadResult.message = "upload success";
                    uploadResult.accessUrl = result.l;
                    uploadResult.sourceUrl = result.m;
                    uploadResult.url = result.k;

                    if (callback != null) {
                        callback.onResult(uploadResult);
                    }
                } else {
                    notifyFailure(callback, UploadResult.UploadResultCode.TYPE_MISMATCH, "CosResult type error");
                }
            }

            @Override
            public void c(com.tencent.cos.a.a cosRequest, com.tencent.cos.a.b cosXmlResult) {
                // The error code and message are packed into the message field as JSON text, e.g.
                // {"code":..., "message":...}.
                JSONObject json = new JSONObject();
                try {
                    json.put("code", cosXmlResult.a);
                    json.put("message", cosXmlResult.b);
                } catch (JSONException ignore) {
                    return;
                } finally {
                    notifyFailure(callback, UploadResult.UploadResultCode.EXCEPTION, json.toString());
                }
            }
        });

        cosClient.a(request);
    }

    private void notifyFailure(UploadCallback callback, int code, String msg) {
        if (callback != null) {
            UploadResult result = new UploadResult();
            result.code = code;
            result.message = msg;
            callback.onResult(result);
        }
    }

    private static class InstanceHolder {
        private static CosUploader instance = new CosUploader();
    }
}
