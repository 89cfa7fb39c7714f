// Stand-in for the Aliyun OSS Android SDK (a storage server, not served): what a finished upload reports: the stored file's MD5 as ETag.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
