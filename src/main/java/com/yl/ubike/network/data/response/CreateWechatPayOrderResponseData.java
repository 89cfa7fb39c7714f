/*
 * Gson reply type whose @SerializedName binds the JSON key obj to a WechatPayOrderInfo payload,
 * alongside BaseResponseData's inherited fields.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.WechatPayOrderInfo;

public class CreateWechatPayOrderResponseData extends BaseResponseData {
    @SerializedName("obj")
    public WechatPayOrderInfo obj;
}
