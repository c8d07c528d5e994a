/*
 * Stand-in for Tencent COS SDK v4 (com.tencent.cos.COSConfig): the region and protocol of uploads.
 */
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSConfig {
    COSEndPoint endPoint = COSEndPoint.COS_GZ;
    String httpProtocol = "https://";

    public void setEndPoint(COSEndPoint endPoint) {
        this.endPoint = endPoint;
    }

    public void setHttpProtocol(String httpProtocol) {
        this.httpProtocol = httpProtocol;
    }
}
