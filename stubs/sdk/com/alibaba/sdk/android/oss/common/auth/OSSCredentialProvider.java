// Stand-in for the Aliyun OSS Android SDK (a storage server, not served): the keys an upload is signed with.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    String getAccessKeyId();

    String getSecretKeyId();

    String getSecurityToken();
}
