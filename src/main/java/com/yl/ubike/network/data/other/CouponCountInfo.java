/*
 * Holds the coupon count returned under the JSON key coupons.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * Coupons returned information.
 */

public class CouponCountInfo
{
    @SerializedName("coupons")
    public int coupons;
}
