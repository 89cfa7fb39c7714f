/*
 * Response wrapper whose obj key carries the list of invite records. The list stays null if the
 * key is absent from the JSON.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.InviteRecordInfo;

import java.util.List;

public class InviteRecordResponseData extends BaseResponseData {
    @SerializedName("obj")
    public List<InviteRecordInfo> obj;
}
