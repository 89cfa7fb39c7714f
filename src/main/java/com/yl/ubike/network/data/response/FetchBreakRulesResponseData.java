package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.BreakRulesInfo;

import java.util.List;

/**
 * Binds key obj to a list of BreakRulesInfo; toString relies on List.toString, so an empty list
 * prints FetchBreakRulesResponseData{obj=[]} and a missing one obj=null.
 */
public class FetchBreakRulesResponseData extends BaseResponseData {
    @SerializedName("obj")
    public List<BreakRulesInfo> obj;

    @Override
    public String toString() {
        return "FetchBreakRulesResponseData{" +
                "obj=" + obj +
                '}';
    }
}
