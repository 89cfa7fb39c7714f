package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.DetailObj;

/**
 * Wraps DetailObj under key obj; toString embeds obj's own toString, so a missing payload prints
 * FetchConsumeDetailListResponseData{obj=null}.
 */
public class FetchConsumeDetailListResponseData extends BaseResponseData {
    @SerializedName("obj")
    public DetailObj obj;

    @Override
    public String toString() {
        return "FetchConsumeDetailListResponseData{" +
                "obj=" + obj +
                '}';
    }
}
