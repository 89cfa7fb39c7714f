/*
 * Keeps the status as a raw int from key obj, 0 when absent, and converts it only on demand
 * through UserStatus.fromCode.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.network.data.base.BaseResponseData;

public class FetchUserStatusResponse extends BaseResponseData {
    @SerializedName("obj")
    public int obj;

    public UserStatus getUserStatus() {
        return UserStatus.fromCode(obj);
    }
}
