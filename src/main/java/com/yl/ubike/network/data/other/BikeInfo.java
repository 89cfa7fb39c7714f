/*
 * Pairs a coordinate with a NearBikeInfo for one bike, as Gson maps the longitude, latitude and
 * bike keys. toString prints latitude before longitude.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 车辆信息
 */

public class BikeInfo
{
    @SerializedName("longitude")
    public double      longitude;
    @SerializedName("latitude")
    public double      latitude;
    @SerializedName("bike")
    public NearBikeInfo bike;

    @Override
    public String toString()
    {
        return "BikeInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", bike=" + bike +
                '}';
    }
}
