package com.yl.ubike.network.data.response;

import com.google.a.o;
import com.yl.ubike.network.data.base.BaseResponseData;

public class RedPacketBikeConfigResponse extends BaseResponseData {
    public o obj;
}
