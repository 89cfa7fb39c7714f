/*
 * Gson model for one invite entry: the invited phone, a creation time held as a long, and a status
 * string.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class InviteRecordInfo {
    @SerializedName("phone")
    public String phone;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("status")
    public String status;

}
