/*
 * Reports an int exception code for a device identified by imei, together with an auth code.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class InputExceptionRequestData extends BaseRequestData {

    @SerializedName("imei")
    public String imei;

    @SerializedName("authCode")
    public String authCode;

    @SerializedName("exception")
    public int exception;

    /**
     * Includes every field; strings are quoted, so an unset imei prints as imei='null' and an
     * unset exception as exception=0.
     */
    @Override
    public String toString() {
        return "InputExceptionRequestData{" +
                "imei='" + imei + '\'' +
                ", authCode='" + authCode + '\'' +
                ", exception=" + exception +
                '}';
    }
}
