// Stand-in for the old WeChat SDK (billing, sign-in and share, not served; WeChat is never installed here): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;

    public abstract int getType();
}
