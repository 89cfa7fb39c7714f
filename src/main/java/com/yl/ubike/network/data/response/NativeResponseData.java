/*
 * Standalone pair read from keys msgType and data, with no BaseResponseData parent. Because data
 * is a String, any nested content has to arrive as an encoded string.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;

public class NativeResponseData {

    @SerializedName("msgType")
    public String msgType;

    @SerializedName("data")
    public String data;

}
