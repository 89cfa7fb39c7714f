/*
 * Gson model for the invite summary: how many friends were invited and the share link.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class InviteFriendInfo {
    @SerializedName("inviteCount")
    public int inviteCount; // 邀请人数
    @SerializedName("inviteUrl")
    public String inviteUrl; // 好友邀请链接
}
