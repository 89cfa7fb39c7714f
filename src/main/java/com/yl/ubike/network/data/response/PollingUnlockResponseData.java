/*
 * Wraps PollingUnlockInfo under key obj; toString embeds obj's own toString, so a missing payload
 * prints PollingUnlockResponseData{obj=null}.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.PollingUnlockInfo;

public class PollingUnlockResponseData extends BaseResponseData {
    @SerializedName("obj")
    public PollingUnlockInfo obj;

    @Override
    public String toString() {
        return "PollingUnlockResponseData{" +
                "obj=" + obj +
                '}';
    }
}
