/*
 * Holds the state of the user's current order as Gson maps it. status and isRequestLock stay
 * private and are read only through getOrderState, which converts with OrderStatus.fromCode, and
 * through isFinishOrderByHandRequest.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.OrderStatus;

/**
 * 当前用户订单状态
 */
public class OrderStateInfo
{
    @SerializedName("status")
    private int    status;
    @SerializedName("amount")
    public float  amount;
    @SerializedName("distance")
    public double distance;
    @SerializedName("time")
    public int    time;
    @SerializedName("startTime")
    public long   startTime;
    @SerializedName("endTime")
    public double endTime;
    @SerializedName("realAmount")
    public double realAmount;
    @SerializedName("otherAmount")
    public double otherAmount;
    @SerializedName("isRequestLock")
    private int    isRequestLock;
    @SerializedName("lockType")
    public int    lockType;
    @SerializedName("bikeNumber")
    public String bikeNumber;
    @SerializedName("redpackUrl")
    public String redpackUrl;
    /**
     * welfareType and welfareLimitTime carry no SerializedName, so Gson matches them by their
     * field names.
     */
    public String welfareType;

    public int welfareLimitTime;

    @SerializedName("couponSingleId")
    public long   couponSingleId;


    public OrderStatus getOrderState()
    {
        return OrderStatus.fromCode(status);
    }

    public boolean isFinishOrderByHandRequest()
    {
        // Returns true only when isRequestLock is exactly 1. The values 0 or 2, or a missing key
        // (which leaves the default 0), give false.
        return (1 == isRequestLock);
    }

    /**
     * Prints only the first six fields: status, amount, distance, time, startTime and endTime.
     */
    @Override
    public String toString()
    {
        return "OrderStateInfo{" +
                "status=" + status +
                ", amount=" + amount +
                ", distance=" + distance +
                ", time=" + time +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
