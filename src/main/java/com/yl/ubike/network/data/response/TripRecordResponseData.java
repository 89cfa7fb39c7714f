/*
 * Binds key obj to a TripRecordResponseDataOuter, which carries the page and the distance.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;

public class TripRecordResponseData extends BaseResponseData {
    @SerializedName("obj")
    public TripRecordResponseDataOuter obj;
}
