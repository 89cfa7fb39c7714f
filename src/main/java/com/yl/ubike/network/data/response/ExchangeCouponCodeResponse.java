/*
 * Reads the JSON key obj as a bare string; Gson leaves it null when the key is absent.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;

public class ExchangeCouponCodeResponse extends BaseResponseData {
    @SerializedName("obj")
    public String obj;
}
