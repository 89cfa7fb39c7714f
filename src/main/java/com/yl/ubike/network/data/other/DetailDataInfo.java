/*
 * Holds one entry of a funds detail list as Gson maps it. id, type and payChannel are raw ints,
 * createTime is a long and amount is a float.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class DetailDataInfo
{
    @SerializedName("id")
    public int  id;
    @SerializedName("type")
    public int  type;
    @SerializedName("payChannel")
    public int  payChannel;
    @SerializedName("createTime")
    public long createTime;
    /**
     * amount is a float, so values with more than about seven significant digits lose precision.
     */
    @SerializedName("amount")
    public float amount;

    @Override
    public String toString()
    {
        return "DetailDataInfo{" +
                "id=" + id +
                ", type=" + type +
                ", payChannel=" + payChannel +
                ", createTime=" + createTime +
                ", amount=" + amount +
                '}';
    }
}
