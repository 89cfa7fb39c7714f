/*
 * Request body carrying a bike number and a latitude and longitude, all three kept as strings
 * rather than numbers.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class AppointmentRequestData extends BaseRequestData {

    @SerializedName("bikeNumber")
    public String bikeNumber;

    @SerializedName("lat")
    public String lat;

    @SerializedName("lng")
    public String lng;

    /**
     * Log dump: bikeNumber is printed without quotes, while lat and lng are quoted.
     */
    @Override
    public String toString() {
        return "AppointmentRequestData{" +
                "bikeNumber=" + bikeNumber +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                '}';
    }
}
