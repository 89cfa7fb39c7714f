/*
 * Wraps AppointmentInfo under key obj; toString embeds obj's own toString, so a missing payload
 * prints FetchAppointmentResponse{obj=null}.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AppointmentInfo;

public class FetchAppointmentResponse extends BaseResponseData {
    @SerializedName("obj")
    public AppointmentInfo obj;

    @Override
    public String toString() {
        return "FetchAppointmentResponse{" +
                "obj=" + obj +
                '}';
    }
}
