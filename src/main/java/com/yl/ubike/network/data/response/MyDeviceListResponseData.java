/*
 * Binds key obj to a list of DeviceInfo; when the key is missing the list is null, not empty.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.DeviceInfo;

import java.util.List;

public class MyDeviceListResponseData extends BaseResponseData {
    @SerializedName("obj")
    public List<DeviceInfo> obj;
}
