/*
 * Gson-mapped unlock parameters from a server response: two timeouts and a scan retry count as
 * ints, plus auth code, server address, imei and order id strings.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class UnlockBikeInfo {

    @SerializedName("scanTimeout")
    public int scanTimeout;

    @SerializedName("unlockTimeout")
    public int unlockTimeout;

    @SerializedName("scanRetry")
    public int scanRetry;

    @SerializedName("serverAuthCode")
    public String serverAuthCode;

    @SerializedName("serverAddr")
    public String serverAddr;

    @SerializedName("imei")
    public String imei;

    @SerializedName("orderId")
    public String orderId;
}
