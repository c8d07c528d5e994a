/*
 * Uploads a local file to COS object storage through one shared client and reports the outcome as
 * an UploadResult. upload creates the client on its first call, rejects a missing or incomplete
 * UploadParam with PARAMS_INVALID, copies the parameters into a PutObjectRequest and hands it to
 * the client. The request's listener turns the client's progress, cancel, success and failure
 * events into calls on the caller's UploadCallback, so every final outcome reaches the caller
 * through onResult and never as a return value.
 */
package com.torvovio.gp.online.utils.upload;

import android.content.Context;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class CosUploader {
    private static final String PERSIST_ID_KEY = "TALENT_COS_PERS_ID";

    /**
     * Created by the first upload call and reused by every later one.
     */
    private COSClient cosClient;

    private CosUploader() {
    }

    /**
     * Holder-class idiom: the instance is built when InstanceHolder is first loaded, and JVM class
     * initialization runs that only once.
     */
    public static CosUploader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * onProgress can fire many times with the bytes sent and the total; onResult carries the final
     * outcome, with a code from UploadResultCode.
     */
    public interface UploadCallback {
        void onProgress(long currentSize, long totalSize);

        void onResult(UploadResult result);
    }

    private void initClient(Context context) {
        COSConfig config = new COSConfig();
        config.setEndPoint(COSEndPoint.COS_GZ);
        config.setHttpProtocol("https://");

        // The application context is passed so the client does not hold on to the caller's
        // Activity.
        cosClient = new COSClient(context.getApplicationContext(), "YOUR_COS_APP_ID",
                config, PERSIST_ID_KEY);
        cosClient.openLog(false);
    }

    public void upload(Context context, UploadParam param, final UploadCallback callback) {
        // The client is set up before the parameters are checked, so even a rejected first call
        // creates it.
        if (cosClient == null) {
            initClient(context);
        }

        // A null param, such as UploadParam.parse returns for bad JSON, is treated like an invalid
        // one: the callback gets PARAMS_INVALID and no request is sent.
        if (param == null || !param.isValid()) {
            notifyFailure(callback, UploadResult.UploadResultCode.PARAMS_INVALID, "params unavailable");
            return;
        }

        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(param.bucket);
        request.setCosPath(param.cosPath);
        request.setSrcPath(param.srcPath);
        request.setSign(param.sign);
        request.setInsertOnly(param.insertOnly);
        request.setSliceFlag(param.sliceFlag);
        // -1 is the value UploadParam.parse uses when no size is given, so a slice size is set
        // only when slicing is on and a size was supplied.
        if (param.sliceFlag && param.sliceSize != -1) {
            request.setSlice_size(param.sliceSize);
        }

        request.setListener(new IUploadTaskListener() {
            @Override
            public void onProgress(COSRequest cosRequest, long progress, long max) {
                // The callback is optional throughout; with null, events are simply dropped.
                if (callback != null) {
                    callback.onProgress(progress, max);
                }
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                notifyFailure(callback, UploadResult.UploadResultCode.CANCELED, "upload canceled");
            }

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                // Only a PutObjectResult carries the URLs. Any other result type is reported as
                // TYPE_MISMATCH.
                if (cosResult instanceof PutObjectResult) {
                    PutObjectResult result = (PutObjectResult) cosResult;
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.code = UploadResult.UploadResultCode.SUCCESS;
                    uploadResult.message = "upload success";
                    uploadResult.accessUrl = result.access_url;
                    uploadResult.sourceUrl = result.source_url;
                    uploadResult.url = result.url;

                    if (callback != null) {
                        callback.onResult(uploadResult);
                    }
                } else {
                    notifyFailure(callback, UploadResult.UploadResultCode.TYPE_MISMATCH, "CosResult type error");
                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                // The server's code and message are packed into a JSON string of the form
                // {"code":…,"message":…}, which becomes the result's message.
                JSONObject json = new JSONObject();
                try {
                    json.put("code", cosResult.code);
                    json.put("message", cosResult.msg);
                } catch (JSONException ignore) {
                    // The finally block still runs after this early return, so the callback gets
                    // EXCEPTION in every case; if a put failed, the message holds only what was
                    // added before it.
                    return;
                } finally {
                    notifyFailure(callback, UploadResult.UploadResultCode.EXCEPTION, json.toString());
                }
            }
        });

        cosClient.putObject(request);
    }

    /**
     * The result carries only code and message; its URL fields stay null.
     */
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
