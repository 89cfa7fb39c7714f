// Stand-in for the old WeChat SDK (billing, sign-in and share, not served; WeChat is never installed here): a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
