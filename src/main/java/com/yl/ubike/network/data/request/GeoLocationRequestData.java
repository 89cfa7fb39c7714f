/*
 * Request data carrying a latitude and longitude pair, filled through the constructor on top of
 * BaseRequestData's fields.
 */
package com.yl.ubike.network.data.request;

import com.yl.ubike.network.data.base.BaseRequestData;

public class GeoLocationRequestData extends BaseRequestData {

    public double lat;
    public double lng;

    public GeoLocationRequestData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
