/*
 * Adds an AlipayAppUrlData payload, field obj, to the fields inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AlipayAppUrlData;

public class AlipayAppUrlResponseData extends BaseResponseData {
    public AlipayAppUrlData obj;
}
