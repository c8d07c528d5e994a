/*
 * Holds the parameters of one COS upload, read from a JSON string, and decides whether they are
 * complete enough for CosUploader to send a request.
 */
package com.torvovio.gp.online.utils.upload;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadParam {
    public String bucket;
    public String cosPath;
    public String sign;
    public String srcPath;
    public String insertOnly;
    public boolean sliceFlag;
    public int sliceSize;

    /**
     * Returns null when the text is not a JSON object. Missing string keys become empty strings,
     * insertOnly defaults to "0", sliceFlag to false and sliceSize to -1, which CosUploader reads
     * as no slice size.
     */
    public static UploadParam parse(String jsonString) {
        UploadParam param = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            param = new UploadParam();
            param.bucket = json.optString("bucket");
            param.cosPath = json.optString("cosPath");
            param.sign = json.optString("sign");
            param.srcPath = json.optString("srcPath");
            param.insertOnly = json.optString("insertOnly", "0");
            param.sliceFlag = json.optBoolean("sliceFlag", false);
            param.sliceSize = json.optInt("sliceSize", -1);
        } catch (JSONException ignore) {
        }
        return param;
    }

    /**
     * bucket, cosPath, sign and srcPath must all be non-null and non-empty; insertOnly and the
     * slicing fields are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(cosPath) &&
                !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(srcPath);
    }

    @Override
    public String toString() {
        return "UploadParam{" +
                "bucket='" + bucket + '\'' +
                ", cosPath='" + cosPath + '\'' +
                ", sign='" + sign + '\'' +
                ", srcPath='" + srcPath + '\'' +
                ", insertOnly='" + insertOnly + '\'' +
                ", sliceFlag=" + sliceFlag +
                ", sliceSize=" + sliceSize +
                '}';
    }
}
