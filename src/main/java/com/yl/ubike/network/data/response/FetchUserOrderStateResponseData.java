/*
 * Wraps FetchUserOrderStateInfo under key obj; toString embeds obj's own toString, so a missing
 * payload prints FetchUserOrderStateResponseData{obj=null}.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.FetchUserOrderStateInfo;

public class FetchUserOrderStateResponseData extends BaseResponseData {
    @SerializedName("obj")
    public FetchUserOrderStateInfo obj;

    @Override
    public String toString() {
        return "FetchUserOrderStateResponseData{" +
                "obj=" + obj +
                '}';
    }
}
