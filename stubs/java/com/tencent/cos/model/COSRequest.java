/*
 * Stand-in for Tencent COS SDK v4 (com.tencent.cos.model.COSRequest): a request to the storage.
 */
package com.tencent.cos.model;

public class COSRequest {
}
