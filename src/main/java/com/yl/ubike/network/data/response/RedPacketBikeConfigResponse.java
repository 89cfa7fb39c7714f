/*
 * obj stays an untyped Gson JsonObject tree, so callers look up its keys themselves.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.JsonObject;
import com.yl.ubike.network.data.base.BaseResponseData;

public class RedPacketBikeConfigResponse extends BaseResponseData {
    public JsonObject obj;
}
