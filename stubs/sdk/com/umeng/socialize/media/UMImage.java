// Stand-in for the Umeng share SDK (a social-share service, not served; no share app is installed here): an image to share, from a resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resourceId;
    private final String url;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resourceId = 0;
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
