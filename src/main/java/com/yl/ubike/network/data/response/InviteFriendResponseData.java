/*
 * Response wrapper whose obj key carries the invite summary, alongside the fields inherited from
 * BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.InviteFriendInfo;

public class InviteFriendResponseData extends BaseResponseData {
    @SerializedName("obj")
    public InviteFriendInfo obj;
}
