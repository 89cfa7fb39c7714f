/*
 * Request body with one coupon code string, sent under the key couponCode.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class ExchangeCouponCodeRequestData extends BaseRequestData {

    // 兑换优惠券
    @SerializedName("couponCode")
    public String couponCode;
}
