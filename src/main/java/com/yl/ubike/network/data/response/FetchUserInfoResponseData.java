/*
 * Gson reply type binding key obj to a UserInfo payload on top of BaseResponseData's inherited
 * fields.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.UserInfo;

public class FetchUserInfoResponseData extends BaseResponseData {
    @SerializedName("obj")
    public UserInfo obj;
}
