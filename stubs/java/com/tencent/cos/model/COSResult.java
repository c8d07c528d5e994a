/*
 * Stand-in for Tencent COS SDK v4 (com.tencent.cos.model.COSResult): the storage's answer, code 0
 * on success.
 */
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
