// Stand-in for the Aliyun OSS Android SDK (a storage server, not served): what a finished upload reports.
package com.alibaba.sdk.android.oss.model;

/**
 * Empty here; the SDK's result carries getETag().
 */
public class PutObjectResult {
}
