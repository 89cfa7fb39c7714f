// Stand-in for the Umeng share SDK (a social-share service, not served; no share app is installed here): takes both call styles in the app (the older
// withText/withTitle/withTargetUrl with an image, and the newer withMedia(UMWeb)). share() keeps the action
// as lastShare() for tests, then tells the listener, on the main looper, onStart and onError "not installed".
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static volatile ShareAction lastShare;

    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Nothing reaches a share app here, unlike Umeng's ShareAction, which opens the chosen
     * platform: every share with a listener ends in onError.
     */
    public void share() {
        lastShare = this;
        Log.i("UmengShareStandIn", "share to " + platform + ": " + (title != null ? title : targetUrl));
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onError(target, new IllegalStateException(target + " not installed"));
            }
        });
    }

    /** The last action shared, or null. */
    public static ShareAction lastShare() {
        return lastShare;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /** The UMImage or UMWeb given to withMedia. */
    public Object getMedia() {
        return media;
    }
}
