/*
 * Requests a code for a phone within a named module; both strings are set by the constructor,
 * phone first, then module.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class FetchVerificationCodeRequestData extends BaseRequestData {

    @SerializedName("phone")
    public String phone;

    @SerializedName("module")
    public String module;

    public FetchVerificationCodeRequestData(String phone, String module) {
        this.phone = phone;
        this.module = module;
    }

}
