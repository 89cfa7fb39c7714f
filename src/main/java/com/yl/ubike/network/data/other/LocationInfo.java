/*
 * One track point that holds latitude, longitude and a timestamp under the JSON names lat, lng and
 * time; OrderStore collects these during a ride.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a ride's track, as uploadLocation sends it.
 */
public class LocationInfo {

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    @SerializedName("time")
    public long time;

    public LocationInfo(double lat, double lng, long time) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
    }
}
