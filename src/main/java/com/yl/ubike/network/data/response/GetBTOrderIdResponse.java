/*
 * Response wrapper whose obj key holds the BT order details, with the shared response fields
 * inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.GetBTOrderIdInfo;

public class GetBTOrderIdResponse extends BaseResponseData {

    @SerializedName("obj")
    public GetBTOrderIdInfo obj;

    /**
     * Prints only obj, through GetBTOrderIdInfo.toString. Inherited fields are left out.
     */
    @Override
    public String toString() {
        return "GetBTOrderIdResponse{" +
                "obj=" + obj +
                '}';
    }
}
