/*
 * Adds a WechatLoginResponse payload, field obj, to the fields inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.WechatLoginResponse;

public class WechatLoginResponseData extends BaseResponseData {

    public WechatLoginResponse obj;
}
