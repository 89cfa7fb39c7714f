/*
 * Gson-mapped pair of flags read from JSON keys isOK and isLock.
 */
package com.yl.ubike.network.data.response.js;

import com.google.gson.annotations.SerializedName;

public class BaseNativeData
{
    @SerializedName("isOK")
    public boolean isOK;

    @SerializedName("isLock")
    public boolean isLock;
}
