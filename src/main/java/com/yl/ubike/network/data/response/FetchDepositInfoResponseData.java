package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.DepositInfo;

/**
 * Gson reply type binding key obj to a DepositInfo payload on top of BaseResponseData's inherited
 * fields.
 */
public class FetchDepositInfoResponseData extends BaseResponseData {
    @SerializedName("obj")
    public DepositInfo obj;
}
