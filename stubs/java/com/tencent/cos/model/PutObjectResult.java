/*
 * Stand-in for Tencent COS SDK v4 (com.tencent.cos.model.PutObjectResult): where an uploaded file
 * can be read.
 */
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String url;
    public String access_url;
    public String source_url;
}
