/*
 * Gson reply type binding key obj to a single AdInfo rather than a list.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AdInfo;

public class MainNotificationBarResponseData extends BaseResponseData {
    @SerializedName("obj")
    public AdInfo obj;
}
