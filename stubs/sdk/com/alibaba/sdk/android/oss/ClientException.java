// Stand-in for the Aliyun OSS Android SDK (a storage server, not served): a failure on this side (missing file, bad credentials, I/O).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
