/*
 * Gson reply type binding key obj to an UnlockBikeInfo payload on top of BaseResponseData's
 * inherited fields.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.UnlockBikeInfo;

public class UnlockBikeResponseData extends BaseResponseData {
    @SerializedName("obj")
    public UnlockBikeInfo obj;
}
