/*
 * Gson reply type whose @SerializedName binds the JSON key obj to an AliPayOrderInfo payload,
 * alongside BaseResponseData's inherited fields.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AliPayOrderInfo;

public class CreateAliPayOrderResponseData extends BaseResponseData {
    @SerializedName("obj")
    public AliPayOrderInfo obj;
}
