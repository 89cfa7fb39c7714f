/*
 * Wraps ZhiMaFreeDepositInfo under key obj and implements Serializable. Java serialization of an
 * instance also requires a non-null obj to be serializable.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.ZhiMaFreeDepositInfo;

import java.io.Serializable;

public class ZhiMaFreeDepositResponseData extends BaseResponseData implements Serializable {
    @SerializedName("obj")
    public ZhiMaFreeDepositInfo obj;
}
