// Stand-in for the Umeng share SDK (a social-share service, not served; no share app is installed here): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
