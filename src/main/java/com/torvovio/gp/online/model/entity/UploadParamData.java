/*
 * A read-only Gson holder for upload parameters. cos_path maps to cosPath, and sign is kept as the
 * raw string from the reply.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Where and with which signature a file is uploaded.
 */
public class UploadParamData {
    private String bucket;
    @SerializedName("cos_path")
    private String cosPath;
    private String sign;

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getSign() {
        return sign;
    }
}
