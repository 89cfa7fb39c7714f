/*
 * Keeps VersionInfo from key obj in a private field. Gson fills it reflectively despite the
 * private modifier, and Java callers use getObj and setObj.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;

public class VersionResponse extends BaseResponseData {
    @SerializedName("obj")
    private VersionInfo obj;

    @Override
    public String toString() {
        return "VersionResponse{" +
                "obj=" + obj +
                '}';
    }

    public VersionInfo getObj() {
        return obj;
    }

    public void setObj(VersionInfo obj) {
        this.obj = obj;
    }
}
