/*
 * Binds key obj to a list of AdInfo; when the key is missing the list is null, not empty.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AdInfo;

import java.util.List;

public class FetchAdInfoListResponseData extends BaseResponseData {
    @SerializedName("obj")
    public List<AdInfo> obj;
}
