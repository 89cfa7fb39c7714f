/*
 * Payment order details from the server, mapped by Gson: a signature, a prepay id, a numeric
 * timestamp and an order id.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class WechatPayOrderInfo {
    @SerializedName("sign")
    public String sign;

    @SerializedName("prepayId")
    public String prepayId;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("orderId")
    public String orderId;

    /**
     * Prints every field and quotes the strings, so an unset sign shows as sign='null'.
     */
    @Override
    public String toString() {
        return "WechatPayOrderInfo{" +
                "sign='" + sign + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", timestamp=" + timestamp +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
