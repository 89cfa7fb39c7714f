/*
 * Request body carrying one push token string under the key pushToken.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class JPushTokenRequestData extends BaseRequestData {

    @SerializedName("pushToken")
    public String pushToken;
}
