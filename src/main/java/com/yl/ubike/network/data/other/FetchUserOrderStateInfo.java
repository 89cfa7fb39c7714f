/*
 * Holds the user's order status as a raw int and the order id as a string, mapped from the status
 * and id keys.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 获取用户订单状态
 */

public class FetchUserOrderStateInfo
{
    @SerializedName("status")
    public int    status;
    @SerializedName("id")
    public String id;

    @Override
    public String toString()
    {
        return "FetchUserOrderStateInfo{" +
                "status=" + status +
                ", id='" + id + '\'' +
                '}';
    }
}
