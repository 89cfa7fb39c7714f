/*
 * Adds a RedPacketRecordData payload, field obj, to the fields inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.RedPacketRecordData;

public class RedPacketRecordResponse extends BaseResponseData {
    public RedPacketRecordData obj;
}
