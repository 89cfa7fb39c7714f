/*
 * Adds a MyRedPacketInfo payload, field obj, to the fields inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.MyRedPacketInfo;

public class MyRedPacketInfoResponse extends BaseResponseData {

    public MyRedPacketInfo obj;
}
