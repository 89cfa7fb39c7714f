/*
 * Wraps OrderStateInfo under key obj; toString embeds obj's own toString, so a missing payload
 * prints FetchOrderStateInfoResponseData{obj=null}.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.OrderStateInfo;

public class FetchOrderStateInfoResponseData extends BaseResponseData {
    @SerializedName("obj")
    public OrderStateInfo obj;

    @Override
    public String toString() {
        return "FetchOrderStateInfoResponseData{" +
                "obj=" + obj +
                '}';
    }
}
