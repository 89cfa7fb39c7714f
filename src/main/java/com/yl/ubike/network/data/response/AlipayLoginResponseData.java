/*
 * Response whose obj field carries the Alipay login payload alongside the base fields.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AlipayLoginData;

public class AlipayLoginResponseData extends BaseResponseData {
    public AlipayLoginData obj;
}
