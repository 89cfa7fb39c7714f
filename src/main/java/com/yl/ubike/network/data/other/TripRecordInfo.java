/*
 * Holds one trip record as Gson maps it. createTime and id are longs, while distance, amount and
 * time are doubles.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class TripRecordInfo
{
    @SerializedName("createTime")
    public long   createTime;
    @SerializedName("distance")
    public double distance;
    @SerializedName("amount")
    public double amount;
    @SerializedName("id")
    public long   id;
    @SerializedName("bikeNumber")
    public String bikeNumber;
    @SerializedName("time")
    public double time;
}
