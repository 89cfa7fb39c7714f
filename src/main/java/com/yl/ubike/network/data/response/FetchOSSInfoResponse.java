/*
 * Wraps OSSInfo under key obj; toString embeds obj's own toString, so a missing payload prints
 * FetchOSSInfoResponse{obj=null}.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.OSSInfo;

public class FetchOSSInfoResponse extends BaseResponseData {
    @SerializedName("obj")
    public OSSInfo obj;

    @Override
    public String toString() {
        return "FetchOSSInfoResponse{" +
                "obj=" + obj +
                '}';
    }
}
