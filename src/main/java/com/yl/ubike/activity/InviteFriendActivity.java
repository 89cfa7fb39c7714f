/*
 * Builds the invite-friends screen, which starts two independent server requests: one for the
 * invite info, which holds the invited count and the invite link, and one for the share text. Five
 * buttons share to WeChat, WeChat Moments, QQ, Qzone or Weibo through the Umeng ShareAction, and a
 * sixth opens the invite record screen. A share needs the invite info to have arrived, because the
 * link always comes from it. If the server share text is missing or incomplete, fixed default text
 * is used. The activity is its own share listener and reports the outcome with toasts.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yl.ubike.R;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.enums.JumpTarget;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.InviteFriendInfo;
import com.yl.ubike.network.data.other.ShareContentData;
import com.yl.ubike.network.data.response.InviteFriendResponseData;
import com.yl.ubike.network.data.response.ShareContentResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, UMShareListener {
    /**
     * 保存邀请信息
     */
    private InviteFriendInfo inviteInfo;
    // 邀请好友人数
    private TextView tvInviteCount;
    // 分享参数
    private ShareContentData shareContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initViews();
        // Both requests run asynchronously and either can finish first; share() copes with either
        // field still being null.
        loadInviteInfo();
        loadShareContent();
    }

    private void initViews() {
        // 微信好友
        findViewById(R.id.btn_invite_wechat).setOnClickListener(this);
        // 朋友圈
        findViewById(R.id.btn_invite_circle).setOnClickListener(this);
        // QQ
        findViewById(R.id.btn_invite_qq).setOnClickListener(this);
        // QQ空间
        findViewById(R.id.btn_invite_qzone).setOnClickListener(this);
        // 微博
        findViewById(R.id.btn_invite_sina).setOnClickListener(this);
        // 邀请记录
        findViewById(R.id.btn_invite_detail).setOnClickListener(this);
        // 邀请好友人数
        tvInviteCount = findViewById(R.id.tv_invite_count);
    }

    /**
     * 拉取邀请信息
     */
    private void loadInviteInfo() {
        new ApiRequests().getInviteFriendInfo(0, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus code, BaseResponseData response) {
                // The instanceof check guards the cast below, so a reply of another type leaves
                // inviteInfo untouched.
                if (ResultStatus.SUCCESS == code && response.isSuccessCode() && response instanceof InviteFriendResponseData) {
                    inviteInfo = ((InviteFriendResponseData) response).obj;
                    if (inviteInfo != null) {
                        // The %1$s placeholder takes inviteCount as text, so a count of 3 shows as
                        // 您已邀3位好友.
                        tvInviteCount.setText(String.format("您已邀%1$s位好友", inviteInfo.inviteCount));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The button id picks the share platform; the record button opens InviteRecordActivity
        // instead of sharing.
        switch (v.getId()) {
            case R.id.btn_invite_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_invite_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.btn_invite_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_invite_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.btn_invite_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.btn_invite_detail:
                startActivity(new Intent(this, InviteRecordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取分享文字内容
     */
    private void loadShareContent() {
        ApiRequests.fetchShareContent(JumpTarget.InviteFriend.getCode(), null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus code, BaseResponseData response) {
                if (ResultStatus.SUCCESS == code && response.isSuccessCode()) {
                    // This cast assumes the reply is a ShareContentResponseData; the share fields
                    // stay null until it succeeds.
                    shareContent = ((ShareContentResponseData) response).obj;
                }
            }
        });
    }

    /**
     * 分享给用户
     *
     * @param platform 分享平台
     */
    private void share(SHARE_MEDIA platform) {
        // 如果分享内容不存在，用默认内容
        if (isShareContentIncomplete()) {
            // Partial server content is discarded entirely and replaced by the default title and
            // description.
            shareContent = new ShareContentData();
            shareContent.description = "是不是好伙伴，就看这一次了";
            shareContent.title = "我有10张畅骑出行骑车券送你，快来领取！";
            // Without an invite link there is nothing to share, so the click does nothing and
            // shows no message.
            if (inviteInfo == null || TextUtils.isEmpty(inviteInfo.inviteUrl)) return;
            shareContent.url = inviteInfo.inviteUrl;
        }
        // The invite link always replaces the share URL, even when the server content was
        // complete, so the shared URL is always the user's own invite link.
        if (inviteInfo != null) {
            shareContent.url = inviteInfo.inviteUrl;
        } else {
            return;
        }
        // Passing this as the callback routes the outcome to onResult, onError or onCancel below.
        new ShareAction(this).setPlatform(platform)
                .withText(shareContent.description)
                .withTitle(shareContent.title)
                .withTargetUrl(shareContent.url)
                .withMedia(new UMImage(this, R.mipmap.bg_share_thumb_image))
                .setCallback(this).share();
    }

    /**
     * 分享内容是否不完整
     *
     * @return 不完整则返回true，否则返回false
     */
    private boolean isShareContentIncomplete() {
        // True as soon as any one of the three fields is null or empty, e.g. a title and
        // description with no URL still count as incomplete.
        return shareContent == null
                || TextUtils.isEmpty(shareContent.title)
                || TextUtils.isEmpty(shareContent.description)
                || TextUtils.isEmpty(shareContent.url);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtils.show("分享成功啦");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtils.show("分享失败啦");
        // The error is logged only when there is a message to log.
        if (t != null && t.getMessage() != null) {
            Logger.error(t.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.show("分享取消了");
    }

}
