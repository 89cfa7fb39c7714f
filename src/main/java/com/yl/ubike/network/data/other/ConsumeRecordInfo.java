/*
 * Holds one funds record mapped from JSON. type stays private as a raw int and is read only
 * through getConsumeRecordType, which converts it with FundRecordType.fromCode.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.FundRecordType;

/**
 * Gets the consumption information
 */

public class ConsumeRecordInfo
{
    @SerializedName("type")
    private int    type;
    /**
     * createTime is read as a double, so an integer timestamp in the JSON still parses.
     */
    @SerializedName("createTime")
    public double createTime;
    /**
     * amount and balanceAfter are floats, so values with more than about seven significant digits
     * lose precision.
     */
    @SerializedName("amount")
    public float  amount;
    @SerializedName("balanceAfter")
    public float  balanceAfter;
    @SerializedName("orderId")
    public String orderId;

    public FundRecordType getConsumeRecordType()
    {
        return FundRecordType.fromCode(type);
    }

    @Override
    public String toString()
    {
        return "ConsumeRecordInfo{" +
                "type=" + type +
                ", createTime=" + createTime +
                ", amount=" + amount +
                ", balanceAfter=" + balanceAfter +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
