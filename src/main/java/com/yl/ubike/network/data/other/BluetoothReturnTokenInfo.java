package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * Bluetooth initialization key via a web request to obtain
 */

public class BluetoothReturnTokenInfo
{
    /**
     * The raw string from the reply. Null if the key is missing.
     */
    @SerializedName("name")
    public String name;
}
