/*
 * Wraps a list of TripRecordInfo entries under the JSON key data.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripRecordResponse
{
    @SerializedName("data")
    public List<TripRecordInfo> data;
}
