/*
 * Holds one coupon as Gson maps it from JSON, with amount and discount as doubles and stopTime as
 * a long.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class CouponInfo {
    /**
     * id and couponId come from separate JSON keys.
     */
    @SerializedName("id")
    public long id;

    @SerializedName("phone")
    public String phone;

    @SerializedName("couponId")
    public long couponId;

    @SerializedName("couponType")
    public int couponType;

    @SerializedName("amount")
    public double amount;

    @SerializedName("discount")
    public double discount;

    @SerializedName("number")
    public String number;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("stopTime")
    public long stopTime;

    @SerializedName("message")
    public String message;

    @SerializedName("channel")
    public String channel;

    @SerializedName("status")
    public int status;

    /**
     * createTime and updateTime are kept as strings while stopTime is numeric, so code reading
     * dates must handle both forms.
     */
    @SerializedName("createTime")
    public String createTime;

    @SerializedName("updateTime")
    public String updateTime;
}
