// Stand-in for the old WeChat SDK (billing, sign-in and share, not served; WeChat is never installed here): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
