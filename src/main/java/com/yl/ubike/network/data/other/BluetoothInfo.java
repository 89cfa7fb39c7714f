/*
 * Holds the data4Device string that a Bluetooth unlock response carries for the device.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * Bluetooth unlock response information
 */

public class BluetoothInfo
{
    @SerializedName("data4Device")
    public String data4Device;
}
