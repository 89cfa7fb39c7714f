// Stand-in for the Aliyun OSS Android SDK (a storage server, not served): a failure reported by the storage service.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    /**
     * Unreadable here; the SDK offers getStatusCode().
     */
    private final int statusCode;
    private final String errorCode;

    public ServiceException(int statusCode, String message, String errorCode) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
