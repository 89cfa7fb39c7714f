// Stand-in for the old WeChat SDK (billing, sign-in and share, not served; WeChat is never installed here): a message to share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message carries. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
