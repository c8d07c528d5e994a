/*
 * Stand-in for Tencent COS SDK v4 (com.tencent.cos.common.COSEndPoint): the storage region. The
 * stand-in has one place to store files, the content server stand-in, so every region goes there.
 */
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ
}
