/*
 * Sends device readings: an imei, an auth code, coordinates as doubles under lat and lon, a
 * battery int, a raw device data string, and the ints mType and lockStatus.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class ReturnBTTokenRequestData extends BaseRequestData {

    @SerializedName("imei")
    public String imei;

    @SerializedName("authCode")
    public String authCode;

    @SerializedName("lat")
    public double lat;

    /**
     * The key is lon, not lng as in the other location-bearing requests here.
     */
    @SerializedName("lon")
    public double lon;

    @SerializedName("battery")
    public int battery;

    @SerializedName("dataFromDevice")
    public String dataFromDevice;

    @SerializedName("mType")
    public int mType;

    @SerializedName("lockStatus")
    public int lockStatus;

    /**
     * The print order differs from the declaration order: dataFromDevice comes before the
     * coordinates, and authCode is included in the output.
     */
    @Override
    public String toString() {
        return "ReturnBTTokenRequestData{" +
                "imei='" + imei + '\'' +
                ", authCode='" + authCode + '\'' +
                ", dataFromDevice='" + dataFromDevice + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", battery=" + battery +
                ", mType=" + mType +
                ", lockStatus=" + lockStatus +
                '}';
    }
}
