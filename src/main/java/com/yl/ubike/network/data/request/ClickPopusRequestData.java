/*
 * Sends one int, popId, under the JSON key of the same name; it is 0 until set.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

/**
 * 点击了首页弹窗的请求参数
 */

public class ClickPopusRequestData extends BaseRequestData {

    @SerializedName("popId")
    public int popId;

}
