/*
 * Wraps BluetoothReturnTokenInfo under key obj; toString embeds obj's own toString, printing
 * obj=null when the payload is missing.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.BluetoothReturnTokenInfo;

public class ReturnBTTokenResponse extends BaseResponseData {
    @SerializedName("obj")
    public BluetoothReturnTokenInfo obj;

    @Override
    public String toString() {
        return "GetBTTokenResponse{" +
                "obj=" + obj +
                '}';
    }
}
