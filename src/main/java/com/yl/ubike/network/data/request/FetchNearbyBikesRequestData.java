/*
 * The fields carry no @SerializedName, so their own names lat, lon and radius are the keys used;
 * note lon here, where LocationInfo uses lng.
 */
package com.yl.ubike.network.data.request;

import com.yl.ubike.network.data.base.BaseRequestData;

/**
 * Query of searchNearbyBikes: the point to search around and the radius in metres (0 leaves the
 * radius to the server).
 */
public class FetchNearbyBikesRequestData extends BaseRequestData {

    public double lat;

    public double lon;

    public int radius;

    public FetchNearbyBikesRequestData(double lat, double lon, int radius) {
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
    }
}
