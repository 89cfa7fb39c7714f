/*
 * Sign-up body with two entry routes: a phone plus a randCode, or an openId stored as accessToken.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class SignUpRequestData extends BaseRequestData {

    @SerializedName("phone")
    public String phone;

    @SerializedName("randCode")
    public String randCode;

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    /**
     * Leaves accessToken null, and lat and lng at 0.0 until set.
     */
    public SignUpRequestData(String phone, String randCode) {
        this.phone = phone;
        this.randCode = randCode;
    }

    /**
     * Puts the openId into accessToken, so it is sent under that key; phone and randCode stay
     * null.
     */
    public SignUpRequestData(String openId) {
        this.accessToken = openId;
    }
}
