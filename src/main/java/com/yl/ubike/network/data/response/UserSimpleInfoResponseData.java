/*
 * Response whose JSON obj member is parsed into a SimpleInfo alongside the fields the base class
 * declares.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.SimpleInfo;

public class UserSimpleInfoResponseData extends BaseResponseData {
    @SerializedName("obj")
    public SimpleInfo obj;
}
