package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.ConsumeRecordInfoData;

/**
 * Gson reply type binding key obj to a ConsumeRecordInfoData payload on top of BaseResponseData's
 * inherited fields.
 */
public class FetchConsumeRecordListResponseData extends BaseResponseData {
    @SerializedName("obj")
    public ConsumeRecordInfoData obj;
}
