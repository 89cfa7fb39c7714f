/*
 * Share sheet shown full screen that closes on an outside touch. It reads the link, title,
 * description, thumbnail, order id and source from Intent extras, using a default thumbnail when
 * none is given. For the trip-record and order-finished red-pack sources, it also asks the server
 * for share copy. share() falls back to the extras when that copy is absent or lacks a title or
 * description, and it always uses the extras' link. WeChat friends and Moments go through the
 * WeChat SDK once Glide has produced thumbnail bytes; other platforms go through a Umeng
 * ShareAction, which reports to shareListener.
 */
package com.yl.ubike.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yl.ubike.R;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.enums.JumpTarget;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.ShareContentData;
import com.yl.ubike.network.data.response.ShareContentResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

public class ShareActivity extends Activity {

    /**
     * Keys for the Intent extras read in onCreate; SOURCE holds an int compared with JumpTarget
     * codes, and the others hold strings.
     */
    public static final String SOURCE = "source";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String THUMB_IMAGE = "thumbImage";
    public static final String ORDER_ID = "orderId";

    /**
     * Thumbnail address used when the THUMB_IMAGE extra is missing or empty.
     */
    public static final String DEFAULT_THUMB_URL = "https://cdn.example/default-share-thumb";

    private int source;
    private String url;
    private String title;
    private String description;
    private String thumbImage;
    private String orderId;

    /**
     * Stays null until a successful server reply arrives or share() builds it from the extras.
     * Because the reply is asynchronous, a share tapped before it arrives uses the extras.
     */
    private ShareContentData shareContent;
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        // Stretches the window to fill the screen; with the next call, a touch outside the
        // window's bounds finishes the activity.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setFinishOnTouchOutside(true);

        final Bundle args = getIntent().getExtras();
        source = args.getInt(SOURCE);
        url = args.getString(URL);
        title = args.getString(TITLE);
        description = args.getString(DESCRIPTION);
        thumbImage = args.getString(THUMB_IMAGE);
        // Guarantees that every share path has a thumbnail address to load.
        if (TextUtils.isEmpty(thumbImage)) {
            thumbImage = DEFAULT_THUMB_URL;
        }
        orderId = args.getString(ORDER_ID);

