/*
 * Holds the nearby BikeInfo list under key obj. Gson writes the public field directly rather than
 * through setObj, so the accessors serve only Java callers. getObj returns null when the key was
 * absent.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.BikeInfo;

import java.util.List;

public class FetchNearbyBikesResponseData extends BaseResponseData {
    @SerializedName("obj")
    public List<BikeInfo> obj;

    public void setObj(List<BikeInfo> obj) {
        this.obj = obj;
    }

    public List<BikeInfo> getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "FetchNearbyBikesResponseData{" +
                "obj=" + obj +
                '}';
    }
}
