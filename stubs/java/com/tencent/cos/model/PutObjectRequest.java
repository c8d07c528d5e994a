/*
 * Stand-in for Tencent COS SDK v4 (com.tencent.cos.model.PutObjectRequest): one file to upload to a
 * path of a bucket, with the signature the app's server gave for it.
 */
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {
    public String bucket;
    public String cosPath;
    public String srcPath;
    public String sign;
    public String insertOnly;
    public boolean sliceFlag;
    public int sliceSize;
    public IUploadTaskListener listener;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public void setSliceFlag(boolean sliceFlag) {
        this.sliceFlag = sliceFlag;
    }

    public void setSlice_size(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }
}
