/*
 * Gson reply type whose @SerializedName binds the JSON key obj to a CouponListResponse payload,
 * alongside BaseResponseData's inherited fields.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.CouponListResponse;

public class CouponListResponseData extends BaseResponseData {
    @SerializedName("obj")
    public CouponListResponse obj;
}
