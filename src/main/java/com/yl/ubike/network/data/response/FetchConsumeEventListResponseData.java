package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.EventObj;

/**
 * Wraps EventObj under key obj; toString embeds obj's own toString, so a missing payload prints
 * FetchConsumeEventListResponseData{obj=null}.
 */
public class FetchConsumeEventListResponseData extends BaseResponseData {
    @SerializedName("obj")
    public EventObj obj;

    @Override
    public String toString() {
        return "FetchConsumeEventListResponseData{" +
                "obj=" + obj +
                '}';
    }
}
