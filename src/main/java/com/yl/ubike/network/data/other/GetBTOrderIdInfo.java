/*
 * Gson model for the order details returned when a BT order id is requested: order and device
 * identifiers, a lock type, a device token, a server address and auth code, and unlock and scan
 * timing settings. Gson fills the public fields by the keys in each annotation, and any int left
 * out of the JSON stays 0.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class GetBTOrderIdInfo {

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("imei")
    public String imei;
    @SerializedName("number")
    public String number;
    @SerializedName("lockType")
    public int lockType;
    @SerializedName("tokenRequest4Device")
    public String tokenRequest4Device;
    @SerializedName("serverAddr")
    public String serverAddr;
    @SerializedName("serverAuthCode")
    public String serverAuthCode;
    @SerializedName("unlockTimeout")
    public int unlockTimeout; // 发起解锁超时时间
    @SerializedName("scanTimeout")
    public int scanTimeout; // 每次扫描超时时间
    @SerializedName("scanRetry")
    public int scanRetry; // 扫描结束后重试次数

    /**
     * Prints every field. A null string shows as 'null' inside its quotes, so a missing value
     * still shows up clearly in a log line.
     */
    @Override
    public String toString() {
        return "GetBTOrderIdInfo{" +
                "orderId='" + orderId + '\'' +
                ", imei='" + imei + '\'' +
                ", number='" + number + '\'' +
                ", lockType=" + lockType +
                ", tokenRequest4Device='" + tokenRequest4Device + '\'' +
                ", serverAddr='" + serverAddr + '\'' +
                ", serverAuthCode='" + serverAuthCode + '\'' +
                ", unlockTimeout=" + unlockTimeout +
                ", scanTimeout=" + scanTimeout +
                ", scanRetry=" + scanRetry +
                '}';
    }
}
