package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;

/**
 * Reads key obj as a primitive int, so a missing key leaves 0 and toString prints
 * FetchEventReadStatusResponseData{obj=0}.
 */
public class FetchEventReadStatusResponseData extends BaseResponseData {
    @SerializedName("obj")
    public int obj;

    @Override
    public String toString() {
        return "FetchEventReadStatusResponseData{" +
                "obj=" + obj +
                '}';
    }
}