        // Only these two sources fetch server copy; every other source shares the extras' text as
        // given.
        if (JumpTarget.TripRecord.getCode() == source || JumpTarget.OrderFinishedRedPack.getCode() == source) {
            loadShareContent();
        }

    }

    private void loadShareContent() {
        ApiRequests.fetchShareContent(source, null, new ResponseCallback() {
            @Override
            public void onResult(final ResultStatus status, final BaseResponseData responseData) {
                // shareContent is replaced only when the status is SUCCESS and the response code
                // is a success; otherwise it keeps its previous value.
                if (ResultStatus.SUCCESS == status && responseData.isSuccessCode()) {
                    shareContent = ((ShareContentResponseData) responseData).obj;
                }
            }
        });
    }

    private void share(final SHARE_MEDIA platform) {

        // When content is absent or lacks a title or description, it is rebuilt entirely from the
        // extras, so the title and description never mix server and extra values.
        if (isShareContentIncomplete()) {
            shareContent = new ShareContentData();
            shareContent.description = description;
            shareContent.title = title;
            shareContent.url = url;
        }
        // The link always comes from the URL extra, even when the server supplied the title and
        // description.
        shareContent.url = url;

        // WeChat friends and Moments use the WeChat SDK path; every other platform goes through
        // Umeng.
        if (SHARE_MEDIA.WEIXIN == platform || SHARE_MEDIA.WEIXIN_CIRCLE == platform) {

            shareWithThumbnail(platform);

        } else {
            final UMWeb webMedia = new UMWeb(shareContent.url);
            webMedia.setTitle(shareContent.title);
            // The thumbnail is passed as an address string, the extra or the default.
            webMedia.setThumb(new UMImage(this, thumbImage));
            webMedia.setDescription(shareContent.description);

            new ShareAction(this)
                    .setPlatform(platform)
                    .withMedia(webMedia)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Glide loads the thumbnail address as a bitmap encoded to bytes. Both the ready and the
     * failure callbacks send the message, the failure with null thumbnail data, so a broken image
     * does not block sharing.
     */
    private void shareWithThumbnail(final SHARE_MEDIA platform) {
        // The WeChat message is built only once the thumbnail bytes arrive.
        Glide.with(this)
                .load(thumbImage)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {

                    @Override
                    public void onResourceReady(final byte[] data, final GlideAnimation<? super byte[]> glideAnimation) {
                        sendToWeChat(platform, data);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        sendToWeChat(platform, null);
                    }
                });
    }

    private void sendToWeChat(final SHARE_MEDIA platform, final byte[] data) {
        final WXWebpageObject webpageObject = new WXWebpageObject();
        // The link is the extra's url field, which matches shareContent.url after share() runs.
        webpageObject.webpageUrl = url;

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpageObject;
        // shareContent is non-null here because share() has filled it before this asynchronous
        // path begins.
        msg.title = shareContent.title;
        msg.description = shareContent.description;
        msg.thumbData = data;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();

        // The current time in milliseconds serves as the transaction string that labels this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WEIXIN maps to the chat-session scene; any other platform reaching here, which is only
        // WEIXIN_CIRCLE, maps to the timeline.
        req.scene = SHARE_MEDIA.WEIXIN == platform ? SendMessageToWX.Req.WXSceneSession :
                SendMessageToWX.Req.WXSceneTimeline;

        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Without the WeChat app, a toast is shown and the sheet stays open; otherwise the request
        // is sent and the sheet finishes at once, without waiting for WeChat's reply.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(getString(R.string.tips_install_wechat_app));
        } else {
            api.sendReq(req);
            finish();
        }
    }

    /**
     * True when there is no content or its title or description is empty; the link is not checked
     * because share() always overwrites it.
     */
    private boolean isShareContentIncomplete() {
        return shareContent == null
                || TextUtils.isEmpty(shareContent.title)
                || TextUtils.isEmpty(shareContent.description) ;
    }

    /**
     * Receives Umeng share results; only success finishes the sheet, while error and cancel show a
     * toast and leave it open for another try.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(final SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(final SHARE_MEDIA platform) {
            ToastUtils.show(platform + " 分享成功啦");
            finish();
        }

        @Override
        public void onError(final SHARE_MEDIA platform, final Throwable t) {
            ToastUtils.show(platform + " 分享失败啦");
            if (t != null) {
                // The error message is logged under the "share" tag only when a throwable is
                // supplied.
                Log.d("share", "onError: " + t.getMessage());
            }
        }

        @Override
        public void onCancel(final SHARE_MEDIA platform) {
            ToastUtils.show(platform + " 分享取消了");
        }
    };

    public void shareWechat(final View view) {

        // The analytics event is recorded only for the trip-record source with an empty order id;
        // the share proceeds either way.
        if (JumpTarget.TripRecord.getCode() == source
                && TextUtils.isEmpty(orderId)) {
            EventTracker.trackOrderResultRedbagShareWechat(this);
        }

        share(SHARE_MEDIA.WEIXIN);
    }

    public void shareWechatPYQ(final View view) {

        if (JumpTarget.TripRecord.getCode() == source
                && TextUtils.isEmpty(orderId)) {
            EventTracker.trackOrderResultRedbagShareWechatTimeline(this);
        }

        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public void shareSina(final View view) {

        if (JumpTarget.TripRecord.getCode() == source
                && TextUtils.isEmpty(orderId)) {
            EventTracker.trackOrderResultRedbagShareSinaWeibo(this);
        }

        share(SHARE_MEDIA.SINA);
    }

    public void shareQQ(final View view) {
        // Returns early with a toast when the QQ client is not installed, before any event or
        // share.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
            ToastUtils.show("没有安装该应用");
            return;
        }

        if (JumpTarget.TripRecord.getCode() == source
                && TextUtils.isEmpty(orderId)) {
            EventTracker.trackOrderResultRedbagShareQq(this);
        }

        share(SHARE_MEDIA.QQ);
    }

    public void shareQZone(final View view) {
        // QZone sharing is gated on the same QQ client check as shareQQ.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
            ToastUtils.show("没有安装该应用");
            return;
        }

        if (JumpTarget.TripRecord.getCode() == source
                && TextUtils.isEmpty(orderId)) {
            EventTracker.trackOrderResultRedbagShareQzone(this);
        }

        share(SHARE_MEDIA.QZONE);
    }

    /**
     * Close handler for the sheet's view; it finishes without sharing.
     */
    public void finish(final View view) {
        finish();
    }
}
