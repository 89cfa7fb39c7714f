/*
 * Reads key obj as a bare string, left null when the key is absent.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;

public class ReportBreakRulesResponseData extends BaseResponseData {
    @SerializedName("obj")
    public String obj;
}
