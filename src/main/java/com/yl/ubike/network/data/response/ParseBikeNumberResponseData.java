/*
 * Gson reply type binding key obj to a NearBikeInfo payload on top of BaseResponseData's inherited
 * fields.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.NearBikeInfo;

public class ParseBikeNumberResponseData extends BaseResponseData {
    @SerializedName("obj")
    public NearBikeInfo obj;
}
