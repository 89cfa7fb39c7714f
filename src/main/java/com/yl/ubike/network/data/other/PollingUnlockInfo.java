/*
 * Holds the raw int status of an unlock result poll, mapped from the status key; no method here
 * interprets it.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * Start Unlocking unlock results returned information
 */

public class PollingUnlockInfo
{
    @SerializedName("status")
    public int status;

    @Override
    public String toString()
    {
        return "PollingUnlockInfo{" +
                "status=" + status +
                '}';
    }
}
