/*
 * Wraps a list of CouponInfo entries under the JSON key data.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponListResponse {

    @SerializedName("data")
    public List<CouponInfo> data;
}
