/*
 * Holds one bike reservation as Gson maps it from JSON: the reservation and user ids, two
 * coordinate pairs, the bike number and a time value.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 预约车辆信息
 */

public class AppointmentInfo
{
    @SerializedName("id")
    public int    id;
    @SerializedName("userId")
    public int    userId;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    /**
     * lockLat and lockLng form a second coordinate pair, kept apart from lat and lng.
     */
    @SerializedName("lockLat")
    public double lockLat;
    @SerializedName("lockLng")
    public double lockLng;
    @SerializedName("bikeNumber")
    public String bikeNumber;
    /**
     * The SerializedName value must keep the spelling exprieTime to match the JSON key. The field
     * name can change, since the annotation decides the key.
     */
    @SerializedName("exprieTime")
    public int    exprieTime;

    @Override
    public String toString()
    {
        return "AppointmentInfo{" +
                "id=" + id +
                ", userId=" + userId +
                ", lat=" + lat +
                ", lng=" + lng +
                ", lockLat=" + lockLat +
                ", lockLng=" + lockLng +
                ", bikeNumber='" + bikeNumber + '\'' +
                ", exprieTime=" + exprieTime +
                '}';
    }
}
