/*
 * Adds an AlipayUserInfo payload, field obj, to the fields inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AlipayUserInfo;

public class AlipayAuthUserInfoResponseData extends BaseResponseData{

    public AlipayUserInfo obj;
}
