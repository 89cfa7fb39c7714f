/*
 * Wraps BluetoothInfo under key obj; toString embeds obj's own toString, so a missing payload
 * prints GetBTTokenResponse{obj=null}.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.BluetoothInfo;

public class GetBTTokenResponse extends BaseResponseData {
    @SerializedName("obj")
    public BluetoothInfo obj;

    @Override
    public String toString() {
        return "GetBTTokenResponse{" +
                "obj=" + obj +
                '}';
    }
}
