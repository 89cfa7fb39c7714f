/*
 * Holds its payload in field RED_PACKET_CASH instead of obj, bound by that field name.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.RedPacketBikeInfo;

public class RedPacketBikeResponse extends BaseResponseData {

    public RedPacketBikeInfo RED_PACKET_CASH;
}
