/*
 * Trip-record payload pairing a TripRecordResponse page with a distance total; distance reads 0.0
 * when its key is absent.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.other.TripRecordResponse;

public class TripRecordResponseDataOuter {
    @SerializedName("page")
    public TripRecordResponse page;

    @SerializedName("distance")
    public double distance;
}
