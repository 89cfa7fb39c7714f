/*
 * Login response that adds only an openid string to the shared base response fields.
 */
package com.yl.ubike.network.data.other;

import com.yl.ubike.network.data.base.BaseResponseData;

public class WechatLoginResponse extends BaseResponseData {

    public String openid;
}
