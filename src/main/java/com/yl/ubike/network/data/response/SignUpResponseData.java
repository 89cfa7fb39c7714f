/*
 * Wraps UserInfo under key obj; toString embeds obj's own toString, so a missing payload prints
 * SignUpResponseData{obj=null}.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.UserInfo;

public class SignUpResponseData extends BaseResponseData {
    @SerializedName("obj")
    public UserInfo obj;

    @Override
    public String toString() {
        return "SignUpResponseData{" +
                "obj=" + obj +
                '}';
    }
}
