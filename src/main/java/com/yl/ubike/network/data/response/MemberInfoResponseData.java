/*
 * Adds a MemberInfo payload, field obj, to the fields inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.MemberInfo;

public class MemberInfoResponseData extends BaseResponseData {
    public MemberInfo obj;
}
