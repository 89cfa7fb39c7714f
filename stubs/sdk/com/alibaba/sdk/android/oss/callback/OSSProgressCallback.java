// Stand-in for the Aliyun OSS Android SDK (a storage server, not served): hears how far an upload got.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
