/*
 * Binds key obj to a list of strings; toString uses List.toString, so two entries a and b print
 * obj=[a, b].
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;

import java.util.List;

public class FetchOrderPathResponseData extends BaseResponseData {
    @SerializedName("obj")
    public List<String> obj;

    @Override
    public String toString() {
        return "FetchOrderPathResponseData{" +
                "obj=" + obj +
                '}';
    }
}
