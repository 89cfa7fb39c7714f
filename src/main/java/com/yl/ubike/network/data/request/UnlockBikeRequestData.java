/*
 * Request body with a single number string, sent under the key number.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class UnlockBikeRequestData extends BaseRequestData {

    @SerializedName("number")
    public String number;
}
